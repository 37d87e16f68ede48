/*
 * Builds the technician settings menu and connects each of its entries to a handler. onCreate
 * registers the fragment with its own view-change notifier and inflates frg_preferences_main
 * through the overridden addPreferencesFromResource. That override attaches click listeners for
 * six menu keys as soon as the XML is in place. The view that PreferenceFragmentCompat creates is
 * kept in contentView_. onViewCreated fires the notifier, whose callback runs afterViews.
 * onDestroyView clears the kept view and textViewDevelopedBy together. builder() yields a builder
 * that always makes this subclass with the given arguments.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;

import com.vellerex.italk.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds the menu of the technician settings, routes each menu entry's click to its click method
 * and calls afterViews through the AndroidAnnotations view-change notifier.
 */
public final class MainSettingFragment_
    extends MainSettingFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This fragment is its only listener, registered in init_. Firing it from onViewCreated is
     * what leads to afterViews.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Maps a class to one bean. A repeated putBean for the same class replaces the earlier bean,
     * and getBean returns null when nothing was put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so init_ registers the fragment on it. The previous notifier
        // is restored after the menu preferences are added.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The preference manager exists only after super.onCreate, so preferences are added after
        // it.
        super.onCreate(savedInstanceState);
        // This goes through the override below, so every menu click listener is already set when
        // onCreate returns.
        addPreferencesFromResource(R.xml.frg_preferences_main);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the superclass's preference list view for internalFindViewById. No separate
        // layout is inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulled along with the view, so the field holds nothing from the destroyed hierarchy.
        textViewDevelopedBy = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, which runs afterViews now that getView is
        // non-null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainSettingFragment_.FragmentBuilder_ builder() {
        return new MainSettingFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    /**
     * A second call, with any resource, repeats all six lookups. Each entry it finds gets a fresh
     * listener in place of the old one.
     */
    @Override
    public void addPreferencesFromResource(int preferencesResId) {
        // Lookups must follow inflation of the XML. A missing key leaves its entry without a click.
        super.addPreferencesFromResource(preferencesResId);
        // Each handler is a no-argument method of MainSettingFragment used as a Runnable.
        onClick(R.string.frg_key_pref_main_general, this::clickOnPrefGeneral);
        onClick(R.string.frg_key_pref_main_sip, this::clickOnPrefSip);
        onClick(R.string.frg_key_pref_main_video, this::clickOnPrefVideo);
        onClick(R.string.frg_key_pref_main_audio, this::clickOnPrefAudio);
        onClick(R.string.frg_key_pref_main_network, this::clickOnPrefNetwork);
        onClick(R.string.frg_key_pref_main_sound, this::clickOnPrefSoundSettings);
    }

    private void onClick(int keyResId, Runnable click) {
        // An entry is found only if its key equals the text of keyResId. For example, a
        // frg_key_pref_main_sip entry must use that same string as its key.
        Preference preference = findPreference(getString(keyResId));
        if (preference != null) {
            preference.setOnPreferenceClickListener(p -> {
                // Returning true marks the click as handled.
                click.run();
                return true;
            });
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MainSettingFragment_.FragmentBuilder_, MainSettingFragment>
    {

        @Override
        public MainSettingFragment build() {
            MainSettingFragment_ fragment_ = new MainSettingFragment_();
            // The collected arguments are set before the fragment is handed out and added.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
