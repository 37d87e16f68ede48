/*
 * A search bar that switches between a closed state, showing the header and the button that opens
 * search, and an open state, showing the edit field and a search or alternate icon. openSearch and
 * the companion clearSearch flip searchMode, show or hide the keyboard and notify the Listener.
 * updateViews then derives the edit field and header visibility from searchMode and headerHidden,
 * and clears the text when closed. Every text edit reaches the Listener as onQueryChanged through
 * the TextWatcher methods.
 */
package com.vellerex.italk.controls

import actions.SearchEditorActionListener
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.vellerex.italk.R
import com.vellerex.italk.databinding.SearchViewControlBinding
import utils.styleBackArrow

class SearchControl : ConstraintLayout, TextWatcher
{
    var searchViewPanelListener: Listener? = null

    // true while search is open; read by updateViews and setAlternateIcon.
    private var searchMode: Boolean = false
    private var header: String? = null

        // Chooses which icon shows while search is open: alternateSearchButton when true,
        // searchIcon otherwise.
        private var useAlternateIcon: Boolean = false
        private var headerHidden: Boolean = true

        // Property initializers run before the constructor body, so binding is ready there.
        val binding: SearchViewControlBinding =
                SearchViewControlBinding.inflate(LayoutInflater.from(context), this, true)
    
        @JvmOverloads
        constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)
        {

            val typedArray =
                    context.theme.obtainStyledAttributes(attrs, R.styleable.SearchControl, 0, 0)
    
            // Styleable indices: 2 hides the header, 1 shows the back arrow and 0 is the header
            // text. Both booleans default to false.
            headerHidden = typedArray.getBoolean(2, defaultValue == 1)
    
            val showBack =
                    typedArray.getBoolean(1, defaultValue == 1)
    
            header = typedArray.getString(0)
            typedArray.recycle()
            
            binding.imageViewArrowBack.styleBackArrow()
            
            // Setup all click buttons
            with(binding) {
                
                // clearButton opens search; closeButton and searchIcon both close it through
                // clearSearch.
                clearButton.setOnClickListener { openSearch() }
                
                closeButton.setOnClickListener {
                    clearSearch(
                            this@SearchControl
                    )
                }
                
                searchEditText.addTextChangedListener(this@SearchControl)
                
                // Keyboard editor actions on the field are handled by SearchEditorActionListener.
                searchEditText.setOnEditorActionListener(SearchEditorActionListener(this@SearchControl, 2))
                
                imageViewArrowBack.setOnClickListener { searchViewPanelListener?.onBackPressed2() }
                
                searchIcon.setOnClickListener { clearSearch(this@SearchControl) }
                
                imageViewArrowBack.visibility = if (showBack) View.VISIBLE else View.GONE
                
                headerView.text = header
                // When the header is shown, the edit field's hint is removed.
                if (!headerHidden) searchEditText.hint = null
                
                alternateSearchButton.setOnClickListener { searchViewPanelListener?.onFilterClicked() }
            }
            // Applies the closed state at start: the edit field is invisible and the header shows
            // unless hidden.
            updateViews()
        }

    // Closed: both icons GONE and clearButton VISIBLE. Open: one of the two icons shows and
    // clearButton is GONE.
    private fun setSearchMode(isSearching: Boolean)
    {
        with(binding) {
            searchIcon.visibility =
                    if (!isSearching || useAlternateIcon) View.GONE else View.VISIBLE
            alternateSearchButton.visibility =
                    if (!isSearching || !useAlternateIcon) View.GONE else View.VISIBLE
            clearButton.visibility = if (isSearching) View.GONE else View.VISIBLE
        }
    }

    fun openSearch()
    {
        with(binding) {

            searchEditText.visibility = View.VISIBLE

            setSearchMode(true)
            
            searchEditText.requestFocus()
            
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            
            // SHOW_IMPLICIT is an implicit request, which the input method may decline.
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
            
            searchViewPanelListener?.onSearchOpened()
            // The listener is told before searchMode is set, and updateViews then requests focus
            // again.
            searchMode = true
            updateViews()
        }
    }

        fun setHeader(headerType: String?)
        {
            header = headerType
            binding.headerView.text = headerType
            // While search is closed, updateViews also empties any leftover query.
            updateViews()
        }

    fun hideKeyboard()
    {
        try
        {
            // Focus is moved to the edit field before its window token is used to hide the
            // keyboard; any exception is swallowed.
            binding.searchEditText.requestFocus()
            val inputManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                    binding.searchEditText.windowToken,
                    0
            )
        }
        catch (exception: Exception)
        {
            // DO NOTHING
        }
    }
    
    override fun afterTextChanged(s: Editable?) = Unit

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        // Programmatic clears, from setText("") or text = null, also reach the listener, with an
        // empty query.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
        {
            searchViewPanelListener?.onQueryChanged(s.toString())
        }

    fun setAlternateIcon(alternate: Boolean)
    {
        // A repeat call with the same value is ignored; otherwise icon visibility is reapplied for
        // the current mode.
        if (useAlternateIcon == alternate) return
        
        useAlternateIcon = alternate
        
        setSearchMode(searchMode)
    }

    private fun updateViews()
    {
        with(binding) {

            searchEditText.visibility = if (searchMode) View.VISIBLE else View.INVISIBLE
            // The header shows only when search is closed and the header is not hidden.
            headerView.visibility = if (searchMode || headerHidden) View.GONE else View.VISIBLE

            if (searchMode)
            {
                searchEditText.requestFocus()
            }
            else
            {
                // The text is cleared only when non-empty, so no extra onQueryChanged fires for an
                // already empty field.
                if (!TextUtils.isEmpty(searchEditText.text)) searchEditText.setText("")
            }
        }
    }

    interface Listener
    {
        fun onSearchClosed()
        fun onSearchOpened()
        fun onBackPressed2()
        fun onQueryChanged(query: String?)
        fun onFilterClicked()
    }

    // Each child control is enabled or disabled along with the container.
    override fun setEnabled(enabled: Boolean)
    {
        with(binding) {
            searchEditText.isEnabled = enabled
            alternateSearchButton.isEnabled = enabled
            extraButton.isEnabled = enabled
            imageViewArrowBack.isEnabled = enabled
            searchIcon.isEnabled = enabled
            clearButton.isEnabled = enabled
            closeButton.isEnabled = enabled
        }
        super.setEnabled(enabled)
    }
    
    companion object
    {
        const val defaultValue = 0
        
        // Order matters: hide and empty the field, which fires onQueryChanged, swap the icons,
        // hide the keyboard, drop focus, notify onSearchClosed, then set searchMode false and
        // refresh the views.
        fun clearSearch(searchControl: SearchControl)
        {
            with(searchControl.binding) {
                
                searchEditText.visibility = View.INVISIBLE
                
                searchEditText.text = null
                
                searchControl.setSearchMode(false)
                
                searchControl.hideKeyboard()
                
                searchEditText.clearFocus()
                
                searchControl.searchViewPanelListener?.onSearchClosed()
                
                searchControl.searchMode = false
                
                searchControl.updateViews()
            }
        }
    }
}
