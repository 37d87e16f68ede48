/*
 * Builds and runs PermissionsActivity with its fields filled in. onCreate installs this activity's
 * own notifier, and init_ registers the activity with it, fetches the PermissionsManager and reads
 * the intent extras; only then does the base onCreate run. Setting the layout notifies the
 * listener. onViewChanged then looks up the text view and the button before calling afterViews, so
 * both fields are assigned before afterViews uses them. IntentBuilder_ puts the same extra keys on
 * an intent and starts the activity for a result from a support fragment, a platform fragment or a
 * context.
 */
package com.vellerex.italk.gui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Activity subclass that injects PermissionsManager, the intent extras and the views into
 * PermissionsActivity, then calls afterViews once the layout is set.
 */
public final class PermissionsActivity_
    extends PermissionsActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * These extra keys are shared by IntentBuilder_ and injectExtras_; a value put under any other
     * key is ignored by the activity.
     */
    public static final String PREVIOUS_ACTIVITY_INTENT_EXTRA = "previousActivityIntent";
    public static final String IGNORING_BATTERY_OPTIMIZATIONS_EXTRA = "ignoringBatteryOptimizations";
    /**
     * init_ registers this activity with it, so a notify here reaches onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans by class for the BeanHolder interface; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed while init_ and super.onCreate run, so listeners
        // registered then attach to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so permissionsManager and the extras are set before
        // the base class's creation and before the layout triggers afterViews.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last; the override below then triggers onViewChanged.
        setContentView(R.layout.activity_permissions);
    }

    /**
     * Unchecked cast: a T that does not match the view's class fails with ClassCastException where
     * the result is used.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current; when called from onCreate, that is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        permissionsManager = PermissionsManager_.getInstance_(this);
        // Extras are read from getIntent(), the intent that started this activity.
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the layout is set. Every call therefore runs
     * onViewChanged and afterViews again, which re-reads the views, sets a fresh click listener
     * and refreshes the text.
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

    public static PermissionsActivity_.IntentBuilder_ intent(Context context) {
        return new PermissionsActivity_.IntentBuilder_(context);
    }

    public static PermissionsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PermissionsActivity_.IntentBuilder_(supportFragment);
    }

    public static PermissionsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PermissionsActivity_.IntentBuilder_(fragment);
    }

    /**
     * Unchecked cast of the stored bean to the requested class.
     */
    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id absent from the layout, and afterViews then fails
        // when it sets the button's listener.
        textViewPermissions = (TextView) hasViews.internalFindViewById(R.id.textViewPermissions);
        buttonAllow = (Button) hasViews.internalFindViewById(R.id.buttonAllow);
        afterViews();
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries no extras.
        Bundle extras_ = this.getIntent().getExtras();
        // A missing bundle or key leaves the field unchanged.
        if (extras_ != null) {
            if (extras_.containsKey(PermissionsActivity_.PREVIOUS_ACTIVITY_INTENT_EXTRA)) {
                previousActivityIntent = extras_.getParcelable(PermissionsActivity_.PREVIOUS_ACTIVITY_INTENT_EXTRA);
            }
            if (extras_.containsKey(PermissionsActivity_.IGNORING_BATTERY_OPTIMIZATIONS_EXTRA)) {
                ignoringBatteryOptimizations = extras_.getBoolean(PermissionsActivity_.IGNORING_BATTERY_OPTIMIZATIONS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // super.setIntent replaces getIntent first, so injectExtras_ reads the new extras. A key
        // absent from the new intent keeps its earlier value: ignoringBatteryOptimizations stays
        // true if the old intent set it and the new one lacks the key.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * At most one fragment field is set, by the constructor used, and that choice decides how
     * startForResult launches.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PermissionsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PermissionsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for building the intent.
            super(fragment.getActivity(), PermissionsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PermissionsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment wins over the platform fragment and the context.
            if (fragmentSupport_!= null) {
                // This path does not pass lastOptions; the two paths below do.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot get results, so requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned on every path, built on the builder's context.
            return new PostActivityStarter(context);
        }

        /**
         * Once nothing is missing, PermissionsActivity starts a new intent made from this one,
         * provided it names a component.
         */
        public PermissionsActivity_.IntentBuilder_ previousActivityIntent(Intent previousActivityIntent) {
            return super.extra(PermissionsActivity_.PREVIOUS_ACTIVITY_INTENT_EXTRA, previousActivityIntent);
        }

        /**
         * Passed to PermissionsManager's missing-permission query whenever the activity works out
         * what to ask for.
         */
        public PermissionsActivity_.IntentBuilder_ ignoringBatteryOptimizations(boolean ignoringBatteryOptimizations) {
            return super.extra(PermissionsActivity_.IGNORING_BATTERY_OPTIMIZATIONS_EXTRA, ignoringBatteryOptimizations);
        }
    }
}
