package com.vellerex.italk.gui.fragments.settings;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.vellerex.italk.gui.fragments.BaseFragment;
import com.pelberen.sdk.common.Logger;

/**
 * A settings page inside StartActivity's navigation: a header with the page title from getTitle
 * and a back arrow. Back goes up one page; the subclasses' `_` classes bind the two header views
 * and call afterViews.
 */
public abstract class BaseSettingsPageFragment extends BaseFragment {

    protected ImageView imageViewArrowBack;

    protected TextView textViewHeader;

    /**
     * The string resource of the page title, or -1 for none.
     */
    protected abstract int getTitle();

    public void afterViews() {
        int title = getTitle();
        if (textViewHeader != null && title != -1) {
            textViewHeader.setText(title);
        }
        if (imageViewArrowBack != null) {
            imageViewArrowBack.setOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * Pops this page off the navigation. True when a page was popped; false leaves back to the
     * activity.
     */
    @Override
    public boolean onBackPressed() {
        try {
            NavController navController = NavHostFragment.findNavController(this);
            return navController.popBackStack();
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), "onBackPressed: no navigation", e);
            return false;
        }
    }

    /**
     * Opens another settings page by its navigation action or destination id. Failures are
     * logged, never thrown.
     */
    protected void navigate(@IdRes int id) {
        try {
            NavHostFragment.findNavController(this).navigate(id);
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), "navigate: exception", e);
        }
    }
}
