/*
 * Lets the user pick a country phone code from a sorted, searchable list and reports the choice to
 * the host activity. afterViews parses the CountryCodes string array into PhoneCountryCode
 * objects, wraps them as UI models in sourceData keyed by country code, and loads them into a
 * SortedListAdapter ordered by country name. In search mode an edit field is shown; onTextChanges
 * cleans the typed text and runs it through a Filter. The filter's worker step matches the text
 * against name or code with a regex, and its UI step replaces the adapter contents. The adapter's
 * edit callbacks then show or hide the no-result text, and the host, which must implement
 * OnPhoneCodesFragmentListener, receives selection and close requests.
 */
package com.vellerex.italk.gui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.models.PhoneCountryCode;
import com.vellerex.italk.gui.models.UIPhoneCountryCodeModel;
import com.vellerex.italk.gui.views.adapters.PhoneCountryCodesAdapter;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;
import com.vellerex.italk.gui.views.helpers.DrawableHelper;
import com.vellerex.italk.gui.views.listeners.PhoneCountryCodesRecycleViewClickListener;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneCodesFragment extends Fragment implements PhoneCountryCodesRecycleViewClickListener, SortedListAdapter.Callback {
     TextView textViewNoResult;
     ImageView imageViewBackButton;

     RecyclerView recyclerView;

     TextView textViewSelectCountry;

     ImageView imageViewSearchButton;

     EditText editTextSearch;

     View dummyFocusedItem;

     /**
      * Set in onAttach to the host; any other kind of host makes onAttach throw, so it is never
      * left unset after attach.
      */
     OnPhoneCodesFragmentListener mListener;
     private ArrayList<PhoneCountryCode> phoneCountryCodesList = null;
     private PhoneCountryCodesAdapter phoneCountryCodesAdapter;
     /**
      * Filtering runs only while this is true; searchQuery still records text typed outside search
      * mode.
      */
     boolean searchMode = false;
     private CharSequence searchQuery;

     /**
      * Full, unfiltered set of models, keyed by country code, so a repeated code keeps only its
      * last entry. The filter's background step reads it, which a ConcurrentHashMap allows
      * alongside writes from the UI thread.
      */
     private ConcurrentHashMap<String, UIPhoneCountryCodeModel> sourceData = new ConcurrentHashMap<String, UIPhoneCountryCodeModel>();
     /**
      * Orders models alphabetically by country name through String.compareTo; a null on either
      * side compares as equal.
      */
     private final Comparator<UIPhoneCountryCodeModel> COMPARATOR = new SortedListAdapter.ComparatorBuilder<UIPhoneCountryCodeModel>()
             .setOrderForModel(UIPhoneCountryCodeModel.class, (a, b) -> {
                  if(a == null || b == null) {
                       return 0;
                  }
                  return Integer.signum(a.getCountryName().compareTo(b.getCountryName()));
             })
             .build();

     public void afterViews() {
          if (getContext() != null) {
               Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.arrow_back);
               DrawableHelper.setDrawableAutoMirror(drawable);
               imageViewBackButton.setImageDrawable(drawable);
          }
          // Order matters here: the code list must be parsed and the adapter created before
          // initCountryCodeUIModelList fills it.
          getPhoneCountryCodesList();

          phoneCountryCodesAdapter = new PhoneCountryCodesAdapter(getContext(), UIPhoneCountryCodeModel.class, COMPARATOR, filter, this);
          initCountryCodeUIModelList();
          recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
          recyclerView.setAdapter(phoneCountryCodesAdapter);
          phoneCountryCodesAdapter.addCallback(this);
          // Moving focus to a placeholder view keeps the search field from taking focus when the
          // page opens.
          if(dummyFocusedItem != null) {
               dummyFocusedItem.requestFocus();
          }
          if (editTextSearch != null) {
               // The hint is drawn in the dark background colour at 50% alpha.
               editTextSearch.setHintTextColor(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), R.color.wb_bg_dark), 0.5f));
          }
     }

     @Override
     public void onAttach(Context context) {
          super.onAttach(context);
          // The host must implement the listener interface; otherwise attaching fails at once with
          // a RuntimeException.
          if (context instanceof OnPhoneCodesFragmentListener) {
               this.mListener = (OnPhoneCodesFragmentListener) context;
          } else {
               throw new RuntimeException(context.toString()
                       + " must implement OnPhoneCodesFragmentListener");
          }
     }

     @Override
     public void onResume() {
          super.onResume();
          // Click listeners are attached only while the fragment is resumed and are removed in
          // onPause, so clicks are ignored when it is not in the foreground.
          imageViewBackButton.setOnClickListener(view -> backButtonClick());
          imageViewSearchButton.setOnClickListener(view -> startSearch());
     }

     @Override
     public void onPause() {
          super.onPause();
          imageViewBackButton.setOnClickListener(null);
          imageViewSearchButton.setOnClickListener(null);
     }

     private void getPhoneCountryCodesList() {
          phoneCountryCodesList = new ArrayList<PhoneCountryCode>();
          String[] phoneCountryCodes = getResources().getStringArray(R.array.CountryCodes);
          for (String item : phoneCountryCodes) {
               if (item == null || item.isEmpty()) {
                    continue;
               }
               // Splits at the first comma: an item such as "7,XY" gives code "7" and country
               // "XY", and any later commas stay in the country part. Items with an empty code or
               // country are dropped.
               String phoneCode = item.substring(0, item.indexOf(","));
               String phoneCountry = item.substring(item.indexOf(",") + 1);
               if (!phoneCountry.isEmpty() && !phoneCode.isEmpty()) {
                    PhoneCountryCode phoneCountryCode = new PhoneCountryCode();
                    phoneCountryCode.setCountryPhoneCode(phoneCode);
                    phoneCountryCode.setCountryCode(phoneCountry);
                    // The display name starts as the raw country string.
                    phoneCountryCode.setCountryDisplayName(phoneCountry);
                    phoneCountryCodesList.add(phoneCountryCode);
               }
          }
     }

     //region EventHandlers
     @Override
     public void onPhoneCountryCodeSelected(String phoneCountryCode) {
          if (mListener != null) {
               mListener.onPhoneCodesSelected(phoneCountryCode);
          }
     }

     @Override
     public void onEditFinished() {
          // Runs after each committed adapter edit: a non-empty search with no matches shows the
          // no-result message with the query; in every other case the message is hidden.
          if (phoneCountryCodesAdapter.getItemCount() == 0
                  && !TextUtils.isEmpty(searchQuery)) {
               textViewNoResult.setText(String.format("%s %s", getResources().getString(R.string.address_book_no_result), searchQuery));
               textViewNoResult.setVisibility(View.VISIBLE);
          } else {
               textViewNoResult.setVisibility(View.GONE);
          }
          // With an empty query the full list is back, so it is scrolled to the top.
          if (TextUtils.isEmpty(searchQuery)) {
               recyclerView.getLayoutManager().scrollToPosition(0);
          }
     }

     @Override
     public void onEditStarted() {

     }
     //endregion

     //region private methods
     private void endSearch() {
          // Restores the title and search icon, clears the field and leaves search mode before
          // hiding the keyboard.
          imageViewSearchButton.setVisibility(View.VISIBLE);
          editTextSearch.setVisibility(View.INVISIBLE);
          editTextSearch.setText("");
          searchMode = false;
          textViewSelectCountry.setVisibility(View.VISIBLE);
          closeSoftKeyBoard();
     }

     private void openSoftKeyBoard() {
          if(getActivity() == null) return;
          InputMethodManager inputMethodManager =
                  (InputMethodManager) getActivity().getSystemService(
                          Activity.INPUT_METHOD_SERVICE);
          if (inputMethodManager != null) {
               // SHOW_IMPLICIT makes this an implicit request, which the system may decline.
               inputMethodManager.showSoftInput(editTextSearch, InputMethodManager.SHOW_IMPLICIT);
          }
     }

     private void closeSoftKeyBoard() {
          if(getActivity() == null) return;
          // Hides the keyboard through the focused view's window token; if nothing has focus, the
          // keyboard is left as it is.
          View view = getActivity().getCurrentFocus();
          if (view != null) {
               InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
               if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
               }
          }
     }

     private void initCountryCodeUIModelList() {
          for (PhoneCountryCode phoneCountryCode : phoneCountryCodesList) {
               UIPhoneCountryCodeModel uiPhoneCountryCodeModel = new UIPhoneCountryCodeModel(phoneCountryCode);
               sourceData.put(phoneCountryCode.getCountryCode(), uiPhoneCountryCodeModel);
          }
          // One commit loads every model, and the adapter sorts them with COMPARATOR.
          phoneCountryCodesAdapter.edit().replaceAll(sourceData.values()).commit();
     }

     void onTextChanges(CharSequence searchText) {
          // Strips brackets, backslash, dot, caret, pipe, question mark, star, plus, dollar,
          // parentheses, braces and the other listed symbols, so no regex metacharacter reaches
          // Pattern.compile in filterByText; for example "(4.4)" becomes "44".
          String search = String.valueOf(searchText).replaceAll("([\\[\\]\\\\\\=\\-\\+\\.\\^\\|\\?:,><₪¥€£!@#$%^&*()~/;_\"'`±§{}])", "");
          searchQuery = search;
          // The cleaned text is kept for the no-result message even outside search mode, but the
          // list is filtered only in search mode.
          if (searchMode == false) {
               return;
          }
          phoneCountryCodesAdapter.getFilter().filter(search);
     }

     private List<UIPhoneCountryCodeModel> filterByText(Collection<UIPhoneCountryCodeModel> data, final String filterText) {
          // Searches case-insensitively anywhere in the name, then in the code; an empty filter
          // matches every model. Each match is copied into a new model rather than sharing the
          // source instance.
          final Pattern pattern = Pattern.compile(filterText, Pattern.CASE_INSENSITIVE);
          final List<UIPhoneCountryCodeModel> modelsFiltered = new ArrayList<UIPhoneCountryCodeModel>();
          for (UIPhoneCountryCodeModel model : data) {
               Matcher matcher = pattern.matcher(model.getCountryName());
               if (matcher.find()) {
                    modelsFiltered.add(new UIPhoneCountryCodeModel(model));
                    continue;
               }
               matcher = pattern.matcher(model.getCountryCode());
               if (matcher.find()) {
                    modelsFiltered.add(new UIPhoneCountryCodeModel(model));
               }
          }
          return modelsFiltered;
     }

     private final Filter filter = new Filter() {
          @Override
          protected FilterResults performFiltering(final CharSequence constraint) {
               // Runs on the Filter's worker thread and reads sourceData, so results are drawn
               // from the full list, not from the current filtered one.
               final List<UIPhoneCountryCodeModel> modelsFiltered = filterByText(sourceData.values(), constraint.toString());
               final FilterResults filterResults = new FilterResults();
               filterResults.count = modelsFiltered.size();
               filterResults.values = modelsFiltered;
               return filterResults;
          }

          @Override
          protected void publishResults(final CharSequence constraint, final FilterResults results) {
               // publishResults runs on the UI thread and replaces the adapter contents only when
               // the values are an ArrayList, which is what filterByText returns.
               if (results.values instanceof ArrayList) {
                    final List<UIPhoneCountryCodeModel> source = (ArrayList<UIPhoneCountryCodeModel>) results.values;
                    phoneCountryCodesAdapter.edit().replaceAll(source).commit();
               }
          }
     };

     /**
      * Shows the search field in place of the title and icon, focuses it and opens the keyboard;
      * filtering starts with the next text change.
      */
     protected void startSearch() {
          searchMode = true;
          imageViewSearchButton.setVisibility(View.INVISIBLE);
          editTextSearch.setVisibility(View.VISIBLE);
          editTextSearch.requestFocus();
          textViewSelectCountry.setVisibility(View.INVISIBLE);
          openSoftKeyBoard();
     }

     protected void backButtonClick() {
          // In search mode, back only leaves search; otherwise the host is asked to close.
          if (searchMode) {
               endSearch();
          } else {
               if (mListener != null) {
                    mListener.closeActivity();
               }
          }
     }
     //endregion


     //region interfaces
     public static interface OnPhoneCodesFragmentListener {
          public void closeActivity();

          public void onPhoneCodesSelected(String phoneCountryCode);
     }
     //endregion
}
