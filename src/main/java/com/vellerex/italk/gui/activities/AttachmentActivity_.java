/*
 * Wires up the AttachmentActivity screen it extends, using the org.androidannotations runtime. In
 * onCreate it fills the manager and helper fields from their singleton getters, reads intent
 * extras, applies any saved state over them, and then calls baseAfterInject before the base
 * onCreate runs. Setting the content view fires onViewChanged, which binds the views and the
 * contact header fragment and then calls baseAfterViews and afterViews. Four base methods are
 * re-posted to the UI thread. IntentBuilder_ writes the same extra keys that injectExtras_ reads
 * back.
 */
package com.vellerex.italk.gui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager_;
import com.vellerex.italk.gui.fragments.ContactHeaderFragment;
import com.vellerex.italk.gui.managers.ActivityManager_;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.ApplicationVersionsManager_;
import com.vellerex.italk.gui.managers.ChatManager_;
import com.vellerex.italk.gui.managers.ContactImageManager_;
import com.vellerex.italk.gui.managers.LanguageManager_;
import com.vellerex.italk.gui.managers.LocationManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;
import com.vellerex.italk.gui.views.helpers.DisplayContactHelper_;
import com.vellerex.italk.gui.views.helpers.UpdateVersionDialogsHelper_;
import com.vellerex.italk.gui.views.widgets.inAppNotifications.InAppNotification;
import com.pelberen.sdk.common.SoundManager_;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.chat.ChatAttachmentType;
import com.pelberen.sdk.models.contacts.Contact;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttachmentActivity_
		extends AttachmentActivity
		implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * These keys name both the intent extras and the saved-state entries. IntentBuilder_ repeats
	 * them as literal strings, so a rename must change both places.
	 */
	public final static String SHOW_RECOMMENDED_UPDATE_EXTRA = "showRecommendedUpdate";
	public final static String CONTACT_ID_EXTRA = "contactId";
	public final static String ATTACHMENT_PATH_EXTRA = "attachmentPath";
	public final static String ATTACHMENT_TYPE_EXTRA = "attachmentType";
	public final static String CHAT_MESSAGE_ID_EXTRA = "chatMessageId";
	public final static String CHAT_CONVERSATION_ID_EXTRA = "chatConversationId";
	public final static String IS_READ_ONLY_EXTRA = "isReadOnly";
	public final static String CONTACT_DISPLAY_NAME_EXTRA = "contactDisplayName";
	public final static String CONTACT_IMAGE_URI_EXTRA = "contactImageUri";
	/**
	 * This notifier holds this activity as its only view-change listener. The listener is
	 * registered in init_ while this notifier is the current one.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Holds beans per class for this activity only. getBean returns null for a class that was
	 * never put.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Making this notifier current means the registerOnViewChangedListener call in init_
		// attaches to it. Swapping the previous notifier back afterwards leaves other components'
		// notifiers as they were.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		// The base onCreate runs after init_, so injected managers, extras and restored state are
		// already set when it executes.
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Inflating the layout goes through the setContentView override, which calls onViewChanged
		// and binds the views.
		setContentView(R.layout.activity_attachment);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	/**
	 * The order matters. Managers are set first, then extras, then saved state, and
	 * baseAfterInject runs last, when every field is filled.
	 */
	private void init_(Bundle savedInstanceState) {
		Resources resources_ = getResources();
		// The current notifier here is onViewChangedNotifier_, because onCreate swapped it in just
		// before calling this method.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		emergency_banner_height = resources_.getDimensionPixelSize(R.dimen.emergency_banner_height);
		locationManager = LocationManager_.getInstance_(this);
		permissionsManager = PermissionsManager_.getInstance_(this);
		applicationDataManager = ApplicationDataManager_.getInstance_(this);
		serviceConnectionManager = ServiceConnectionManager_.getInstance_(this);
		contactImageManager = ContactImageManager_.getInstance_(this);
		settingsManager = SettingsManager_.getInstance_(this);
		voiceManager = VoiceManager_.getInstance_(this);
		addressBookManager = AddressBookManager_.getInstance_(this);
		activityManager = ActivityManager_.getInstance_(this);
		languageManager = LanguageManager_.getInstance_(this);
		soundManager = SoundManager_.getInstance_(this);
		applicationVersionsManager = ApplicationVersionsManager_.getInstance_(this);
		updateVersionDialogsHelper = UpdateVersionDialogsHelper_.getInstance_(this, null);
		displayContactHelper = DisplayContactHelper_.getInstance_(this, null);
		chatManager = ChatManager_.getInstance_(this);
		injectExtras_();
		// Runs after injectExtras_, so on recreation the saved values replace the extras. On a
		// first launch the bundle is null and the extras stand.
		restoreSavedInstanceState_(savedInstanceState);
		baseAfterInject();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifying after inflation means the lookups in onViewChanged find the new views. The
		// same holds for the other two overloads.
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

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	@Override
	public <T> T getBean(Class<T> beanInterface) {
		Object result = beans_.get(beanInterface);
		// Unchecked cast. A bean stored under a mismatched class would fail only where the caller
		// uses the result.
		return (T) result;
	}

	@Override
	public <T> void putBean(Class<T> beanInterface, T bean) {
		beans_.put(beanInterface, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup returns null if the id is absent from the layout. It throws
		// ClassCastException if the id names a view of another type.
		coordinatorLayout = (CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout);
		imageViewDelete = (ImageView) hasViews.internalFindViewById(R.id.imageViewDelete);
		imageViewOpenWith = (ImageView) hasViews.internalFindViewById(R.id.imageViewOpenWith);
		imageViewDownload = (ImageView) hasViews.internalFindViewById(R.id.imageViewDownload);
		actionsBackground = hasViews.internalFindViewById(R.id.actionsBackground);
		// The header is a support-library fragment, so it is found through the support fragment
		// manager rather than by view id.
		contactHeaderFragment = (ContactHeaderFragment) findSupportFragmentById(R.id.contactHeaderFragment);
		// Base-class view setup runs before this screen's own afterViews.
		baseAfterViews();
		afterViews();
	}

	private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
		return getSupportFragmentManager().findFragmentById(id);
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		// A field changes only when its key is present. A missing key, or a null extras bundle,
		// keeps the field's current value.
		if (extras_!= null) {
			if (extras_.containsKey(SHOW_RECOMMENDED_UPDATE_EXTRA)) {
				showRecommendedUpdate = extras_.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
			}
			if (extras_.containsKey(CONTACT_ID_EXTRA)) {
				contactId = extras_.getString(CONTACT_ID_EXTRA);
			}
			if (extras_.containsKey(ATTACHMENT_PATH_EXTRA)) {
				attachmentPath = extras_.getString(ATTACHMENT_PATH_EXTRA);
			}
			if (extras_.containsKey(ATTACHMENT_TYPE_EXTRA)) {
				// The extra must be a ChatAttachmentType or null, otherwise the cast throws.
				attachmentType = ((ChatAttachmentType) extras_.getSerializable(ATTACHMENT_TYPE_EXTRA));
			}
			if (extras_.containsKey(CHAT_MESSAGE_ID_EXTRA)) {
				chatMessageId = extras_.getString(CHAT_MESSAGE_ID_EXTRA);
			}
			if (extras_.containsKey(CHAT_CONVERSATION_ID_EXTRA)) {
				chatConversationId = extras_.getString(CHAT_CONVERSATION_ID_EXTRA);
			}
			if (extras_.containsKey(IS_READ_ONLY_EXTRA)) {
				isReadOnly = extras_.getBoolean(IS_READ_ONLY_EXTRA);
			}
			if (extras_.containsKey(CONTACT_DISPLAY_NAME_EXTRA)) {
				contactDisplayName = extras_.getString(CONTACT_DISPLAY_NAME_EXTRA);
			}
			if (extras_.containsKey(CONTACT_IMAGE_URI_EXTRA)) {
				contactImageUri = extras_.getString(CONTACT_IMAGE_URI_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reads the extras so the fields follow the new intent. Saved state is not applied
		// again here.
		injectExtras_();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The update-dialog flags and firstLaunch have no intent extra, so they persist across
		// recreation only through these literal keys, which must match restoreSavedInstanceState_.
		savedInstanceState.putBoolean("failedUpdateDialogDisplay", failedUpdateDialogDisplay);
		savedInstanceState.putBoolean("updateRecommendedDialogDisplay", updateRecommendedDialogDisplay);
		savedInstanceState.putBoolean("updateStepDialogDisplay", updateStepDialogDisplay);
		savedInstanceState.putBoolean("updateReasonDialogDisplay", updateReasonDialogDisplay);
		savedInstanceState.putBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA, showRecommendedUpdate);
		savedInstanceState.putBoolean("firstLaunch", firstLaunch);
		savedInstanceState.putString(CONTACT_ID_EXTRA, contactId);
		savedInstanceState.putString(ATTACHMENT_PATH_EXTRA, attachmentPath);
		savedInstanceState.putSerializable(ATTACHMENT_TYPE_EXTRA, attachmentType);
		savedInstanceState.putString(CHAT_MESSAGE_ID_EXTRA, chatMessageId);
		savedInstanceState.putString(CHAT_CONVERSATION_ID_EXTRA, chatConversationId);
		savedInstanceState.putBoolean(IS_READ_ONLY_EXTRA, isReadOnly);
		savedInstanceState.putString(CONTACT_DISPLAY_NAME_EXTRA, contactDisplayName);
		savedInstanceState.putString(CONTACT_IMAGE_URI_EXTRA, contactImageUri);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		// Unlike injectExtras_, there is no containsKey check here. A missing boolean reads false
		// and a missing string reads null.
		failedUpdateDialogDisplay= savedInstanceState.getBoolean("failedUpdateDialogDisplay");
		updateRecommendedDialogDisplay= savedInstanceState.getBoolean("updateRecommendedDialogDisplay");
		updateStepDialogDisplay= savedInstanceState.getBoolean("updateStepDialogDisplay");
		updateReasonDialogDisplay= savedInstanceState.getBoolean("updateReasonDialogDisplay");
		showRecommendedUpdate= savedInstanceState.getBoolean(SHOW_RECOMMENDED_UPDATE_EXTRA);
		firstLaunch= savedInstanceState.getBoolean("firstLaunch");
		contactId= savedInstanceState.getString(CONTACT_ID_EXTRA);
		attachmentPath= savedInstanceState.getString(ATTACHMENT_PATH_EXTRA);
		attachmentType= (ChatAttachmentType) savedInstanceState.getSerializable(ATTACHMENT_TYPE_EXTRA);
		chatMessageId= savedInstanceState.getString(CHAT_MESSAGE_ID_EXTRA);
		chatConversationId= savedInstanceState.getString(CHAT_CONVERSATION_ID_EXTRA);
		isReadOnly= savedInstanceState.getBoolean(IS_READ_ONLY_EXTRA);
		contactDisplayName= savedInstanceState.getString(CONTACT_DISPLAY_NAME_EXTRA);
		contactImageUri= savedInstanceState.getString(CONTACT_IMAGE_URI_EXTRA);
	}

	@Override
	protected void updateEmergencyBanner() {
		// Runs the base implementation on the main thread with no delay, so a background caller
		// returns immediately.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AttachmentActivity_.super.updateEmergencyBanner();
			}
		}, 0L);
	}

	@Override
	protected void sendContactTransmissionChangeInAppNotification(final String contactId, final Contact activeSpeakerContact, final String activeSpeakerDisplayName, final TransmissionType transmissionType) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AttachmentActivity_.super.sendContactTransmissionChangeInAppNotification(contactId, activeSpeakerContact, activeSpeakerDisplayName, transmissionType);
			}
		}, 0L);
	}

	@Override
	protected void dismissInAppNotification(final InAppNotification inAppNotification) {
		// The base dismissal runs on the main thread 4000 ms after this call, so a notification
		// stays visible about four seconds.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AttachmentActivity_.super.dismissInAppNotification(inAppNotification);
			}
		}, 4000L);
	}

	@Override
	protected void showLocationRequestDialog() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AttachmentActivity_.super.showLocationRequestDialog();
			}
		}, 0L);
	}

	/**
	 * Builds an intent that targets AttachmentActivity_ and records the fragment it came from, so
	 * that startForResult can deliver the result to that fragment.
	 */
	public static class IntentBuilder_
			extends ActivityIntentBuilder<IntentBuilder_> {

		private Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, AttachmentActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), AttachmentActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), AttachmentActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Order of preference: support fragment, then platform fragment, then an Activity
			// context. Any other context falls through to a plain start.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!= null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						// A non-Activity context cannot receive a result, so requestCode is
						// dropped here.
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

		/**
		 * Each setter stores one extra under the same key that injectExtras_ reads and returns the
		 * builder for chaining.
		 */
		public IntentBuilder_ showRecommendedUpdate(boolean showRecommendedUpdate) {
			return super.extra("showRecommendedUpdate", showRecommendedUpdate);
		}

		public IntentBuilder_ contactId(String contactId) {
			return super.extra("contactId", contactId);
		}

		public IntentBuilder_ attachmentPath(String attachmentPath) {
			return super.extra("attachmentPath", attachmentPath);
		}

		public IntentBuilder_ attachmentType(ChatAttachmentType attachmentType) {
			return super.extra("attachmentType", attachmentType);
		}

		public IntentBuilder_ chatMessageId(String chatMessageId) {
			return super.extra("chatMessageId", chatMessageId);
		}

		public IntentBuilder_ chatConversationId(String chatConversationId) {
			return super.extra("chatConversationId", chatConversationId);
		}

		public IntentBuilder_ isReadOnly(boolean isReadOnly) {
			return super.extra("isReadOnly", isReadOnly);
		}

		public IntentBuilder_ contactDisplayName(String contactDisplayName) {
			return super.extra("contactDisplayName", contactDisplayName);
		}

		public IntentBuilder_ contactImageUri(String contactImageUri) {
			return super.extra("contactImageUri", contactImageUri);
		}
	}
}
