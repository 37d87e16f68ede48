/*
 * Subclass of MainMenuFragment that supplies its dependencies, its view lookups and its thread
 * hand-offs. onCreate installs this fragment's own notifier, lets init_ register the fragment as a
 * listener and fetch the manager singletons, then restores the previous notifier. onCreateView
 * keeps the root view, onViewCreated fires the notifier so that onViewChanged fills the view
 * fields from that root, and onDestroyView clears them again. Three overrides send base-class
 * methods to the main thread or to a delayed background task, and the nested builder creates
 * instances that carry the builder's arguments.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager_;
import com.vellerex.italk.gui.events.UIContactPttStateChangedEvent;
import com.vellerex.italk.gui.managers.ActivityManager_;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.gui.views.helpers.DialogHelper_;
import com.vellerex.italk.gui.views.widgets.PttButton;
import com.pelberen.sdk.models.PttState;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainMenuFragment_
    extends MainMenuFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier before init_ runs makes
        // registerOnViewChangedListener attach to it. Restoring the previous one afterwards keeps
        // registrations made elsewhere from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view. Only when it returns null is fragment_main_menu
        // inflated, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the destroyed hierarchy be collected while the
        // fragment instance lives on without a view.
        super.onDestroyView();
        contentView_ = null;
        dummyFocusedItem = null;
        pttButton = null;
        recentImageView = null;
        contactsImageView = null;
        mapImageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        voiceManager = VoiceManager_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        permissionsManager = PermissionsManager_.getInstance_(getActivity());
        activityManager = ActivityManager_.getInstance_(getActivity());
        applicationDataManager = ApplicationDataManager_.getInstance_(getActivity());
        dialogHelper = DialogHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only after the superclass's onViewCreated returns, so code in that
        // method cannot yet rely on the view fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public <T >T getBean(Class<T> beanClass) {
        // Unchecked cast; a class that was never put returns null.
        return ((T) beans_.get(beanClass));
    }

    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup reads from contentView_, so a missing id yields null, and a view of another
        // type makes the cast throw ClassCastException.
        dummyFocusedItem = hasViews.internalFindViewById(R.id.dummyFocusedItem);
        pttButton = ((PttButton) hasViews.internalFindViewById(R.id.pttButton));
        recentImageView = ((ImageView) hasViews.internalFindViewById(R.id.recentImageView));
        contactsImageView = ((ImageView) hasViews.internalFindViewById(R.id.contactsImageView));
        mapImageView = ((ImageView) hasViews.internalFindViewById(R.id.mapImageView));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MainMenuFragment>
    {


        @Override
        public MainMenuFragment build() {
            MainMenuFragment_ mainMenuFragment_ = new MainMenuFragment_();
            // args is the Bundle the builder has filled, handed over as the fragment's arguments.
            mainMenuFragment_.setArguments(args);
            return mainMenuFragment_;
        }

    }

    @Override
    protected void setPttStateUiThread(final PttState pttState) {
        // Callers may be on any thread; the base method runs later on the main thread, queued with
        // no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.setPttStateUiThread(pttState);
            }

        }, 0L);
    }

    @Override
    protected void onPttStateChanged(final UIContactPttStateChangedEvent uiContactPttStateChangedEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainMenuFragment_.super.onPttStateChanged(uiContactPttStateChangedEvent);
            }

        }, 0L);
    }

    @Override
    protected void setPttStateDelayed(final PttState pttState) {
        // Runs the base method on a background thread after a 50 ms delay. Any Throwable is passed
        // to the default uncaught exception handler so that it does not vanish inside the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 50L , "") {


            @Override
            public void execute() {
                try {
                    MainMenuFragment_.super.setPttStateDelayed(pttState);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
