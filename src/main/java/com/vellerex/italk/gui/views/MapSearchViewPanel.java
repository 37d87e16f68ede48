/*
 * Provides a map search bar whose text field, back, search and cancel controls report to a
 * MapSearchViewPanelListener. The panel is its own TextWatcher: the first edit while the search
 * flag is false opens the search part (beforeSearch callback, search button and cancel icon shown,
 * search icon hidden, keyboard requested), and every edit sends the whole text to onSearch. The
 * keyboard search action and the search button send onSearchClick, back sends onSearchBack and
 * cancel sends resetSearch, while closeSearchPart reverses the open state and sends endSearch.
 * Listeners are wired in init, rewired on each attach and cleared on detach.
 */
package com.vellerex.italk.gui.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.PDFDialogFragment;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;

public class MapSearchViewPanel extends RelativeLayout implements TextWatcher {
    protected View rootView;
    private EditText editTextSearch;
    private ImageView imageViewSearch;
    private ImageView imageViewBackButton;
    View buttonSearch;
    private ImageView imageViewCancelSearch;
    /**
     * True between openSearchPart and closeSearchPart; it makes beforeTextChanged open the search
     * part only on the first edit instead of on every keystroke.
     */
    private boolean search = false;
    /**
     * Set through setMapSearchViewPanelListener; the text watcher, field click and cancel handlers
     * skip their call while it is null.
     */
    MapSearchViewPanelListener mapSearchViewPanelListener;

    public MapSearchViewPanel(Context context) {
        super(context);
        init(context);
    }

    public MapSearchViewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init already added this watcher, and TextView keeps duplicate watchers, so removing it
        // before initViews adds it again keeps one registration and each edit reaches onSearch
        // once rather than twice.
        if (editTextSearch != null) {
            editTextSearch.removeTextChangedListener(this);
        }
        initViews();
        editTextSearch.requestFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs while the watcher is still registered, but clearSearchField takes it off around the
        // clear, so leaving the window neither opens the search part nor sends an empty onSearch.
        clearSearchField();
        if (editTextSearch != null) {
            editTextSearch.removeTextChangedListener(this);
            editTextSearch.setOnEditorActionListener(null);
            editTextSearch.setOnClickListener(null);
        }

        if (imageViewBackButton != null) {
            imageViewBackButton.setOnClickListener(null);
        }

        if (buttonSearch != null) {
            buttonSearch.setOnClickListener(null);
        }

        if (imageViewCancelSearch != null) {
            imageViewCancelSearch.setOnClickListener(null);
        }
    }

    /**
     * Inflates map_search_view_panel into this layout through data binding; if no binding comes
     * back, the view fields stay null and the null-guarded methods do nothing.
     */
    private void init(Context context) {
        ViewDataBinding dataBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.map_search_view_panel, this, true);

        if (dataBinding == null) {
            return;
        }

        rootView = dataBinding.getRoot();

        editTextSearch = rootView.findViewById(R.id.editTextSearch);
        imageViewSearch = rootView.findViewById(R.id.imageViewSearch);
        imageViewBackButton = rootView.findViewById(R.id.imageViewBackButton);
        buttonSearch = rootView.findViewById(R.id.buttonSearch);
        imageViewCancelSearch = rootView.findViewById(R.id.imageViewCancelSearch);

        initViews();
    }

    private void initViews() {
        if (editTextSearch != null) {
            editTextSearch.addTextChangedListener(this);
            editTextSearch.setOnClickListener(view -> {
                if (mapSearchViewPanelListener != null) {
                    mapSearchViewPanelListener.onSearch(String.valueOf(editTextSearch.getText()));
                }
            });

            // Only IME_ACTION_SEARCH is handled; returning false leaves the action unconsumed so
            // the framework's default editor-action handling still runs.
            editTextSearch.setOnEditorActionListener((textView, i, keyEvent) -> {

                switch (i) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        closeSoftKeyBoard();
                        mapSearchViewPanelListener.onSearchClick(
                                String.valueOf(editTextSearch.getText()));
                        break;
                }
                return false;
            });

            // The hint colour is wb_bg_dark passed through ColorTransparentHelper with an alpha
            // factor of .5f.
            editTextSearch.setHintTextColor(ColorTransparentHelper.getColorWithAlpha(
                    ContextCompat.getColor(getContext(), R.color.wb_bg_dark), .5f));
        }

        if (imageViewBackButton != null) {
            imageViewBackButton.setOnClickListener(view -> {
                onBackPressed();
            });
        }

        if (buttonSearch != null) {
            buttonSearch.setOnClickListener(view -> {
                closeSoftKeyBoard();
                mapSearchViewPanelListener.onSearchClick(
                        String.valueOf(editTextSearch.getText()));
            });
        }

        if (imageViewCancelSearch != null) {
            imageViewCancelSearch.setOnClickListener(view -> {
                if (mapSearchViewPanelListener != null) {
                    mapSearchViewPanelListener.resetSearch();
                }
            });
        }
    }

    /**
     * Asks for the keyboard to hide before calling onSearchBack.
     */
    private void onBackPressed() {
        closeSoftKeyBoard();
        mapSearchViewPanelListener.onSearchBack();
    }

    private void openFreeSearch() {
        if (!search) {
            openSearchPart();
        }
    }

    /**
     * beforeSearch is sent before the null guard, so it goes out even with no text field; the
     * visibility changes below expect buttonSearch, imageViewSearch and imageViewCancelSearch to
     * have been found.
     */
    private void openSearchPart() {
        if (mapSearchViewPanelListener != null) {
            mapSearchViewPanelListener.beforeSearch();
        }

        if (editTextSearch == null) {
            return;
        }

        buttonSearch.setVisibility(VISIBLE);
        imageViewSearch.setVisibility(GONE);
        imageViewCancelSearch.setVisibility(VISIBLE);

        editTextSearch.requestFocus();

        openSoftKeyBoard();

        search = true;
    }

    public void setMapSearchViewPanelListener(MapSearchViewPanelListener mapSearchViewPanelListener) {
        this.mapSearchViewPanelListener = mapSearchViewPanelListener;
    }

    /**
     * Shows the state for a search shown on the map: search icon and search button both hidden,
     * cancel icon visible, keyboard hidden but the field still focused. Unlike openSearchPart it
     * leaves the search flag unchanged.
     */
    public void setSearchOnMapUI() {
        imageViewSearch.setVisibility(GONE);
        buttonSearch.setVisibility(GONE);
        imageViewCancelSearch.setVisibility(VISIBLE);
        closeSoftKeyBoard();
        editTextSearch.requestFocus();
    }

    public void openSoftKeyBoard() {
        if (editTextSearch == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // SHOW_IMPLICIT makes this an implicit request, which the input method may decline.
            imm.showSoftInput(editTextSearch, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Focuses the field, then hides the keyboard using that field's window token; any exception is
     * logged under PDFDialogFragment.LOG_TAG instead of being thrown.
     */
    public void closeSoftKeyBoard() {
        if (editTextSearch == null) {
            return;
        }

        try {

            editTextSearch.requestFocus();
            InputMethodManager imm =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {

                imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e(PDFDialogFragment.LOG_TAG, e.toString());
        }
    }

    /**
     * true shows the search button and cancel icon, hides the search icon and focuses the field;
     * false does the reverse and empties a non-empty field through clearSearchField, which sends
     * no onSearch. The search flag is left to closeSearchPart.
     */
    public void setSearchUI(boolean searchState) {
        buttonSearch.setVisibility(searchState ? VISIBLE : GONE);
        imageViewSearch.setVisibility(searchState ? GONE : VISIBLE);
        imageViewCancelSearch.setVisibility(searchState ? VISIBLE : GONE);

        if (searchState) {
            editTextSearch.requestFocus();
        } else {
            if (!TextUtils.isEmpty(editTextSearch.getText())) {
                clearSearchField();
            }
        }
    }

    public void closeSearchPart() {
        if (editTextSearch == null) {
            return;
        }

        // The field is emptied with the watcher off, focus is dropped and the flag is reset last,
        // so the next edit reopens the search part through beforeTextChanged.
        setSearchUI(false);
        closeSoftKeyBoard();
        editTextSearch.clearFocus();
        if (mapSearchViewPanelListener != null) {
            mapSearchViewPanelListener.endSearch();
        }
        search = false;
    }

    /**
     * Taking the watcher off around the clear keeps the clear from sending onSearch with empty
     * text or opening the search part.
     */
    public void clearSearchField() {
        if (editTextSearch != null) {
            editTextSearch.removeTextChangedListener(this);
            editTextSearch.getText().clear();
            editTextSearch.addTextChangedListener(this);
        }
    }

    /**
     * setText goes through the watcher, so it opens the search part if it is closed and sends the
     * new text to onSearch.
     */
    public void setSearchText(String contactNameToSearch) {
        editTextSearch.setText(contactNameToSearch);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (!search) {
            openSearchPart();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Sends the whole current text, not just the changed range, e.g. typing "b" after "ca"
        // sends "cab".
        if (mapSearchViewPanelListener != null) {
            mapSearchViewPanelListener.onSearch(charSequence.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Callbacks the panel sends: onSearch for each edit and field click, onSearchClick for the
     * keyboard search action and search button, onSearchBack for the back button, resetSearch for
     * the cancel icon, and beforeSearch and endSearch when the search part opens and closes.
     */
    public interface MapSearchViewPanelListener {
        void onSearch(String text);
        void onSearchBack();
        void resetSearch();
        void beforeSearch();
        void endSearch();
        void onSearchClick(String text);
    }
}
