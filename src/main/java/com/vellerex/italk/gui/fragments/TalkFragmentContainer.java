/*
 * Wraps a nested navigation host for the talk screen and sends back presses to the screen on top
 * before popping navigation. afterVies looks up the NavHostFragment once views are bound.
 * getTalkFragment and onBackPressed read that host. setNavGraph installs the talk graph with
 * arguments; it does nothing until the host is added.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.vellerex.italk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_talk_container)
public class TalkFragmentContainer extends BaseFragment
{
    @ViewById(R.id.nav_host_talk_fragment)
    View nav_host_talk_fragment;

    @FragmentArg
    boolean startWithVideo;

    NavHostFragment navHostFragment;

    @AfterViews
    public void afterVies()
    {
        // The host is nested in this fragment's layout, so it is found through the child fragment
        // manager; it stays null if the id is absent, and every method below checks for that.
        this.navHostFragment = (NavHostFragment)getChildFragmentManager().findFragmentById(R.id.nav_host_talk_fragment);
    }

    public TalkFragment getTalkFragment()
    {
        if (this.navHostFragment != null && this.navHostFragment.isAdded())
        {
            // The primary navigation fragment is the current destination; any other destination
            // type gives null.
            Fragment talkFragment = this.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
            if (talkFragment instanceof TalkFragment)
                return (TalkFragment)talkFragment;
        }
        return null;
    }

    @Override
    public boolean onBackPressed()
    {
        TalkFragment talkFragment = getTalkFragment();
        if (talkFragment != null && talkFragment.onBackPressed())
            return true;
        // navigateUp returns false at the start destination, leaving the back press to the caller.
        return (this.navHostFragment != null && this.navHostFragment.getNavController().navigateUp());
    }

    public void setNavGraph(Bundle bundle)
    {
        if (this.navHostFragment != null && this.navHostFragment.isAdded())
            try
            {
                // The bundle becomes the start destination's arguments; an exception from setGraph
                // is swallowed and the call has no effect.
                this.navHostFragment.getNavController().setGraph(R.navigation.talk_activity_navigation, bundle);
            }
            catch (Exception ex) {}
    }
}
