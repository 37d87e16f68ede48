/*
 * Header that switches between a title and a search field. A flag records which mode is active:
 * the search icon toggles it, while a tap on the panel only opens it. Each switch shows or hides
 * the field, the keyboard and the clear icon before telling the listener. Every text change is
 * forwarded to the listener, so clearing the field on close reaches it as an empty search. Click,
 * editor and text listeners are attached at init and again on each attach, and removed on detach.
 */
package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.PDFDialogFragment;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;
import com.vellerex.italk.gui.views.helpers.DrawableHelper;

@SuppressWarnings("SpellCheckingInspection")
public class SearchViewPanel extends RelativeLayout implements TextWatcher {
    private SearchViewPanelListener searchViewPanelListener;
    private ImageView imageViewSearch;
    private TextView textViewSearch;
    private ImageView imageViewArrowBack;
    private EditText editTextSearch;
    private RelativeLayout relativeLayoutSearchViewPanel;
    /**
     * True while the search field is open; it changes only after the listener's beginSearch or
     * endSearch has run.
     */
    private boolean search = false;
    private boolean showHint = true;
    private boolean showBackIcon = false;
    private String header;

    View rootView;

    public SearchViewPanel(Context context) {
        super(context);
        init(context);
    }

    public SearchViewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 3, 1 and 2 are read as the hint flag, the header text and the back icon flag.
        // The one-argument constructor keeps the defaults: hint shown, no header, no back icon.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchViewPanel);

        showHint = typedArray.getBoolean(3, true);
        header = typedArray.getString(1);
        showBackIcon=typedArray.getBoolean(2,false);
        typedArray.recycle();

        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every listener so the detached views no longer call into this panel;
        // onAttachedToWindow sets them again.
        if (editTextSearch != null) {
            editTextSearch.removeTextChangedListener(this);
            editTextSearch.setOnEditorActionListener(null);
        }
        if (imageViewSearch != null)
            imageViewSearch.setOnClickListener(null);
        if (relativeLayoutSearchViewPanel != null)
            relativeLayoutSearchViewPanel.setOnClickListener(null);
        if (imageViewArrowBack != null)
            imageViewArrowBack.setOnClickListener(null);
    }

    private void init(Context context) {
        rootView = inflate(context, R.layout.search_view_panel, this);

        editTextSearch = rootView.findViewById(R.id.editTextSearch);
        imageViewSearch = rootView.findViewById(R.id.imageViewSearch);
        textViewSearch = rootView.findViewById(R.id.textViewSearch);
        imageViewArrowBack = rootView.findViewById(R.id.imageViewArrowBack);
        relativeLayoutSearchViewPanel = rootView.findViewById(R.id.relativeLayoutSearchViewPanel);

        initViews();
    }

    private void initViews() {
        setListeners();

        int imageColor = ContextCompat.getColor(getContext(), R.color.wb_bg_dark);
        // The hint and the search icon both use the dark color at half opacity.
        int imageColorTransparent = ColorTransparentHelper.getColorWithAlpha(imageColor, 0.5f);
        if (editTextSearch != null) {
            editTextSearch.setHintTextColor(imageColorTransparent);
        }
        DrawableHelper.setImagesColor(imageColorTransparent, imageViewSearch);

        if (textViewSearch != null)
            textViewSearch.setText(header);

        // With showHint off the field has no hint, and setSearchUI also leaves the title visible
        // while searching.
        if (!showHint) {
            if (editTextSearch != null)
                editTextSearch.setHint("");
        }

        if (imageViewArrowBack!=null){
            imageViewArrowBack.setVisibility(showBackIcon? VISIBLE: GONE);
        }
    }

    /**
     * Set when the views are made and again on each attach, since a detach removes them. Returning
     * false from the editor action lets the default handling still run after the keyboard is hidden.
     */
    private void setListeners() {
        if (editTextSearch != null) {
            // Removing before adding keeps a single registration, since this runs both from init
            // and from each attach.
            editTextSearch.removeTextChangedListener(this);
            editTextSearch.addTextChangedListener(this);
            editTextSearch.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    closeSoftKeyBoard();
                }
                return false;
            });
        }
        if (imageViewSearch != null)
            imageViewSearch.setOnClickListener(v -> searchPartClick());
        if (relativeLayoutSearchViewPanel != null)
            relativeLayoutSearchViewPanel.setOnClickListener(v -> {
                if (!search) {
                    searchPartClick();
                }
            });
        if (imageViewArrowBack != null)
            imageViewArrowBack.setOnClickListener(v -> onBackPressed());
    }

    private void searchPartClick() {
        if (!search) {
            openSearchPart();
        } else {
            closeSearchPart();
        }
    }

    private void closeSoftKeyBoard() {
        if(editTextSearch==null){
            return;
        }
        try {
            // Focus is requested before hiding, and any failure is only logged, so closing the
            // keyboard never throws from here.
            editTextSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e(PDFDialogFragment.LOG_TAG, e.toString());
        }
    }

    private void openSoftKeyBoard() {
        if(editTextSearch==null){
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so it may stay hidden.
            imm.showSoftInput(editTextSearch, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the keyboard and reports back, but leaves the search mode and the text as they are.
     */
    private void onBackPressed(){
        closeSoftKeyBoard();
        if(searchViewPanelListener!=null){
            searchViewPanelListener.onSearchBack();
        }
    }

    /**
     * The order matters: the UI goes first so the field has focus when the keyboard is asked for,
     * then beginSearch runs, then the flag is set.
     */
    private void openSearchPart() {
        if(editTextSearch==null){
            return;
        }
        setSearchUI(true);
        openSoftKeyBoard();
        if (searchViewPanelListener != null) {
            searchViewPanelListener.beginSearch();
        }
        search = true;
    }

    private void setSearchUI(boolean visible) {
        int imageColor = ContextCompat.getColor(getContext(), R.color.wb_bg_dark);
        int imageColorTransparent = ColorTransparentHelper.getColorWithAlpha(imageColor, 0.5f);
        editTextSearch.setVisibility(visible ? VISIBLE : INVISIBLE);
        imageViewSearch.setImageResource(visible ? R.drawable.abc_ic_clear_material : R.drawable.search_in_header);
        // The icon is tinted again because setImageResource replaced the drawable that initViews
        // had tinted.
        DrawableHelper.setImagesColor(imageColorTransparent, imageViewSearch);
        if (showHint) {
            textViewSearch.setVisibility(visible ? GONE : VISIBLE);
        }
        if (visible) {
            editTextSearch.requestFocus();
        } else if (!TextUtils.isEmpty(editTextSearch.getText())) {
            editTextSearch.setText("");
        }
    }

    private void closeSearchPart() {
        if(editTextSearch==null){
            return;
        }
        // Clearing the text inside setSearchUI fires onSearch("") before endSearch is called.
        setSearchUI(false);
        closeSoftKeyBoard();
        editTextSearch.clearFocus();
        if (searchViewPanelListener != null) {
            searchViewPanelListener.endSearch();
        }
        search = false;
    }

    public void setSearchViewPanelListener(SearchViewPanelListener searchViewPanelListener) {
        this.searchViewPanelListener = searchViewPanelListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (searchViewPanelListener != null) {
            // Called for every edit, including the ones made by setText and by closing the search.
            searchViewPanelListener.onSearch(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface SearchViewPanelListener {
        void beginSearch();

        void endSearch();

        void onSearch(String text);
        void onSearchBack();
    }

    /**
     * Null is ignored. On a closed panel the text is set first, so the listener gets
     * onSearch(query) and then beginSearch; an open panel only gets onSearch.
     */
    public void setText(String query) {
        if(query!=null) {
            editTextSearch.setText(query);
            if (!search) {
                openSearchPart();
            }
        }
    }

    public void setHeader(String header){
        if(textViewSearch!=null)
            textViewSearch.setText(header);
    }
}
