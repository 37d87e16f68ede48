/*
 * Holds typed, final references to the views of the fragment_register_user_details layout, so
 * callers reach each view directly instead of looking it up by id. Instances come only from the
 * static inflate and bind methods, which hand the layout resource to ViewDataBinding. The library
 * then builds a concrete subclass such as FragmentRegisterUserDetailsBindingImpl, whose
 * constructor collects the views and passes them to this class's constructor in parameter order.
 * The overloads without a component argument fill it in from
 * DataBindingUtil.getDefaultComponent(), and the deprecated overloads let a caller pass one
 * explicitly.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.widgets.UserPresenceButton;

/**
 * Abstract, so only a subclass that supplies the mapped views can be constructed; the base
 * ViewDataBinding provides getRoot(), rebind scheduling and the protected static bind helper used
 * below.
 */
public abstract class FragmentRegisterUserDetailsBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout RelativeLayoutRegisterUserDetails;

  @NonNull
  public final Button buttonUpdateVersion;

  /**
   * Typed as plain View, so the layout may use any view class for this element without changing
   * the field type.
   */
  @NonNull
  public final View dummyFocusedItem;

  @NonNull
  public final ImageView imageViewBackButton;

  @NonNull
  public final ImageView imageViewContact;

  @NonNull
  public final ImageView imageViewContactBackground;

  /**
   * Despite its name this holds a RelativeLayout, not an ImageView, so ImageView methods are not
   * available on it.
   */
  @NonNull
  public final RelativeLayout imageViewContactPart;

  @NonNull
  public final ImageView imageViewContactRoleColor;

  @NonNull
  public final ImageView imageViewDND;

  @NonNull
  public final ImageView imageViewDarkLight;

  @NonNull
  public final ImageView imageViewEmergency;

  @NonNull
  public final ImageView imageViewExit;

  @NonNull
  public final ImageView imageViewHelp;

  @NonNull
  public final ImageView imageViewLogOut;

  @NonNull
  public final ImageView imageViewMoreInfo;

  @NonNull
  public final ImageView imageViewNotifications;

  @NonNull
  public final ImageView imageViewOnline;

  @NonNull
  public final ImageView imageViewPreferences;

  @NonNull
  public final ImageView imageViewPresence;

  @NonNull
  public final ImageView imageViewPresenceArrow;

  @NonNull
  public final ImageView imageViewPrivacy;

  @NonNull
  public final ImageView imageViewSettingBackground;

  @NonNull
  public final ImageView imageViewSettings;

  @NonNull
  public final ImageView imageViewSound;

  @NonNull
  public final ImageView imageViewStandby;

  @NonNull
  public final ImageView imageViewTechnicianSettings;

  @NonNull
  public final TextView notificationsValue;

  @NonNull
  public final RelativeLayout relativeLayoutAppSettingsPart;

  @NonNull
  public final RelativeLayout relativeLayoutDND;

  @NonNull
  public final RelativeLayout relativeLayoutDarkLightPart;

  @NonNull
  public final RelativeLayout relativeLayoutDepartmentRolePart;

  @NonNull
  public final RelativeLayout relativeLayoutEmergency;

  @NonNull
  public final RelativeLayout relativeLayoutExit;

  @NonNull
  public final RelativeLayout relativeLayoutHelpPart;

  @NonNull
  public final RelativeLayout relativeLayoutLogOut;

  @NonNull
  public final RelativeLayout relativeLayoutLoginPart;

  @NonNull
  public final RelativeLayout relativeLayoutNotificationsPart;

  @NonNull
  public final RelativeLayout relativeLayoutOnline;

  @NonNull
  public final RelativeLayout relativeLayoutPreferencesPart;

  @NonNull
  public final RelativeLayout relativeLayoutPresencePart;

  @NonNull
  public final RelativeLayout relativeLayoutPresenceToggle;

  @NonNull
  public final RelativeLayout relativeLayoutPrivacyPart;

  @NonNull
  public final RelativeLayout relativeLayoutSettingsPart;

  @NonNull
  public final RelativeLayout relativeLayoutSoundPart;

  @NonNull
  public final RelativeLayout relativeLayoutStandby;

  @NonNull
  public final RelativeLayout relativeLayoutTechnicianSettingsPart;

  @NonNull
  public final RelativeLayout relativeLayoutUpdateVersionPart;

  /**
   * FragmentRegisterUserDetailsBindingImpl fills this from binding slot 0, the slot mapBindings
   * assigns to the root view passed in, so it is a RelativeLayout-typed reference to the inflated
   * root.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView textViewContactDepartment;

  @NonNull
  public final TextView textViewContactDisplayName;

  @NonNull
  public final TextView textViewContactRole;

  @NonNull
  public final TextView textViewDND;

  @NonNull
  public final TextView textViewDarkLight;

  @NonNull
  public final TextView textViewDevelopedBy;

  @NonNull
  public final TextView textViewDevelopedByHorizontal;

  @NonNull
  public final TextView textViewDevelopedByUpdatePanel;

  @NonNull
  public final TextView textViewEmergency;

  @NonNull
  public final TextView textViewExit;

  @NonNull
  public final TextView textViewHelp;

  @NonNull
  public final TextView textViewLogOut;

  @NonNull
  public final TextView textViewNotifications;

  @NonNull
  public final TextView textViewOnline;

  @NonNull
  public final TextView textViewPreferences;

  @NonNull
  public final TextView textViewPrivacy;

  @NonNull
  public final TextView textViewSettings;

  @NonNull
  public final TextView textViewSound;

  @NonNull
  public final TextView textViewStandby;

  @NonNull
  public final TextView textViewTechnicianSettings;

  @NonNull
  public final TextView textViewUpdateVersionNumber;

  @NonNull
  public final TextView textViewUserPresence;

  /**
   * Declared with the custom UserPresenceButton type, so the layout element must be that widget or
   * a subclass; otherwise the cast in the subclass constructor fails with ClassCastException while
   * the binding is built.
   */
  @NonNull
  public final UserPresenceButton userPresenceButton;

  /**
   * The parameter order must match the argument order in FragmentRegisterUserDetailsBindingImpl's
   * super call exactly; because many parameters share a type, a swapped pair still compiles and
   * quietly puts the wrong view in a field. _localFieldCount sizes the base class's table of
   * observed fields, and the Impl passes 0.
   */
  protected FragmentRegisterUserDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout RelativeLayoutRegisterUserDetails,
      Button buttonUpdateVersion, View dummyFocusedItem, ImageView imageViewBackButton,
      ImageView imageViewContact, ImageView imageViewContactBackground,
      RelativeLayout imageViewContactPart, ImageView imageViewContactRoleColor,
      ImageView imageViewDND, ImageView imageViewDarkLight, ImageView imageViewEmergency,
      ImageView imageViewExit, ImageView imageViewHelp, ImageView imageViewLogOut,
      ImageView imageViewMoreInfo, ImageView imageViewNotifications, ImageView imageViewOnline,
      ImageView imageViewPreferences, ImageView imageViewPresence, ImageView imageViewPresenceArrow,
      ImageView imageViewPrivacy, ImageView imageViewSettingBackground, ImageView imageViewSettings,
      ImageView imageViewSound, ImageView imageViewStandby, ImageView imageViewTechnicianSettings,
      TextView notificationsValue, RelativeLayout relativeLayoutAppSettingsPart,
      RelativeLayout relativeLayoutDND, RelativeLayout relativeLayoutDarkLightPart,
      RelativeLayout relativeLayoutDepartmentRolePart, RelativeLayout relativeLayoutEmergency,
      RelativeLayout relativeLayoutExit, RelativeLayout relativeLayoutHelpPart,
      RelativeLayout relativeLayoutLogOut, RelativeLayout relativeLayoutLoginPart,
      RelativeLayout relativeLayoutNotificationsPart, RelativeLayout relativeLayoutOnline,
      RelativeLayout relativeLayoutPreferencesPart, RelativeLayout relativeLayoutPresencePart,
      RelativeLayout relativeLayoutPresenceToggle, RelativeLayout relativeLayoutPrivacyPart,
      RelativeLayout relativeLayoutSettingsPart, RelativeLayout relativeLayoutSoundPart,
      RelativeLayout relativeLayoutStandby, RelativeLayout relativeLayoutTechnicianSettingsPart,
      RelativeLayout relativeLayoutUpdateVersionPart, RelativeLayout rootView, ScrollView scrollView,
      TextView textViewContactDepartment, TextView textViewContactDisplayName,
      TextView textViewContactRole, TextView textViewDND, TextView textViewDarkLight,
      TextView textViewDevelopedBy, TextView textViewDevelopedByHorizontal,
      TextView textViewDevelopedByUpdatePanel, TextView textViewEmergency, TextView textViewExit,
      TextView textViewHelp, TextView textViewLogOut, TextView textViewNotifications,
      TextView textViewOnline, TextView textViewPreferences, TextView textViewPrivacy,
      TextView textViewSettings, TextView textViewSound, TextView textViewStandby,
      TextView textViewTechnicianSettings, TextView textViewUpdateVersionNumber,
      TextView textViewUserPresence, UserPresenceButton userPresenceButton) {
    // Must come first, as Java requires; the base class stores the component and root view before
    // any field below is set.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain reference copies; no view is looked up or checked here, so a null argument would end
    // up in a @NonNull field.
    this.RelativeLayoutRegisterUserDetails = RelativeLayoutRegisterUserDetails;
    this.buttonUpdateVersion = buttonUpdateVersion;
    this.dummyFocusedItem = dummyFocusedItem;
    this.imageViewBackButton = imageViewBackButton;
    this.imageViewContact = imageViewContact;
    this.imageViewContactBackground = imageViewContactBackground;
    this.imageViewContactPart = imageViewContactPart;
    this.imageViewContactRoleColor = imageViewContactRoleColor;
    this.imageViewDND = imageViewDND;
    this.imageViewDarkLight = imageViewDarkLight;
    this.imageViewEmergency = imageViewEmergency;
    this.imageViewExit = imageViewExit;
    this.imageViewHelp = imageViewHelp;
    this.imageViewLogOut = imageViewLogOut;
    this.imageViewMoreInfo = imageViewMoreInfo;
    this.imageViewNotifications = imageViewNotifications;
    this.imageViewOnline = imageViewOnline;
    this.imageViewPreferences = imageViewPreferences;
    this.imageViewPresence = imageViewPresence;
    this.imageViewPresenceArrow = imageViewPresenceArrow;
    this.imageViewPrivacy = imageViewPrivacy;
    this.imageViewSettingBackground = imageViewSettingBackground;
    this.imageViewSettings = imageViewSettings;
    this.imageViewSound = imageViewSound;
    this.imageViewStandby = imageViewStandby;
    this.imageViewTechnicianSettings = imageViewTechnicianSettings;
    this.notificationsValue = notificationsValue;
    this.relativeLayoutAppSettingsPart = relativeLayoutAppSettingsPart;
    this.relativeLayoutDND = relativeLayoutDND;
    this.relativeLayoutDarkLightPart = relativeLayoutDarkLightPart;
    this.relativeLayoutDepartmentRolePart = relativeLayoutDepartmentRolePart;
    this.relativeLayoutEmergency = relativeLayoutEmergency;
    this.relativeLayoutExit = relativeLayoutExit;
    this.relativeLayoutHelpPart = relativeLayoutHelpPart;
    this.relativeLayoutLogOut = relativeLayoutLogOut;
    this.relativeLayoutLoginPart = relativeLayoutLoginPart;
    this.relativeLayoutNotificationsPart = relativeLayoutNotificationsPart;
    this.relativeLayoutOnline = relativeLayoutOnline;
    this.relativeLayoutPreferencesPart = relativeLayoutPreferencesPart;
    this.relativeLayoutPresencePart = relativeLayoutPresencePart;
    this.relativeLayoutPresenceToggle = relativeLayoutPresenceToggle;
    this.relativeLayoutPrivacyPart = relativeLayoutPrivacyPart;
    this.relativeLayoutSettingsPart = relativeLayoutSettingsPart;
    this.relativeLayoutSoundPart = relativeLayoutSoundPart;
    this.relativeLayoutStandby = relativeLayoutStandby;
    this.relativeLayoutTechnicianSettingsPart = relativeLayoutTechnicianSettingsPart;
    this.relativeLayoutUpdateVersionPart = relativeLayoutUpdateVersionPart;
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.textViewContactDepartment = textViewContactDepartment;
    this.textViewContactDisplayName = textViewContactDisplayName;
    this.textViewContactRole = textViewContactRole;
    this.textViewDND = textViewDND;
    this.textViewDarkLight = textViewDarkLight;
    this.textViewDevelopedBy = textViewDevelopedBy;
    this.textViewDevelopedByHorizontal = textViewDevelopedByHorizontal;
    this.textViewDevelopedByUpdatePanel = textViewDevelopedByUpdatePanel;
    this.textViewEmergency = textViewEmergency;
    this.textViewExit = textViewExit;
    this.textViewHelp = textViewHelp;
    this.textViewLogOut = textViewLogOut;
    this.textViewNotifications = textViewNotifications;
    this.textViewOnline = textViewOnline;
    this.textViewPreferences = textViewPreferences;
    this.textViewPrivacy = textViewPrivacy;
    this.textViewSettings = textViewSettings;
    this.textViewSound = textViewSound;
    this.textViewStandby = textViewStandby;
    this.textViewTechnicianSettings = textViewTechnicianSettings;
    this.textViewUpdateVersionNumber = textViewUpdateVersionNumber;
    this.textViewUserPresence = textViewUserPresence;
    this.userPresenceButton = userPresenceButton;
  }

  /**
   * Inflates a fresh view tree; when attachToRoot is true LayoutInflater adds the new root to
   * root, and a non-null root also supplies layout parameters for the inflated root even when it
   * is not attached.
   */
  @NonNull
  public static FragmentRegisterUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent() is null unless a default component was set, in which case the binding
    // runs without one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated in favour of the overload that reads the default component; it remains for callers
   * that pass a DataBindingComponent directly.
   */
  @Deprecated
  @NonNull
  public static FragmentRegisterUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through DataBindingUtil and returns the binding built
    // for it; the explicit type argument lets the result return without a cast.
    return ViewDataBinding.<FragmentRegisterUserDetailsBinding>inflateInternal(inflater, R.layout.fragment_register_user_details, root, attachToRoot, component);
  }

  /**
   * Shorthand for inflating with no parent: the view is created detached, and its root element's
   * layout attributes have no parent to turn them into layout parameters.
   */
  @NonNull
  public static FragmentRegisterUserDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRegisterUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false is what leaves the result detached; the caller must add getRoot() to
    // a parent itself.
    return ViewDataBinding.<FragmentRegisterUserDetailsBinding>inflateInternal(inflater, R.layout.fragment_register_user_details, null, false, component);
  }

  /**
   * Binds a view tree that already exists instead of inflating one; view is expected to be the
   * root of fragment_register_user_details.
   */
  public static FragmentRegisterUserDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRegisterUserDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base helper returns ViewDataBinding, so the result is cast; it builds the binding for
    // the layout id given, so the cast matches when the view really was inflated from this layout.
    return (FragmentRegisterUserDetailsBinding)bind(component, view, R.layout.fragment_register_user_details);
  }
}
