/*
 * AndroidAnnotations subclass of NotificationsSettingsFragment that supplies the injected beans,
 * binds the annotated views and saves the dialog flags. onCreate registers this fragment on its
 * own OnViewChangedNotifier and restores state; onViewCreated then fires that notifier, whose
 * onViewChanged looks up each view by id and calls afterViews. onDestroyView releases the layout,
 * the binding and every view field.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.views.helpers.DialogHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationsSettingsFragment_
  extends NotificationsSettingsFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  private ViewDataBinding viewDataBinding_;
  /**
   * Bean registry for the BeanHolder interface; getBean returns null for a class never stored with
   * putBean.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's own notifier is installed for the duration of init_, so
    // registerOnViewChangedListener binds this fragment to it; the previous notifier is put back
    // afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so beans and restored flags already exist when the parent's
    // onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null when no view exists, either before onCreateView or after onDestroyView.
    return ((contentView_ == null)?null :((T) contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // If the parent class returns no view, the layout is inflated through data binding, and the
    // binding is kept so onDestroyView can unbind it.
    if (contentView_ == null) {
      LayoutInflater localInflater = LayoutInflater.from(getActivity());
      viewDataBinding_ = DataBindingUtil.inflate(localInflater, R.layout.fragment_notifications_settings, container, false);
      contentView_ = viewDataBinding_.getRoot();
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Views are cleared so the fragment holds no references to a destroyed layout; the null checks
    // in the parent's display methods depend on this.
    contentView_ = null;
    viewDataBinding_.unbind();
    viewDataBinding_ = null;
    imageViewArrowBack = null;
    textViewHeader = null;
    constraintLayoutPttPtvNotification = null;
    constraintLayoutChatNotification = null;
    constraintLayoutIncomingPttIndication = null;
    switchNetworkVoiceIndication = null;
    switchBatteryIndication = null;
    textViewPttPtvValue = null;
    textViewChatValue = null;
    textViewIncomingPttIndicationValue = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    settingsManager = SettingsManager_.getInstance_(getActivity());
    // The fragment is passed as well, so the dialog helper is tied to this fragment rather than
    // only to the activity.
    dialogHelper = DialogHelper_.getInstance_(getActivity(), this);
    permissionsManager = PermissionsManager_.getInstance_(getActivity());
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged, which binds the view fields and then runs afterViews.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static NotificationsSettingsFragment_.FragmentBuilder_ builder() {
    return new NotificationsSettingsFragment_.FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> clazz) {
    return (T) beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    imageViewArrowBack = hasViews.internalFindViewById(R.id.imageViewArrowBack);
    textViewHeader = hasViews.internalFindViewById(R.id.textViewHeader);
    constraintLayoutPttPtvNotification = hasViews.internalFindViewById(R.id.constraintLayoutPttPtvNotification);
    constraintLayoutChatNotification = hasViews.internalFindViewById(R.id.constraintLayoutChatNotification);
    constraintLayoutIncomingPttIndication = hasViews.internalFindViewById(R.id.constraintLayoutIncomingPttIndication);
    switchNetworkVoiceIndication = hasViews.internalFindViewById(R.id.switchNetworkVoiceIndication);
    switchBatteryIndication = hasViews.internalFindViewById(R.id.switchBatteryIndication);
    textViewPttPtvValue = hasViews.internalFindViewById(R.id.textViewPttPtvValue);
    textViewChatValue = hasViews.internalFindViewById(R.id.textViewChatValue);
    textViewIncomingPttIndicationValue = hasViews.internalFindViewById(R.id.textViewIncomingPttIndicationValue);
    afterViews();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The keys match those read in restoreSavedInstanceState_, which restores the flags on
    // recreation.
    outState.putBoolean("showPttPtvNotificationDialog", showPttPtvNotificationDialog);
    outState.putBoolean("showChatNotificationDialog", showChatNotificationDialog);
    outState.putBoolean("showPttIndicationDialog", showPttIndicationDialog);
    outState.putBoolean("showAllowOverOtherAppsDialog", showAllowOverOtherAppsDialog);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // With no saved state the flags keep their false initial values; a missing key also reads as
    // false.
    if (savedInstanceState == null) {
      return;
    }
    showPttPtvNotificationDialog = savedInstanceState.getBoolean("showPttPtvNotificationDialog");
    showChatNotificationDialog = savedInstanceState.getBoolean("showChatNotificationDialog");
    showPttIndicationDialog = savedInstanceState.getBoolean("showPttIndicationDialog");
    showAllowOverOtherAppsDialog = savedInstanceState.getBoolean("showAllowOverOtherAppsDialog");
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<NotificationsSettingsFragment_.FragmentBuilder_, NotificationsSettingsFragment>
  {


    @Override
    public NotificationsSettingsFragment build() {
      // Arguments collected by the builder are attached before the fragment is returned.
      NotificationsSettingsFragment_ fragment_ = new NotificationsSettingsFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
