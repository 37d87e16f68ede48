/*
 * Hosts a radio group that switches a child area between a history list and a category list, and
 * relays their clicks to one registered listener. afterViews shows the child for whichever button
 * is already checked. The checked-change listener is attached only between onResume and onPause,
 * so switches happen only while the fragment is resumed. Each show method reuses a child found by
 * its tag or builds a new one, sets this fragment as that child's listener and swaps it in
 * synchronously.
 */
package com.vellerex.italk.gui.fragments;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vellerex.italk.R;
import com.vellerex.italk.service.models.HistorySearchItem;
import com.pelberen.sdk.models.contacts.RoleModel;

public class SearchOptionsFragment extends Fragment implements HistorySearchFragment.HistorySearchFragmentListener, CategoriesSearchFragment.CategoriesSearchFragmentListener {

    RadioGroup radioGroupSearchOptions;

    private SearchOptionsFragmentListener searchOptionsFragmentListener;

    /**
     * If no button is checked, the id is -1 and the switch falls to default, so nothing is shown.
     */
    public void afterViews() {
        if (null != radioGroupSearchOptions) {
            onCheckedSearchOptionItem(radioGroupSearchOptions.getCheckedRadioButtonId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != radioGroupSearchOptions) {
            radioGroupSearchOptions.setOnCheckedChangeListener((radioGroup, i) -> onCheckedSearchOptionItem(i));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != radioGroupSearchOptions) {
            // Removing the listener while paused keeps radio changes from starting child
            // transactions.
            radioGroupSearchOptions.setOnCheckedChangeListener(null);
        }
    }

    /**
     * Ids other than the two radio buttons are ignored.
     */
    private void onCheckedSearchOptionItem(int id) {
        switch (id) {
            case R.id.radioButtonHistory:
                showHistoryFragment();
                break;
            case R.id.radioButtonCategory:
                showCategoriesFragment();
                break;
            default:
                break;
        }
    }

    // Show Functions
    // --------------
    private void showHistoryFragment() {
        FragmentManager fm = getChildFragmentManager();
        // Looking up by LOG_TAG reuses an existing child, so selecting the same option again does
        // not build a new instance.
        Fragment cf = getChildFragmentManager().findFragmentByTag(HistorySearchFragment.LOG_TAG);
        if (null == cf) {
            cf = HistorySearchFragment_.builder().build();
        }
        // Guards against a fragment of another type holding the same tag; in that case nothing is
        // replaced.
        if (cf instanceof HistorySearchFragment) {
            ((HistorySearchFragment) cf).setHistorySearchFragmentListener(this);

            // commitNow applies the replace before returning, so the child is in place when this
            // method ends.
            fm.beginTransaction()
                    .replace(R.id.placeholderSearchOptions, cf, HistorySearchFragment.LOG_TAG)
                    .commitNow();
        }
    }

    private void showCategoriesFragment() {
        FragmentManager fm = getChildFragmentManager();
        Fragment cf = getChildFragmentManager().findFragmentByTag(CategoriesSearchFragment.LOG_TAG);
        if (null == cf) {
            cf = CategoriesSearchFragment_.builder().build();
        }
        if (cf instanceof CategoriesSearchFragment) {
            ((CategoriesSearchFragment) cf).setCategoriesSearchFragmentListener(this);

            fm.beginTransaction()
                    .replace(R.id.placeholderSearchOptions, cf, CategoriesSearchFragment.LOG_TAG)
                    .commitNow();
        }
    }

    // Set Listener
    // ------------
    public void setSearchOptionsFragmentListener(SearchOptionsFragmentListener listener) {
        searchOptionsFragmentListener = listener;
    }

    // Member Functions
    // ----------------
    @Override
    public void onHistoryItemClick(HistorySearchItem h) {
        // Events are dropped while no listener has been set.
        if (null != searchOptionsFragmentListener)
            searchOptionsFragmentListener.onHistoryItemClick(h);
    }

    @Override
    public void onCategoryClick(RoleModel r) {
        if (null != searchOptionsFragmentListener)
            searchOptionsFragmentListener.onCategoryClick(r);
    }

    // Interfaces
    // ---------
    public interface SearchOptionsFragmentListener {
        void onHistoryItemClick(HistorySearchItem h);
        void onCategoryClick(RoleModel r);
    }
}
