/*
 * Subclass that carries out what SplashActivity's annotations declare. Before super.onCreate,
 * init_ fetches bean instances, reads intent extras, restores saved state and calls afterInject.
 * After super.onCreate, setContentView notifies onViewChanged, which binds textViewLoginState.
 * Methods marked @UiThread are sent to the main thread through UiThreadExecutor, and reconnect
 * runs through BackgroundExecutor. IntentBuilder_ builds an intent carrying the two extras and
 * starts the activity from a context or a fragment.
 */
package com.vellerex.italk.gui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.DisplayAppManager_;
import com.vellerex.italk.gui.managers.LoginManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;
import com.vellerex.italk.gui.views.helpers.DialogHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_
    extends SplashActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
    public final static String SHOW_DEACTIVATED_FROM_SERVER_DIALOG_EXTRA = "showDeactivatedFromServerDialog";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the listener registered during init_ is tied to it;
        // the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after afterInject has run, so the text view is still null during
        // afterInject.
        setContentView(R.layout.activity_splash);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    /**
     * Order matters: beans exist before afterInject uses them, and saved state is restored after
     * extras so a saved dialog flag overrides the intent's value.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        permissionsManager = PermissionsManager_.getInstance_(this);
        loginManager = LoginManager_.getInstance_(this);
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(this);
        settingsManager = SettingsManager_.getInstance_(this);
        applicationDataManager = ApplicationDataManager_.getInstance_(this);
        dialogHelper = DialogHelper_.getInstance_(this, null);
        dayNightModeManager = DisplayAppManager_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        afterInject();
    }

    /**
     * Every setContentView overload notifies listeners, so the text view is bound whichever
     * overload is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SplashActivity_.IntentBuilder_ intent(Context context) {
        return new SplashActivity_.IntentBuilder_(context);
    }

    public static SplashActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SplashActivity_.IntentBuilder_(fragment);
    }

    public static SplashActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SplashActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewLoginState = ((TextView) hasViews.internalFindViewById(R.id.textViewLoginState));
    }

    /**
     * A missing bundle or key leaves the field at its current value, false by default.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
                showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
            }
            if (extras_.containsKey(SHOW_DEACTIVATED_FROM_SERVER_DIALOG_EXTRA)) {
                showDeactivatedFromServerDialog = extras_.getBoolean(SHOW_DEACTIVATED_FROM_SERVER_DIALOG_EXTRA);
            }
        }
    }

    /**
     * A new intent re-reads extras; keys it lacks keep their previous values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Only the dialog flag is saved, under the same key restoreSavedInstanceState_ reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showDeactivatedFromServerDialog", showDeactivatedFromServerDialog);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // getBoolean returns false when the key is absent.
        showDeactivatedFromServerDialog = savedInstanceState.getBoolean("showDeactivatedFromServerDialog");
    }

    @Override
    protected void showErrorDialog() {
        // Task id "" and delay 0; the super implementation runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showErrorDialog();
            }
        }, 0L);
    }

    @Override
    protected void setConnectionState() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.setConnectionState();
            }
        }, 0L);
    }

    @Override
    protected void showDeactivatedFromServerDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showDeactivatedFromServerDialog();
            }
        }, 0L);
    }

    @Override
    protected void showDeviceDetailsDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showDeviceDetailsDialog();
            }
        }, 0L);
    }

    @Override
    public void dismissConnectingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.dismissConnectingDialog();
            }
        }, 0L);
    }

    @Override
    protected void reconnect() {
        // Runs login on a background executor; any Throwable is passed to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.reconnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for starting SplashActivity_ with its boolean extras.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SplashActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SplashActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SplashActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SplashActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the support fragment first, then the platform fragment, then an Activity
         * context. A non-Activity context gets plain startActivity, where the request code is not
         * used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Key matches SHOW_RECOMMENDED_UPDATE_EXTRA, which injectExtras_ reads.
         */
        public SplashActivity_.IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
            return super.extra("showRecommendedUpdate", showRecommendedUpdate);
        }

        public SplashActivity_.IntentBuilder_ showDeactivatedFromServerDialog(boolean showDeactivatedFromServerDialog) {
            // Key matches SHOW_DEACTIVATED_FROM_SERVER_DIALOG_EXTRA, which injectExtras_ reads.
            return super.extra("showDeactivatedFromServerDialog", showDeactivatedFromServerDialog);
        }

    }

}
