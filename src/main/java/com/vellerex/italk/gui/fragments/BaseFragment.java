/*
 * Base fragment that keeps itself registered with the default EventBus only between onResume and
 * onPause, and offers navigation helpers. Each helper resolves a NavController and navigates only
 * when the current destination defines the requested action, logging any exception instead of
 * throwing it.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.vellerex.italk.gui.events.UIAccountLoadedEvent;
import com.pelberen.sdk.common.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true when the back press was passed to the activity, false when the fragment has no
     * activity.
     */
    public boolean onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    protected void safeNavigate(@IdRes int navHostFragmentId, @IdRes int navActionId, Bundle bundle) {

        try {
            if (getActivity() == null) {
                return;
            }

            // Looks up the controller from the activity view with the given id; a failed lookup is
            // logged by the catch below.
            NavController navController = Navigation.findNavController(getActivity(), navHostFragmentId);
            safeNavigate(navController, navActionId, bundle);

        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), "safeNavigate(int navHostId): exception", e);
        }

    }

    protected void safeNavigate(NavHostFragment navHostFragment, @IdRes int navActionId, Bundle bundle) {

        if (navHostFragment == null) {
            return;
        }

        try {
            safeNavigate(navHostFragment.getNavController(), navActionId, bundle);
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), "safeNavigate(NavHostFragment navHostFragment) exception", e);
        }

    }

    protected void safeNavigate(@Nullable NavController navController, @IdRes int navActionId, Bundle bundle) {
        try {
            // Without a current destination there is no action to look up, so nothing happens.
            if (navController == null || navController.getCurrentDestination() == null) {
                return;
            }

            // Navigation goes ahead only when the current destination defines this action, so a
            // request made after the destination has already changed is dropped quietly.
            NavAction navAction = navController.getCurrentDestination().getAction(navActionId);
            if (navAction == null) {
                return;
            }

            navController.navigate(navActionId, bundle);
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), "safeNavigate(NavController navController) exception", e);
        }
    }

    @Subscribe
    public void onEvent(UIAccountLoadedEvent event) {
    }

}
