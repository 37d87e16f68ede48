/*
 * Maps inflated layout views to the data binding classes that serve them. A layout resource id is
 * first turned into a dense internal number from 1 to 54 through a static sparse table. The view's
 * tag string then picks the exact binding class, so one layout with several resource-folder
 * variants can yield a different class for each variant. Single-view dispatch is split across two
 * helper methods in blocks of 50, and a separate array overload handles the two layouts whose
 * bindings accept several root views. The remaining overrides map tag strings back to layout ids,
 * map BR id 0 to its name and report one further library mapper as a dependency, all from static
 * tables filled once in class initializers.
 */
package com.vellerex.italk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.databinding.ActionControlButtonViewBindingImpl;
import com.vellerex.italk.databinding.ActivitySelectContactBindingImpl;
import com.vellerex.italk.databinding.ActivityStartBindingImpl;
import com.vellerex.italk.databinding.AttachmentPanelBindingImpl;
import com.vellerex.italk.databinding.CallControlsLayoutBindingImpl;
import com.vellerex.italk.databinding.CallLogItemBindingImpl;
import com.vellerex.italk.databinding.ContactQuickActionsBarBindingImpl;
import com.vellerex.italk.databinding.ContactStatusIndicationBindingImpl;
import com.vellerex.italk.databinding.ContentAttachmentPreviewBindingImpl;
import com.vellerex.italk.databinding.ContentStartActivityBindingImpl;
import com.vellerex.italk.databinding.ContentStartActivityBindingLandImpl;
import com.vellerex.italk.databinding.ContentStartActivityBindingSmallImpl;
import com.vellerex.italk.databinding.DialogAccessFailedBindingImpl;
import com.vellerex.italk.databinding.DialogAllowBringAppToForegroundBindingImpl;
import com.vellerex.italk.databinding.DialogDeviceDetailsBindingImpl;
import com.vellerex.italk.databinding.DialogDisplayModeBindingImpl;
import com.vellerex.italk.databinding.DialogDownloadUpdateStepsBindingImpl;
import com.vellerex.italk.databinding.DialogIncomingPttIndicationTypeBindingImpl;
import com.vellerex.italk.databinding.DialogMandatoryUpgradeAfterFiveMinutesBindingImpl;
import com.vellerex.italk.databinding.DialogMandatoryUpgradeVersionBindingImpl;
import com.vellerex.italk.databinding.DialogNotificationTypeBindingImpl;
import com.vellerex.italk.databinding.DialogOpenSettingsForBackgroundLocationPermissionBindingImpl;
import com.vellerex.italk.databinding.DialogOpenSettingsForLimtedFuncionalityBindingImpl;
import com.vellerex.italk.databinding.DialogRecommendedUpdateVersionBindingImpl;
import com.vellerex.italk.databinding.DialogRemoveCallLogBindingImpl;
import com.vellerex.italk.databinding.DialogShowSettingsBindingImpl;
import com.vellerex.italk.databinding.DialogUnassignedUserBindingImpl;
import com.vellerex.italk.databinding.DialogUpdateReasonBindingImpl;
import com.vellerex.italk.databinding.DialogUseBackgroundLocationPermissionBindingImpl;
import com.vellerex.italk.databinding.FragmentAttachmentVideoBindingImpl;
import com.vellerex.italk.databinding.FragmentCameraMapCardBindingImpl;
import com.vellerex.italk.databinding.FragmentEmergencyModeBindingImpl;
import com.vellerex.italk.databinding.FragmentGeoLocationBindingImpl;
import com.vellerex.italk.databinding.FragmentMapSearchBindingImpl;
import com.vellerex.italk.databinding.FragmentMapTypeAndFiltersBindingImpl;
import com.vellerex.italk.databinding.FragmentNotificationsSettingsBindingImpl;
import com.vellerex.italk.databinding.FragmentOtpLoginInsertPhoneBindingImpl;
import com.vellerex.italk.databinding.FragmentOtpLoginVerifyCodeBindingImpl;
import com.vellerex.italk.databinding.FragmentPreferencesBindingImpl;
import com.vellerex.italk.databinding.FragmentRegisterUserDetailsBindingImpl;
import com.vellerex.italk.databinding.FragmentSearchOptionsBindingImpl;
import com.vellerex.italk.databinding.GlobalSearchLoadMoreBindingImpl;
import com.vellerex.italk.databinding.HelpBinding;
import com.vellerex.italk.databinding.ListRowContactBindingImpl;
import com.vellerex.italk.databinding.ListRowIncomingChatMessageWithHeaderBindingImpl;
import com.vellerex.italk.databinding.MainTabHeaderBindingImpl;
import com.vellerex.italk.databinding.MapFilterPartBindingImpl;
import com.vellerex.italk.databinding.MapFragmentLayoutBindingImpl;
import com.vellerex.italk.databinding.MapSearchListRowContactBindingImpl;
import com.vellerex.italk.databinding.MapSearchViewPanelBindingImpl;
import com.vellerex.italk.databinding.PdfFragmentDialogBindingImpl;
import com.vellerex.italk.databinding.PrivacyAndTermsSettingsBindingImpl;
import com.vellerex.italk.databinding.PrivacyPolicySettingsBindingImpl;
import com.vellerex.italk.databinding.RecordingLayoutBindingImpl;
import com.vellerex.italk.databinding.SoundSettingsFragmentBindingImpl;
import com.vellerex.italk.databinding.ViewBottomNotificationBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every override reads only static tables and takes its inputs as arguments. The class declares no
 * instance fields, so each instance behaves the same and no per-instance state needs to be set up
 * before a call.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 and run without gaps to 54. The value 0 stays unused because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder treats any lookup result of
   * 0 or less as an unknown layout.
   */
  private static final int LAYOUT_ACTIONCONTROLBUTTONVIEW = 1;

  private static final int LAYOUT_ACTIVITYSELECTCONTACT = 2;

  private static final int LAYOUT_ACTIVITYSTART = 3;

  private static final int LAYOUT_ATTACHMENTPANEL = 4;

  private static final int LAYOUT_CALLCONTROLSLAYOUT = 5;

  private static final int LAYOUT_CALLLOGITEM = 6;

  private static final int LAYOUT_CONTACTQUICKACTIONSBAR = 7;

  private static final int LAYOUT_CONTACTSTATUSINDICATION = 8;

  private static final int LAYOUT_CONTENTATTACHMENTPREVIEW = 9;

  /**
   * content_start_activity has one internal number but three tag variants: small, land and
   * default. internalGetViewDataBinding0 resolves each variant to its own binding class.
   */
  private static final int LAYOUT_CONTENTSTARTACTIVITY = 10;

  private static final int LAYOUT_DIALOGACCESSFAILED = 11;

  private static final int LAYOUT_DIALOGALLOWBRINGAPPTOFOREGROUND = 12;

  private static final int LAYOUT_DIALOGDEVICEDETAILS = 13;

  private static final int LAYOUT_DIALOGDISPLAYMODE = 14;

  private static final int LAYOUT_DIALOGDOWNLOADUPDATESTEPS = 15;

  private static final int LAYOUT_DIALOGINCOMINGPTTINDICATIONTYPE = 16;

  private static final int LAYOUT_DIALOGMANDATORYUPGRADEAFTERFIVEMINUTES = 17;

  private static final int LAYOUT_DIALOGMANDATORYUPGRADEVERSION = 18;

  private static final int LAYOUT_DIALOGNOTIFICATIONTYPE = 19;

  private static final int LAYOUT_DIALOGOPENSETTINGSFORBACKGROUNDLOCATIONPERMISSION = 20;

  private static final int LAYOUT_DIALOGOPENSETTINGSFORLIMTEDFUNCIONALITY = 21;

  private static final int LAYOUT_DIALOGRECOMMENDEDUPDATEVERSION = 22;

  private static final int LAYOUT_DIALOGREMOVECALLLOG = 23;

  private static final int LAYOUT_DIALOGSHOWSETTINGS = 24;

  private static final int LAYOUT_DIALOGUNASSIGNEDUSER = 25;

  private static final int LAYOUT_DIALOGUPDATEREASON = 26;

  private static final int LAYOUT_DIALOGUSEBACKGROUNDLOCATIONPERMISSION = 27;

  private static final int LAYOUT_FRAGMENTATTACHMENTVIDEO = 28;

  private static final int LAYOUT_FRAGMENTCAMERAMAPCARD = 29;

  private static final int LAYOUT_FRAGMENTEMERGENCYMODE = 30;

  private static final int LAYOUT_FRAGMENTGEOLOCATION = 31;

  private static final int LAYOUT_FRAGMENTMAPSEARCH = 32;

  private static final int LAYOUT_FRAGMENTMAPTYPEANDFILTERS = 33;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONSSETTINGS = 34;

  private static final int LAYOUT_FRAGMENTOTPLOGININSERTPHONE = 35;

  private static final int LAYOUT_FRAGMENTOTPLOGINVERIFYCODE = 36;

  private static final int LAYOUT_FRAGMENTPREFERENCES = 37;

  private static final int LAYOUT_FRAGMENTREGISTERUSERDETAILS = 38;

  private static final int LAYOUT_FRAGMENTSEARCHOPTIONS = 39;

  private static final int LAYOUT_GLOBALSEARCHLOADMORE = 40;

  private static final int LAYOUT_LISTROWCONTACT = 41;

  private static final int LAYOUT_LISTROWINCOMINGCHATMESSAGEWITHHEADER = 42;

  private static final int LAYOUT_MAINTABHEADER = 43;

  private static final int LAYOUT_MAPFILTERPART = 44;

  private static final int LAYOUT_MAPFRAGMENTLAYOUT = 45;

  private static final int LAYOUT_MAPSEARCHLISTROWCONTACT = 46;

  private static final int LAYOUT_MAPSEARCHVIEWPANEL = 47;

  private static final int LAYOUT_PDFFRAGMENTDIALOG = 48;

  private static final int LAYOUT_PRIVACYANDTERMSSETTINGS = 49;

  /**
   * 50 is the last number served by internalGetViewDataBinding0, because getDataBinder computes
   * (50 - 1) / 50 = 0 for it.
   */
  private static final int LAYOUT_PRIVACYPOLICYSETTINGS = 50;

  /**
   * 51 is the first number served by internalGetViewDataBinding1, because (51 - 1) / 50 = 1.
   */
  private static final int LAYOUT_RECORDINGLAYOUT = 51;

  private static final int LAYOUT_SOUNDSETTINGSFRAGMENT = 52;

  private static final int LAYOUT_VIEWBOTTOMNOTIFICATION = 53;

  /**
   * fragment_help has the highest number, 54, so (54 - 1) / 50 = 1 sends it to the second helper.
   * There its binding is HelpBinding rather than a class named after the layout.
   */
  private static final int LAYOUT_FRAGMENTHELP = 54;

  /**
   * Keys are R.layout resource ids, which are large and sparse, and values are the dense internal
   * numbers above. The 53 is only an initial capacity; SparseIntArray grows its arrays on put, so
   * all 54 entries stored by the static block are kept.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(53);

  static {
    // Filled once when the class is initialized, with each internal number from 1 to 54 stored
    // exactly once. The switch cases below can only be reached through a number stored here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.action_control_button_view, LAYOUT_ACTIONCONTROLBUTTONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_contact, LAYOUT_ACTIVITYSELECTCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_start, LAYOUT_ACTIVITYSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.attachment_panel, LAYOUT_ATTACHMENTPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_controls_layout, LAYOUT_CALLCONTROLSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_item, LAYOUT_CALLLOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_quick_actions_bar, LAYOUT_CONTACTQUICKACTIONSBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_status_indication, LAYOUT_CONTACTSTATUSINDICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_attachment_preview, LAYOUT_CONTENTATTACHMENTPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_start_activity, LAYOUT_CONTENTSTARTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_access_failed, LAYOUT_DIALOGACCESSFAILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_allow_bring_app_to_foreground, LAYOUT_DIALOGALLOWBRINGAPPTOFOREGROUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_device_details, LAYOUT_DIALOGDEVICEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_display_mode, LAYOUT_DIALOGDISPLAYMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_download_update_steps, LAYOUT_DIALOGDOWNLOADUPDATESTEPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_incoming_ptt_indication_type, LAYOUT_DIALOGINCOMINGPTTINDICATIONTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_mandatory_upgrade_after_five_minutes, LAYOUT_DIALOGMANDATORYUPGRADEAFTERFIVEMINUTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_mandatory_upgrade_version, LAYOUT_DIALOGMANDATORYUPGRADEVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_notification_type, LAYOUT_DIALOGNOTIFICATIONTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_open_settings_for_background_location_permission, LAYOUT_DIALOGOPENSETTINGSFORBACKGROUNDLOCATIONPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_open_settings_for_limted_funcionality, LAYOUT_DIALOGOPENSETTINGSFORLIMTEDFUNCIONALITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_recommended_update_version, LAYOUT_DIALOGRECOMMENDEDUPDATEVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_remove_call_log, LAYOUT_DIALOGREMOVECALLLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_show_settings, LAYOUT_DIALOGSHOWSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_unassigned_user, LAYOUT_DIALOGUNASSIGNEDUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_update_reason, LAYOUT_DIALOGUPDATEREASON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_use_background_location_permission, LAYOUT_DIALOGUSEBACKGROUNDLOCATIONPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_attachment_video, LAYOUT_FRAGMENTATTACHMENTVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_camera_map_card, LAYOUT_FRAGMENTCAMERAMAPCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_emergency_mode, LAYOUT_FRAGMENTEMERGENCYMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_geo_location, LAYOUT_FRAGMENTGEOLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_map_search, LAYOUT_FRAGMENTMAPSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_map_type_and_filters, LAYOUT_FRAGMENTMAPTYPEANDFILTERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notifications_settings, LAYOUT_FRAGMENTNOTIFICATIONSSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_otp_login_insert_phone, LAYOUT_FRAGMENTOTPLOGININSERTPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_otp_login_verify_code, LAYOUT_FRAGMENTOTPLOGINVERIFYCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_preferences, LAYOUT_FRAGMENTPREFERENCES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_register_user_details, LAYOUT_FRAGMENTREGISTERUSERDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_options, LAYOUT_FRAGMENTSEARCHOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.global_search_load_more, LAYOUT_GLOBALSEARCHLOADMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_row_contact, LAYOUT_LISTROWCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_row_incoming_chat_message_with_header, LAYOUT_LISTROWINCOMINGCHATMESSAGEWITHHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_tab_header, LAYOUT_MAINTABHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_filter_part, LAYOUT_MAPFILTERPART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_fragment_layout, LAYOUT_MAPFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_search_list_row_contact, LAYOUT_MAPSEARCHLISTROWCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_search_view_panel, LAYOUT_MAPSEARCHVIEWPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pdf_fragment_dialog, LAYOUT_PDFFRAGMENTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_and_terms_settings, LAYOUT_PRIVACYANDTERMSSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_policy_settings, LAYOUT_PRIVACYPOLICYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recording_layout, LAYOUT_RECORDINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sound_settings_fragment, LAYOUT_SOUNDSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_bottom_notification, LAYOUT_VIEWBOTTOMNOTIFICATION);
    // A layout missing from this table makes getDataBinder return null even if a case for it
    // exists below, because the lookup then yields 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_help, LAYOUT_FRAGMENTHELP);
  }

  /**
   * Handles internal numbers 1 to 50. Each case accepts only the exact tag string for its layout
   * and throws IllegalArgumentException naming the received tag on any other value. It is private
   * and is called only from getDataBinder after the block split.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_ACTIONCONTROLBUTTONVIEW: {
        if ("layout/action_control_button_view_0".equals(tag)) {
          // This binding's constructor takes an array of root views, so the single view is wrapped
          // in a one-element array. The same class is built from a caller's full array in the
          // View[] overload of getDataBinder.
          return new ActionControlButtonViewBindingImpl(component, new View[]{view});
        }
        // The message appends the received tag by string concatenation. getDataBinder rejects a
        // null tag before calling here, so the printed value is always a non-null tag that failed
        // the match.
        throw new IllegalArgumentException("The tag for action_control_button_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTCONTACT: {
        if ("layout/activity_select_contact_0".equals(tag)) {
          // Unlike the two array-based bindings, most layouts in this block pass the view straight
          // to a constructor taking a single root.
          return new ActivitySelectContactBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_contact is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSTART: {
        if ("layout/activity_start_0".equals(tag)) {
          return new ActivityStartBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
      }
      case  LAYOUT_ATTACHMENTPANEL: {
        if ("layout/attachment_panel_0".equals(tag)) {
          return new AttachmentPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLCONTROLSLAYOUT: {
        if ("layout/call_controls_layout_0".equals(tag)) {
          return new CallControlsLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_controls_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLLOGITEM: {
        if ("layout/call_log_item_0".equals(tag)) {
          return new CallLogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTQUICKACTIONSBAR: {
        if ("layout/contact_quick_actions_bar_0".equals(tag)) {
          return new ContactQuickActionsBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_quick_actions_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTSTATUSINDICATION: {
        if ("layout/contact_status_indication_0".equals(tag)) {
          // Wrapped in a one-element array for the same reason as action_control_button_view.
          // contact_status_indication is the other layout that the View[] overload also handles.
          return new ContactStatusIndicationBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for contact_status_indication is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTATTACHMENTPREVIEW: {
        if ("layout/content_attachment_preview_0".equals(tag)) {
          return new ContentAttachmentPreviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_attachment_preview is invalid. Received: " + tag);
      }
      // Three tags lead to three binding classes for one layout, each chosen by an exact string
      // match. Example: a view tagged layout-land/content_start_activity_0 fails the small check,
      // passes the land check and yields ContentStartActivityBindingLandImpl. Any tag outside
      // these three reaches the throw at the end of the case.
      case  LAYOUT_CONTENTSTARTACTIVITY: {
        // Each check is an exact equals against a distinct string, so at most one can succeed, and
        // reordering these three ifs would not change the class returned for any tag.
        if ("layout-small/content_start_activity_0".equals(tag)) {
          return new ContentStartActivityBindingSmallImpl(component, view);
        }
        if ("layout-land/content_start_activity_0".equals(tag)) {
          return new ContentStartActivityBindingLandImpl(component, view);
        }
        // Default-folder variant, reached only after both qualified tags have failed to match.
        if ("layout/content_start_activity_0".equals(tag)) {
          return new ContentStartActivityBindingImpl(component, view);
        }
        // The message names the layout but not which variants were expected. A tag such as one
        // from an unlisted folder qualifier lands here even though the layout itself is known.
        throw new IllegalArgumentException("The tag for content_start_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGACCESSFAILED: {
        if ("layout/dialog_access_failed_0".equals(tag)) {
          return new DialogAccessFailedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_access_failed is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGALLOWBRINGAPPTOFOREGROUND: {
        if ("layout/dialog_allow_bring_app_to_foreground_0".equals(tag)) {
          return new DialogAllowBringAppToForegroundBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_allow_bring_app_to_foreground is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDEVICEDETAILS: {
        if ("layout/dialog_device_details_0".equals(tag)) {
          return new DialogDeviceDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_device_details is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDISPLAYMODE: {
        if ("layout/dialog_display_mode_0".equals(tag)) {
          return new DialogDisplayModeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_display_mode is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDOWNLOADUPDATESTEPS: {
        if ("layout/dialog_download_update_steps_0".equals(tag)) {
          return new DialogDownloadUpdateStepsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_download_update_steps is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGINCOMINGPTTINDICATIONTYPE: {
        if ("layout/dialog_incoming_ptt_indication_type_0".equals(tag)) {
          return new DialogIncomingPttIndicationTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_incoming_ptt_indication_type is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMANDATORYUPGRADEAFTERFIVEMINUTES: {
        if ("layout/dialog_mandatory_upgrade_after_five_minutes_0".equals(tag)) {
          return new DialogMandatoryUpgradeAfterFiveMinutesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_mandatory_upgrade_after_five_minutes is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMANDATORYUPGRADEVERSION: {
        if ("layout/dialog_mandatory_upgrade_version_0".equals(tag)) {
          return new DialogMandatoryUpgradeVersionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_mandatory_upgrade_version is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGNOTIFICATIONTYPE: {
        if ("layout/dialog_notification_type_0".equals(tag)) {
          return new DialogNotificationTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_notification_type is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGOPENSETTINGSFORBACKGROUNDLOCATIONPERMISSION: {
        if ("layout/dialog_open_settings_for_background_location_permission_0".equals(tag)) {
          return new DialogOpenSettingsForBackgroundLocationPermissionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_open_settings_for_background_location_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGOPENSETTINGSFORLIMTEDFUNCIONALITY: {
        if ("layout/dialog_open_settings_for_limted_funcionality_0".equals(tag)) {
          return new DialogOpenSettingsForLimtedFuncionalityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_open_settings_for_limted_funcionality is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGRECOMMENDEDUPDATEVERSION: {
        if ("layout/dialog_recommended_update_version_0".equals(tag)) {
          return new DialogRecommendedUpdateVersionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_recommended_update_version is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREMOVECALLLOG: {
        if ("layout/dialog_remove_call_log_0".equals(tag)) {
          return new DialogRemoveCallLogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_remove_call_log is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSHOWSETTINGS: {
        if ("layout/dialog_show_settings_0".equals(tag)) {
          return new DialogShowSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_show_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGUNASSIGNEDUSER: {
        if ("layout/dialog_unassigned_user_0".equals(tag)) {
          return new DialogUnassignedUserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_unassigned_user is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGUPDATEREASON: {
        if ("layout/dialog_update_reason_0".equals(tag)) {
          return new DialogUpdateReasonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_update_reason is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGUSEBACKGROUNDLOCATIONPERMISSION: {
        if ("layout/dialog_use_background_location_permission_0".equals(tag)) {
          return new DialogUseBackgroundLocationPermissionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_use_background_location_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTATTACHMENTVIDEO: {
        if ("layout/fragment_attachment_video_0".equals(tag)) {
          return new FragmentAttachmentVideoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_attachment_video is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCAMERAMAPCARD: {
        if ("layout/fragment_camera_map_card_0".equals(tag)) {
          return new FragmentCameraMapCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_camera_map_card is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEMERGENCYMODE: {
        if ("layout/fragment_emergency_mode_0".equals(tag)) {
          return new FragmentEmergencyModeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_emergency_mode is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGEOLOCATION: {
        if ("layout/fragment_geo_location_0".equals(tag)) {
          return new FragmentGeoLocationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_geo_location is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAPSEARCH: {
        if ("layout/fragment_map_search_0".equals(tag)) {
          return new FragmentMapSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_map_search is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAPTYPEANDFILTERS: {
        if ("layout/fragment_map_type_and_filters_0".equals(tag)) {
          return new FragmentMapTypeAndFiltersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_map_type_and_filters is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNOTIFICATIONSSETTINGS: {
        if ("layout/fragment_notifications_settings_0".equals(tag)) {
          return new FragmentNotificationsSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_notifications_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOTPLOGININSERTPHONE: {
        if ("layout/fragment_otp_login_insert_phone_0".equals(tag)) {
          return new FragmentOtpLoginInsertPhoneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_otp_login_insert_phone is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOTPLOGINVERIFYCODE: {
        if ("layout/fragment_otp_login_verify_code_0".equals(tag)) {
          return new FragmentOtpLoginVerifyCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_otp_login_verify_code is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPREFERENCES: {
        if ("layout/fragment_preferences_0".equals(tag)) {
          return new FragmentPreferencesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_preferences is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREGISTERUSERDETAILS: {
        if ("layout/fragment_register_user_details_0".equals(tag)) {
          return new FragmentRegisterUserDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_register_user_details is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHOPTIONS: {
        if ("layout/fragment_search_options_0".equals(tag)) {
          return new FragmentSearchOptionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_options is invalid. Received: " + tag);
      }
      case  LAYOUT_GLOBALSEARCHLOADMORE: {
        if ("layout/global_search_load_more_0".equals(tag)) {
          return new GlobalSearchLoadMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for global_search_load_more is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTROWCONTACT: {
        if ("layout/list_row_contact_0".equals(tag)) {
          return new ListRowContactBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_row_contact is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTROWINCOMINGCHATMESSAGEWITHHEADER: {
        if ("layout/list_row_incoming_chat_message_with_header_0".equals(tag)) {
          return new ListRowIncomingChatMessageWithHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_row_incoming_chat_message_with_header is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINTABHEADER: {
        if ("layout/main_tab_header_0".equals(tag)) {
          return new MainTabHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_tab_header is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPFILTERPART: {
        if ("layout/map_filter_part_0".equals(tag)) {
          return new MapFilterPartBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for map_filter_part is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPFRAGMENTLAYOUT: {
        if ("layout/map_fragment_layout_0".equals(tag)) {
          return new MapFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for map_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPSEARCHLISTROWCONTACT: {
        if ("layout/map_search_list_row_contact_0".equals(tag)) {
          return new MapSearchListRowContactBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for map_search_list_row_contact is invalid. Received: " + tag);
      }
      case  LAYOUT_MAPSEARCHVIEWPANEL: {
        if ("layout/map_search_view_panel_0".equals(tag)) {
          return new MapSearchViewPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for map_search_view_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_PDFFRAGMENTDIALOG: {
        if ("layout/pdf_fragment_dialog_0".equals(tag)) {
          return new PdfFragmentDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pdf_fragment_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_PRIVACYANDTERMSSETTINGS: {
        if ("layout/privacy_and_terms_settings_0".equals(tag)) {
          return new PrivacyAndTermsSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for privacy_and_terms_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_PRIVACYPOLICYSETTINGS: {
        if ("layout/privacy_policy_settings_0".equals(tag)) {
          return new PrivacyPolicySettingsBindingImpl(component, view);
        }
        // privacy_policy_settings, number 50, is the last case in this method. Numbers from 51
        // upward are routed to internalGetViewDataBinding1 instead.
        throw new IllegalArgumentException("The tag for privacy_policy_settings is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId has no case here. getDataBinder sends just 1 to 50 to this
    // method, and all of those have cases, so this null is not reached through that path.
    return null;
  }

  /**
   * Handles internal numbers 51 to 54, the second block chosen by getDataBinder. It follows the
   * same pattern as internalGetViewDataBinding0: match the exact tag, otherwise throw.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_RECORDINGLAYOUT: {
        if ("layout/recording_layout_0".equals(tag)) {
          return new RecordingLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recording_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SOUNDSETTINGSFRAGMENT: {
        if ("layout/sound_settings_fragment_0".equals(tag)) {
          return new SoundSettingsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sound_settings_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWBOTTOMNOTIFICATION: {
        if ("layout/view_bottom_notification_0".equals(tag)) {
          return new ViewBottomNotificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_bottom_notification is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHELP: {
        if ("layout/fragment_help_0".equals(tag)) {
          // The binding for fragment_help is HelpBinding, built directly from the single view like
          // the Impl classes above.
          return new HelpBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
      }
    }
    // Null for any number outside 51 to 54. getDataBinder only sends numbers 51 and above here,
    // and the table tops out at 54.
    return null;
  }

  /**
   * Resolves the binding for a single-root view. The R.layout id becomes an internal number; an
   * unknown id gives 0 and the method returns null without reading the tag. A known id requires a
   * non-null tag, and the number then selects the helper method that matches the tag and builds
   * the binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 when layoutId is not a key, so ids of layouts not listed in the
    // table end at the null return below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known. For a listed layout a missing tag is a
      // RuntimeException, not a null result, so callers see the two failures differently.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Shifts to zero-based and divides into blocks of 50. Number 50 gives 49 / 50 = 0 and number
      // 51 gives 50 / 50 = 1. A number of 101 or more would give 2, match no case and fall through
      // to null, so adding such a number would also need a new case and helper.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Also the result for any layout id missing from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Multi-root variant. Only action_control_button_view and contact_status_indication have cases,
   * and each receives the whole array. Any other known layout still has its tag read and
   * null-checked, then falls through to null, and a null or empty array returns null at once.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked first because the tag is taken from views[0]; an empty array would otherwise throw
    // ArrayIndexOutOfBoundsException at that read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the tags of any later views in the array are not
      // checked here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Switches directly on the internal number with no block split, since only the two numbers 1
      // and 8 have cases.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIONCONTROLBUTTONVIEW: {
          if ("layout/action_control_button_view_0".equals(tag)) {
            // Unlike the single-view path, which wraps one view, the caller's array is handed to
            // the constructor as it is.
            return new ActionControlButtonViewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for action_control_button_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTACTSTATUSINDICATION: {
          if ("layout/contact_status_indication_0".equals(tag)) {
            return new ContactStatusIndicationBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for contact_status_indication is invalid. Received: " + tag);
        }
      }
    }
    // Result for unknown layouts, for known layouts without a multi-root case and for arrays that
    // fail the length check.
    return null;
  }

  /**
   * Reverse lookup from a tag string to its R.layout id; a null or unknown tag gives 0. All three
   * content_start_activity tags return the same R.layout.content_start_activity id, so the folder
   * variant cannot be recovered from the result.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for an absent key, and that is checked before the Integer is
    // unboxed; unboxing a null would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a BR id to its name. Only id 0 is stored, returning "_all"; any other id gets null from
   * SparseArray.get, which is handed straight to the caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on every call holding exactly one mapper; the capacity of 1 matches the
   * single add.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written fully qualified because that mapper has the same simple name as this class,
    // DataBinderMapperImpl, so an import of it would clash.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose static block runs on first access, which is the first convertBrIdToString
   * call, so its table is not built when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Initial capacity 1 fits the single entry put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only BR id this mapper can name.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Built lazily, like InnerBrLookup, on the first getLayoutId call. It holds one entry per tag:
   * 54 layouts plus the two extra content_start_activity variants, which makes 56.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The 55 passed here is HashMap's initial capacity, not a fixed entry limit. With the default
     * 0.75 load factor, a table of 64 passes its threshold of 48 while the 56 entries are added,
     * and grows once.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(55);

    static {
      // Each key is the exact tag string tested in the getDataBinder switches, and each value is
      // the matching R.layout id. A tag accepted there with no entry here makes getLayoutId return
      // 0 for that tag.
      sKeys.put("layout/action_control_button_view_0", com.vellerex.italk.R.layout.action_control_button_view);
      sKeys.put("layout/activity_select_contact_0", com.vellerex.italk.R.layout.activity_select_contact);
      sKeys.put("layout/activity_start_0", com.vellerex.italk.R.layout.activity_start);
      sKeys.put("layout/attachment_panel_0", com.vellerex.italk.R.layout.attachment_panel);
      sKeys.put("layout/call_controls_layout_0", com.vellerex.italk.R.layout.call_controls_layout);
      sKeys.put("layout/call_log_item_0", com.vellerex.italk.R.layout.call_log_item);
      sKeys.put("layout/contact_quick_actions_bar_0", com.vellerex.italk.R.layout.contact_quick_actions_bar);
      sKeys.put("layout/contact_status_indication_0", com.vellerex.italk.R.layout.contact_status_indication);
      sKeys.put("layout/content_attachment_preview_0", com.vellerex.italk.R.layout.content_attachment_preview);
      // Three keys map to one value. HashMap keeps all three because the keys differ; only the
      // values repeat.
      sKeys.put("layout-small/content_start_activity_0", com.vellerex.italk.R.layout.content_start_activity);
      sKeys.put("layout-land/content_start_activity_0", com.vellerex.italk.R.layout.content_start_activity);
      sKeys.put("layout/content_start_activity_0", com.vellerex.italk.R.layout.content_start_activity);
      sKeys.put("layout/dialog_access_failed_0", com.vellerex.italk.R.layout.dialog_access_failed);
      sKeys.put("layout/dialog_allow_bring_app_to_foreground_0", com.vellerex.italk.R.layout.dialog_allow_bring_app_to_foreground);
      sKeys.put("layout/dialog_device_details_0", com.vellerex.italk.R.layout.dialog_device_details);
      sKeys.put("layout/dialog_display_mode_0", com.vellerex.italk.R.layout.dialog_display_mode);
      sKeys.put("layout/dialog_download_update_steps_0", com.vellerex.italk.R.layout.dialog_download_update_steps);
      sKeys.put("layout/dialog_incoming_ptt_indication_type_0", com.vellerex.italk.R.layout.dialog_incoming_ptt_indication_type);
      sKeys.put("layout/dialog_mandatory_upgrade_after_five_minutes_0", com.vellerex.italk.R.layout.dialog_mandatory_upgrade_after_five_minutes);
      sKeys.put("layout/dialog_mandatory_upgrade_version_0", com.vellerex.italk.R.layout.dialog_mandatory_upgrade_version);
      sKeys.put("layout/dialog_notification_type_0", com.vellerex.italk.R.layout.dialog_notification_type);
      sKeys.put("layout/dialog_open_settings_for_background_location_permission_0", com.vellerex.italk.R.layout.dialog_open_settings_for_background_location_permission);
      sKeys.put("layout/dialog_open_settings_for_limted_funcionality_0", com.vellerex.italk.R.layout.dialog_open_settings_for_limted_funcionality);
      sKeys.put("layout/dialog_recommended_update_version_0", com.vellerex.italk.R.layout.dialog_recommended_update_version);
      sKeys.put("layout/dialog_remove_call_log_0", com.vellerex.italk.R.layout.dialog_remove_call_log);
      sKeys.put("layout/dialog_show_settings_0", com.vellerex.italk.R.layout.dialog_show_settings);
      sKeys.put("layout/dialog_unassigned_user_0", com.vellerex.italk.R.layout.dialog_unassigned_user);
      sKeys.put("layout/dialog_update_reason_0", com.vellerex.italk.R.layout.dialog_update_reason);
      sKeys.put("layout/dialog_use_background_location_permission_0", com.vellerex.italk.R.layout.dialog_use_background_location_permission);
      sKeys.put("layout/fragment_attachment_video_0", com.vellerex.italk.R.layout.fragment_attachment_video);
      sKeys.put("layout/fragment_camera_map_card_0", com.vellerex.italk.R.layout.fragment_camera_map_card);
      sKeys.put("layout/fragment_emergency_mode_0", com.vellerex.italk.R.layout.fragment_emergency_mode);
      sKeys.put("layout/fragment_geo_location_0", com.vellerex.italk.R.layout.fragment_geo_location);
      sKeys.put("layout/fragment_map_search_0", com.vellerex.italk.R.layout.fragment_map_search);
      sKeys.put("layout/fragment_map_type_and_filters_0", com.vellerex.italk.R.layout.fragment_map_type_and_filters);
      sKeys.put("layout/fragment_notifications_settings_0", com.vellerex.italk.R.layout.fragment_notifications_settings);
      sKeys.put("layout/fragment_otp_login_insert_phone_0", com.vellerex.italk.R.layout.fragment_otp_login_insert_phone);
      sKeys.put("layout/fragment_otp_login_verify_code_0", com.vellerex.italk.R.layout.fragment_otp_login_verify_code);
      sKeys.put("layout/fragment_preferences_0", com.vellerex.italk.R.layout.fragment_preferences);
      sKeys.put("layout/fragment_register_user_details_0", com.vellerex.italk.R.layout.fragment_register_user_details);
      sKeys.put("layout/fragment_search_options_0", com.vellerex.italk.R.layout.fragment_search_options);
      sKeys.put("layout/global_search_load_more_0", com.vellerex.italk.R.layout.global_search_load_more);
      sKeys.put("layout/list_row_contact_0", com.vellerex.italk.R.layout.list_row_contact);
      sKeys.put("layout/list_row_incoming_chat_message_with_header_0", com.vellerex.italk.R.layout.list_row_incoming_chat_message_with_header);
      sKeys.put("layout/main_tab_header_0", com.vellerex.italk.R.layout.main_tab_header);
      sKeys.put("layout/map_filter_part_0", com.vellerex.italk.R.layout.map_filter_part);
      sKeys.put("layout/map_fragment_layout_0", com.vellerex.italk.R.layout.map_fragment_layout);
      sKeys.put("layout/map_search_list_row_contact_0", com.vellerex.italk.R.layout.map_search_list_row_contact);
      sKeys.put("layout/map_search_view_panel_0", com.vellerex.italk.R.layout.map_search_view_panel);
      sKeys.put("layout/pdf_fragment_dialog_0", com.vellerex.italk.R.layout.pdf_fragment_dialog);
      sKeys.put("layout/privacy_and_terms_settings_0", com.vellerex.italk.R.layout.privacy_and_terms_settings);
      sKeys.put("layout/privacy_policy_settings_0", com.vellerex.italk.R.layout.privacy_policy_settings);
      sKeys.put("layout/recording_layout_0", com.vellerex.italk.R.layout.recording_layout);
      sKeys.put("layout/sound_settings_fragment_0", com.vellerex.italk.R.layout.sound_settings_fragment);
      sKeys.put("layout/view_bottom_notification_0", com.vellerex.italk.R.layout.view_bottom_notification);
      // fragment_help maps to R.layout.fragment_help even though its binding class is HelpBinding,
      // because each key follows the layout name, not the class name.
      sKeys.put("layout/fragment_help_0", com.vellerex.italk.R.layout.fragment_help);
    }
  }
}
