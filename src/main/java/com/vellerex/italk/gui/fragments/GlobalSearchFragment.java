/*
 * Search runs in two stages. First afterViews, called by GlobalSearchFragment_ once the views are
 * bound, creates the adapter and searches the field's current text. After that, every text change
 * calls search, which rebuilds the whole result list from the address book's users and groups and
 * replaces the adapter's contents. The host listener is held only between onAttach and onDetach,
 * so callbacks check it for null. onResume tells the host that a search has begun, and onPause,
 * back and contact taps hide the keyboard.
 */
package com.vellerex.italk.gui.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.models.GlobalSearchHierarchyType;
import com.vellerex.italk.gui.models.UIGlobalSearchMessageModel;
import com.vellerex.italk.gui.models.UIGlobalSearchModel;
import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.views.adapters.GlobalSearchAdapter;
import com.vellerex.italk.gui.views.listeners.PresentableChatMessageClickListener;
import com.vellerex.italk.gui.views.listeners.PresentableContactClickListener;
import com.vellerex.italk.gui.views.listeners.PresentableLoadMoreClickListener;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;
import com.pelberen.sdk.models.contacts.Contact;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * StartActivity's search over the address book: as the user types, the users and groups whose
 * name contains the text are listed, sorted by name; a tap opens the contact's talk screen. The
 * host activity must implement GlobalSearchFragmentListener.
 */
public class GlobalSearchFragment extends BaseFragment implements PresentableContactClickListener,
        PresentableChatMessageClickListener, PresentableLoadMoreClickListener {

    AddressBookManager addressBookManager;

    EditText editTextSearch;
    ImageView imageViewBack;
    RecyclerView recyclerView;
    TextView textViewNoResult;

    private GlobalSearchFragmentListener globalSearchFragmentListener;
    private GlobalSearchAdapter globalSearchAdapter;

    /**
     * Orders contact rows by display name, ignoring case, with a null name treated as empty; for
     * example, "alice" sorts before "Bob". signum limits results to -1, 0 or 1.
     */
    private final Comparator<UIGlobalSearchModel> comparator = new SortedListAdapter.ComparatorBuilder<UIGlobalSearchModel>()
            .setOrderForModel(UiContactModel.class, (a, b) -> {
                String nameA = a.getDisplayName() == null ? "" : a.getDisplayName();
                String nameB = b.getDisplayName() == null ? "" : b.getDisplayName();
                return Integer.signum(nameA.compareToIgnoreCase(nameB));
            })
            .build();

    public void afterViews() {
        // The fragment serves as the contact, chat-message and load-more click listener.
        globalSearchAdapter = new GlobalSearchAdapter(getContext(), comparator, this, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(globalSearchAdapter);
        imageViewBack.setOnClickListener(v -> {
            closeSoftKeyBoard();
            if (globalSearchFragmentListener != null) {
                globalSearchFragmentListener.onSearchBack();
            }
        });
        editTextSearch.requestFocus();
        // Shows results for any text already in the field when the views are bound; later edits
        // arrive through onTextChanges.
        search(editTextSearch.getText());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the listener interface fails at once with a
        // RuntimeException.
        if (context instanceof GlobalSearchFragmentListener) {
            globalSearchFragmentListener = (GlobalSearchFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement GlobalSearchFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        globalSearchFragmentListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (globalSearchFragmentListener != null) {
            globalSearchFragmentListener.onBeginSearch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeSoftKeyBoard();
    }

    /**
     * Bound by GlobalSearchFragment_ to the search field's text changes.
     */
    void onTextChanges(CharSequence text) {
        search(text);
    }

    private void search(CharSequence text) {
        // Text changes that arrive before afterViews creates the adapter are dropped; afterViews
        // searches again itself.
        if (globalSearchAdapter == null) {
            return;
        }
        // Trimmed and lower-cased in the default locale, so "  Ann " becomes "ann" and matches
        // "Joanna".
        String query = text == null ? "" : text.toString().trim().toLowerCase(Locale.getDefault());
        List<UIGlobalSearchModel> results = new ArrayList<>();
        // An empty query leaves results empty, which still clears the list and hides the no-result
        // text.
        if (!query.isEmpty()) {
            List<Contact> contacts = new ArrayList<>();
            // Null user or group lists are skipped, not treated as errors.
            if (addressBookManager.getUsersList() != null) contacts.addAll(addressBookManager.getUsersList());
            if (addressBookManager.getGroupsList() != null) contacts.addAll(addressBookManager.getGroupsList());
            for (Contact contact : contacts) {
                String name = contact.getDisplayName();
                // Contacts with a null or empty name never match.
                if (!TextUtils.isEmpty(name) && name.toLowerCase(Locale.getDefault()).contains(query)) {
                    // Only the contact is filled in; the other row fields are null or false.
                    results.add(new UiContactModel(contact, null, null, null, null, false, false));
                }
            }
        }
        // replaceAll swaps in the full new list, which the adapter orders with the comparator
        // above.
        globalSearchAdapter.edit().replaceAll(results).commit();
        if (textViewNoResult != null) {
            // Visible only when a non-empty query found zero matches.
            textViewNoResult.setVisibility(!query.isEmpty() && results.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void closeSoftKeyBoard() {
        // Skipped when the fragment is detached or its view has been destroyed.
        if (getActivity() == null || editTextSearch == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
        }
    }

    @Override
    public void onContactClick(UiContactModel contact) {
        if (contact == null || globalSearchFragmentListener == null) {
            return;
        }
        closeSoftKeyBoard();
        // Opens the contact without starting in chat and without a message to focus.
        globalSearchFragmentListener.onContactClick(contact.getId(), false, null);
    }

    @Override
    public void onContactLongClick(UiContactModel contact, View contactView) {
    }

    /**
     * No message results are listed yet.
     */
    @Override
    public void onChatMessageClick(UIGlobalSearchMessageModel chatMessage) {
    }

    @Override
    public void onLoadMore(GlobalSearchHierarchyType type) {
    }

    /**
     * Must be implemented by the host activity; onAttach enforces this.
     */
    public interface GlobalSearchFragmentListener {
        void onBeginSearch();

        void onSearchBack();

        void onContactClick(String recipientId, boolean startWithChat, String focusChatMessageId);
    }
}
