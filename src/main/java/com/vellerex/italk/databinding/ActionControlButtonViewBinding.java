/*
 * Binding for the action control button layout: it holds references to six views of that layout
 * and offers static factories to inflate or bind it. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.action_control_button_view, and the bind overloads
 * in ViewDataBinding.bind with the same layout id. The concrete subclass supplies the views
 * through the protected constructor, already found in the inflated tree. Overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public abstract class ActionControlButtonViewBinding extends ViewDataBinding {

    /**
     * Button image; the concrete binding sets its background tint from a resource color and the
     * theme primary color.
     */
    @NonNull
    public final ImageView HorizontalControlButtonImage;

    /**
     * Container for the badge counter, found by id only, with no binding expression attached.
     */
    @NonNull
    public final RelativeLayout relativeLayoutBadgeCounter;

    @NonNull
    public final TextView textViewBadgeCounter;

    /**
     * Circle whose background tint list is set to the theme primary color on API 21 and later.
     */
    @NonNull
    public final ImageView viewActiveCircle;

    @NonNull
    public final ImageView viewActiveCircleBorder;

    /**
     * Typed as plain View; the concrete binding passes it to a tint adapter along with resource
     * and theme colors.
     */
    @NonNull
    public final View viewIndicator;

    /**
     * The views arrive already looked up; _localFieldCount is the number of observable fields the
     * binding tracks and goes straight to the base class.
     */
    protected ActionControlButtonViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                             ImageView HorizontalControlButtonImage, RelativeLayout relativeLayoutBadgeCounter,
                                             TextView textViewBadgeCounter, ImageView viewActiveCircle, ImageView viewActiveCircleBorder,
                                             View viewIndicator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.HorizontalControlButtonImage = HorizontalControlButtonImage;
        this.relativeLayoutBadgeCounter = relativeLayoutBadgeCounter;
        this.textViewBadgeCounter = textViewBadgeCounter;
        this.viewActiveCircle = viewActiveCircle;
        this.viewActiveCircleBorder = viewActiveCircleBorder;
        this.viewIndicator = viewIndicator;
    }

    /**
     * Delegates with the default component; with attachToRoot true the inflated views are added to
     * root, with false root only supplies layout parameters.
     */
    @NonNull
    public static ActionControlButtonViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                         boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of type
     * DataBindingComponent.
     *
     * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     */
    @NonNull
    @Deprecated
    public static ActionControlButtonViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                         boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActionControlButtonViewBinding>inflateInternal(inflater, R.layout.action_control_button_view, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent: the deprecated overload below passes root null and attachToRoot
     * false, so the views are not attached anywhere.
     */
    @NonNull
    public static ActionControlButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of type
     * DataBindingComponent.
     *
     * @deprecated use {@link #inflate(LayoutInflater)}
     */
    @NonNull
    @Deprecated
    public static ActionControlButtonViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActionControlButtonViewBinding>inflateInternal(inflater, R.layout.action_control_button_view, null, false, component);
    }

    /**
     * Binds a view already inflated from this layout, using the default component.
     */
    public static ActionControlButtonViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of type
     * DataBindingComponent.
     *
     * @deprecated use {@link #bind(View)}
     */
    @Deprecated
    public static ActionControlButtonViewBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if view came from action_control_button_view, since the base bind
        // looks up the binding by that layout id.
        return (ActionControlButtonViewBinding)bind(component, view, R.layout.action_control_button_view);
    }
}
