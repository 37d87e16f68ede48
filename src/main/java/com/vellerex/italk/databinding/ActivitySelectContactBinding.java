/*
 * Binding for the contact-selection screen layout: it holds references to eight views, from the
 * root CoordinatorLayout down to the toolbar, share button and two text views. The static inflate
 * overloads all reach ViewDataBinding.inflateInternal with R.layout.activity_select_contact, and
 * the bind overloads reach ViewDataBinding.bind with that layout id. The concrete subclass fills
 * the fields through the protected constructor. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public abstract class ActivitySelectContactBinding extends ViewDataBinding {

    /**
     * The concrete binding tints this button's background with the theme primary color on API 21
     * and later.
     */
    @NonNull
    public final Button buttonShare;

    /**
     * Root view of the layout, slot 0 of the concrete binding's lookup array.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    /**
     * Found by id only; the binding applies no expressions to it.
     */
    @NonNull
    public final FrameLayout defaultGroupFragmentHolder;

    @NonNull
    public final ImageView imageViewBack;

    @NonNull
    public final RelativeLayout relativeLayoutButtons;

    @NonNull
    public final TextView textViewContactsAmount;

    @NonNull
    public final TextView textViewContactsName;

    @NonNull
    public final Toolbar toolBar;

    /**
     * The views arrive already found; _localFieldCount is passed to the base class, which tracks
     * that many observable fields.
     */
    protected ActivitySelectContactBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           Button buttonShare, CoordinatorLayout coordinatorLayout, FrameLayout defaultGroupFragmentHolder,
                                           ImageView imageViewBack, RelativeLayout relativeLayoutButtons, TextView textViewContactsAmount,
                                           TextView textViewContactsName, Toolbar toolBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonShare = buttonShare;
        this.coordinatorLayout = coordinatorLayout;
        this.defaultGroupFragmentHolder = defaultGroupFragmentHolder;
        this.imageViewBack = imageViewBack;
        this.relativeLayoutButtons = relativeLayoutButtons;
        this.textViewContactsAmount = textViewContactsAmount;
        this.textViewContactsName = textViewContactsName;
        this.toolBar = toolBar;
    }

    /**
     * Uses the default component; with attachToRoot true the views are added to root, with false
     * root only supplies layout parameters.
     */
    @NonNull
    public static ActivitySelectContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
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
    public static ActivitySelectContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                       boolean attachToRoot, @Nullable Object component) {
        // Every inflate path ends here or in the no-parent variant below, both naming
        // activity_select_contact.
        return ViewDataBinding.<ActivitySelectContactBinding>inflateInternal(inflater, R.layout.activity_select_contact, root, attachToRoot, component);
    }

    /**
     * For callers with no parent, such as an activity setting its content afterwards; the delegate
     * inflates with root null and attachToRoot false.
     */
    @NonNull
    public static ActivitySelectContactBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static ActivitySelectContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivitySelectContactBinding>inflateInternal(inflater, R.layout.activity_select_contact, null, false, component);
    }

    /**
     * Binds an existing view tree of this layout with the default component.
     */
    public static ActivitySelectContactBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of type
     * DataBindingComponent.
     *
     * @deprecated use {@link #bind(View)}
     */
    @Deprecated
    public static ActivitySelectContactBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if view was inflated from activity_select_contact.
        return (ActivitySelectContactBinding)bind(component, view, R.layout.activity_select_contact);
    }
}
