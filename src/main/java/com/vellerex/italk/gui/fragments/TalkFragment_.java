/*
 * Fills TalkFragment's annotated members and moves several of its methods onto other threads. In
 * onCreate, init_ reads string and dimension resources, copies fragment arguments into fields, and
 * fetches system services and manager singletons. It then overwrites part of that state from a
 * saved bundle before calling afterInject. Views are bound in onViewChanged after onViewCreated,
 * which then calls afterViews, and onDestroyView clears them again. Nine methods are re-posted to
 * the main thread, and setPttStateDelayed runs on a background thread after 50 ms.
 * FragmentBuilder_ stores the nine arguments that injectFragmentArguments_ later reads.
 */
package com.vellerex.italk.gui.fragments;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager_;
import com.vellerex.italk.gui.events.UIContactPttStateChangedEvent;
import com.vellerex.italk.gui.managers.ActivityManager_;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.ChatManager_;
import com.vellerex.italk.gui.managers.LocationManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.gui.managers.PelbeRenPresenceManager_;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;
import com.vellerex.italk.gui.views.widgets.PttButton;
import com.vellerex.italk.gui.views.widgets.VideoPttView;
import com.vellerex.italk.gui.views.widgets.controlsPanelView.ControlsPanelView;
import com.vellerex.italk.service.generalService.ChannelsButtonManager_;
import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.TransmissionType;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkFragment_
        extends TalkFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    /**
     * For contactId and the four booleans below, the argument keys double as saved-state keys, so
     * the builder and onSaveInstanceState write under the same names.
     */
    public final static String CONTACT_ID_ARG = "contactId";
    public final static String START_WITH_VIDEO_ARG = "startWithVideo";
    public final static String START_WITH_CHAT_ARG = "startWithChat";
    public final static String IS_SOUND_OUTPUT_VISIBLE_ARG = "isSoundOutputVisible";
    public final static String IS_VOLUME_VISIBLE_ARG = "isVolumeVisible";
    public final static String SEARCHED_CHAT_MESSAGE_ID_ARG = "searchedChatMessageId";
    public final static String IS_READ_ONLY_ARG = "isReadOnly";
    public final static String CONTACT_DISPLAY_NAME_ARG = "contactDisplayName";
    public final static String CONTACT_IMAGE_URI_ARG = "contactImageUri";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier current while onCreate runs lets
        // registerOnViewChangedListener in init_ attach to it. The previous notifier is put back
        // afterwards so listeners registered later by other objects are not added here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null until onCreateView has run and again after onDestroyView, so a lookup outside that
        // window gives null rather than failing.
        return ((contentView_ == null) ? ((T) null) : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence. The talk_fragment layout is inflated only
        // when that returns null, without attaching, since the fragment manager adds the view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.talk_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every bound view field is cleared so the fragment, which can outlive its view on the
        // back stack, does not keep the destroyed hierarchy alive; onViewChanged sets them again
        // when a new view is created.
        contentView_ = null;
        rootRelativeLayout = null;
        videoPttView = null;
        pttButton = null;
        controlsPanel = null;
        tabOpacityShadow = null;
        shadowView = null;
        statsContainer = null;
        statText = null;
        ChatFragmentContainer = null;
        imageViewArrowBack = null;
        dummyFocusedItem = null;
        textViewUserInDNDMode = null;
        textViewIdleMessage = null;
        imageViewCallControls = null;
        chatMessageActionBar = null;
        imageViewReplay = null;
        imageViewForward = null;
        imageViewCopy = null;
        imageViewDelete = null;
        imageViewBack = null;
        textViewMessageAmount = null;
        constraintLayoutPttButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Resources and system services come from the host activity, so init_ relies on running in
        // onCreate, when the fragment is attached and getActivity is non-null.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        talkingRes = resources_.getString(R.string.talking);
        videoDisableForGroup = resources_.getString(R.string.toast_video_disable_for_group);
        // getDimensionPixelOffset truncates the scaled value, while getDimensionPixelSize below
        // rounds it and gives at least one pixel for a non-zero size. For 10.6 px the first yields
        // 10 and the second 11.
        activeSpeakerImageSize = resources_.getDimensionPixelOffset(R.dimen.active_speaker_image_size);
        slideControlHeight = resources_.getDimensionPixelOffset(R.dimen.audio_source_icon_size);
        callControlVideoMarginBottom = resources_.getDimensionPixelSize(R.dimen.call_control_video_margin_bottom);
        callControlMarginBottom = resources_.getDimensionPixelSize(R.dimen.call_control_margin_bottom);
        // Arguments are read before the saved bundle, so on recreation restoreSavedInstanceState_
        // wins for keys present in both. searchedChatMessageId, isReadOnly, contactDisplayName and
        // contactImageUri have no saved entry and keep their argument values.
        injectFragmentArguments_();
        keyguardManager = ((KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE));
        powerManager = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE));
        chatManager = ChatManager_.getInstance_(getActivity());
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        voiceManager = VoiceManager_.getInstance_(getActivity());
        applicationDataManager = ApplicationDataManager_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        pelbeRenPresenceManager = PelbeRenPresenceManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        activityManager = ActivityManager_.getInstance_(getActivity());
        channelsButtonManager = ChannelsButtonManager_.getInstance_(getActivity());
        permissionsManager = PermissionsManager_.getInstance_(getActivity());
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(getActivity());
        // Only applied when a bundle exists, so a first creation keeps the argument values.
        restoreSavedInstanceState_(savedInstanceState);
        // Runs last, once resources, arguments, services, managers and restored state are in place
        // but before any view exists; views become usable only in afterViews.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, when contentView_ is already set, so onViewChanged can
        // find every view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanType) {
        return ((T) beans_.get(beanType));
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches contentView_. An id missing from the layout leaves its field null,
        // and a view of another class would fail its cast with ClassCastException.
        rootRelativeLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.rootRelativeLayout);
        videoPttView = (VideoPttView) hasViews.internalFindViewById(R.id.videoPttView);
        pttButton = (PttButton) hasViews.internalFindViewById(R.id.pttButton);
        controlsPanel = (ControlsPanelView) hasViews.internalFindViewById(R.id.controlsPanel);
        tabOpacityShadow = hasViews.internalFindViewById(R.id.tabOpacityShadow);
        shadowView = hasViews.internalFindViewById(R.id.shadowView);
        statsContainer = hasViews.internalFindViewById(R.id.statsContainer);
        statText = (TextView) hasViews.internalFindViewById(R.id.statText);
        ChatFragmentContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.ChatFragmentContainer);
        imageViewArrowBack = (ImageView) hasViews.internalFindViewById(R.id.imageViewArrowBack);
        dummyFocusedItem = hasViews.internalFindViewById(R.id.dummyFocusedItem);
        textViewUserInDNDMode = (TextView) hasViews.internalFindViewById(R.id.textViewUserInDNDMode);
        textViewIdleMessage = (TextView) hasViews.internalFindViewById(R.id.textViewIdleMessage);
        imageViewCallControls = (ImageView) hasViews.internalFindViewById(R.id.imageViewCallControls);
        chatMessageActionBar = (LinearLayout) hasViews.internalFindViewById(R.id.chatMessageActionBar);
        imageViewReplay = (ImageView) hasViews.internalFindViewById(R.id.imageViewReplay);
        imageViewForward = (ImageView) hasViews.internalFindViewById(R.id.imageViewForward);
        imageViewCopy = (ImageView) hasViews.internalFindViewById(R.id.imageViewCopy);
        imageViewDelete = (ImageView) hasViews.internalFindViewById(R.id.imageViewDelete);
        imageViewBack = (ImageView) hasViews.internalFindViewById(R.id.imageViewBack);
        textViewMessageAmount = (TextView) hasViews.internalFindViewById(R.id.textViewMessageAmount);
        constraintLayoutPttButton = (ConstraintLayout) hasViews.internalFindViewById(R.id.constraintLayoutPttButton);
        // Called only after every field above is bound, so afterViews may use any of them.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Each key is checked first so a field keeps its initial value when the builder never
            // set that argument; an unchecked read would overwrite it with null or false.
            if (args.containsKey(CONTACT_ID_ARG)) {
                contactId = args.getString(CONTACT_ID_ARG);
            }
            if (args.containsKey(START_WITH_VIDEO_ARG)) {
                startWithVideo = args.getBoolean(START_WITH_VIDEO_ARG);
            }
            if (args.containsKey(START_WITH_CHAT_ARG)) {
                startWithChat = args.getBoolean(START_WITH_CHAT_ARG);
            }
            if (args.containsKey(IS_SOUND_OUTPUT_VISIBLE_ARG)) {
                isSoundOutputVisible = args.getBoolean(IS_SOUND_OUTPUT_VISIBLE_ARG);
            }
            if (args.containsKey(IS_VOLUME_VISIBLE_ARG)) {
                isVolumeVisible = args.getBoolean(IS_VOLUME_VISIBLE_ARG);
            }
            if (args.containsKey(SEARCHED_CHAT_MESSAGE_ID_ARG)) {
                searchedChatMessageId = args.getString(SEARCHED_CHAT_MESSAGE_ID_ARG);
            }
            if (args.containsKey(IS_READ_ONLY_ARG)) {
                isReadOnly = args.getBoolean(IS_READ_ONLY_ARG);
            }
            if (args.containsKey(CONTACT_DISPLAY_NAME_ARG)) {
                contactDisplayName = args.getString(CONTACT_DISPLAY_NAME_ARG);
            }
            if (args.containsKey(CONTACT_IMAGE_URI_ARG)) {
                contactImageUri = args.getString(CONTACT_IMAGE_URI_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only contactId, the four argument booleans and two visibility flags are saved. The other
        // arguments are read again from the fragment's arguments, which survive recreation.
        outState.putString(CONTACT_ID_ARG, contactId);
        outState.putBoolean(START_WITH_VIDEO_ARG, startWithVideo);
        outState.putBoolean(START_WITH_CHAT_ARG, startWithChat);
        outState.putBoolean(IS_SOUND_OUTPUT_VISIBLE_ARG, isSoundOutputVisible);
        outState.putBoolean(IS_VOLUME_VISIBLE_ARG, isVolumeVisible);
        // These two flags have no argument, so their literal keys must match the ones read in
        // restoreSavedInstanceState_.
        outState.putBoolean("isMessageActionBarVisible", isMessageActionBarVisible);
        outState.putBoolean("isCallControlsDialogVisible", isCallControlsDialogVisible);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Read without containsKey checks because onSaveInstanceState writes all seven keys; a
        // missing key would give null or false.
        contactId = savedInstanceState.getString(CONTACT_ID_ARG);
        startWithVideo = savedInstanceState.getBoolean(START_WITH_VIDEO_ARG);
        startWithChat = savedInstanceState.getBoolean(START_WITH_CHAT_ARG);
        isSoundOutputVisible = savedInstanceState.getBoolean(IS_SOUND_OUTPUT_VISIBLE_ARG);
        isVolumeVisible = savedInstanceState.getBoolean(IS_VOLUME_VISIBLE_ARG);
        isMessageActionBarVisible = savedInstanceState.getBoolean("isMessageActionBarVisible");
        isCallControlsDialogVisible = savedInstanceState.getBoolean("isCallControlsDialogVisible");
    }

    @Override
    protected void setCallControlsImageView(final int resId) {
        // The parent method is queued on the main thread and this call returns at once, even from
        // the main thread. Callers on any thread may use it, and the UI work runs later in posting
        // order.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // TalkFragment_.super calls TalkFragment's own body; a plain call would re-enter
                // this override and post again without end.
                TalkFragment_.super.setCallControlsImageView(resId);
            }
        }, 0L);
    }

    @Override
    protected void onPttStateChanged(final UIContactPttStateChangedEvent uiContactPttStateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TalkFragment_.super.onPttStateChanged(uiContactPttStateEvent);
            }
        }, 0L);
    }

    @Override
    protected void setTextViewIdleMessage() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TalkFragment_.super.setTextViewIdleMessage();
            }
        }, 0L);
    }

    @Override
    protected void connectLocalTextureView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TalkFragment_.super.connectLocalTextureView();
            }
        }, 0L);
    }

    @Override
    protected void connectRemoteSurfaces() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TalkFragment_.super.connectRemoteSurfaces();
            }
        }, 0L);
    }

    @Override
    protected void disconnectLocalSurface() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TalkFragment_.super.disconnectLocalSurface();
            }
        }, 0L);
    }

    @Override
    protected void refreshActiveSpeaker(final boolean isRemote, final TransmissionType transmissionType) {
        // isRemote and transmissionType are captured as final, so the queued task uses the values
        // passed at call time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TalkFragment_.super.refreshActiveSpeaker(isRemote, transmissionType);
            }
        }, 0L);
    }

    @Override
    protected void setVideoEnabled() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TalkFragment_.super.setVideoEnabled();
            }
        }, 0L);
    }

    @Override
    protected void setPttStateUiThread(final PttState pttState) {
        // The state is applied only when the main-thread queue reaches it, so it can overwrite a
        // UI change made directly in the meantime.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TalkFragment_.super.setPttStateUiThread(pttState);
            }
        }, 0L);
    }

    @Override
    protected void setPttStateDelayed(final PttState pttState) {
        // The parent method runs on a background thread about 50 ms after this call, not on the
        // caller's thread, so it must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 50L, "") {
            @Override
            public void execute() {
                try {
                    TalkFragment_.super.setPttStateDelayed(pttState);
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler, so a failure
                    // is reported like an uncaught crash instead of being lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TalkFragment> {

        @Override
        public TalkFragment build() {
            TalkFragment_ fragment_ = new TalkFragment_();
            // The builder's args bundle becomes the fragment's arguments, read by
            // injectFragmentArguments_ in onCreate; each setter below fills it and returns the
            // builder so calls can be chained before build.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ contactId(String contactId) {
            // A null contactId is still stored, so containsKey is true and the field is set to
            // null.
            args.putString(CONTACT_ID_ARG, contactId);
            return this;
        }

        public FragmentBuilder_ startWithVideo(boolean startWithVideo) {
            args.putBoolean(START_WITH_VIDEO_ARG, startWithVideo);
            return this;
        }

        public FragmentBuilder_ startWithChat(boolean startWithChat) {
            args.putBoolean(START_WITH_CHAT_ARG, startWithChat);
            return this;
        }

        public FragmentBuilder_ isSoundOutputVisible(boolean isSoundOutputVisible) {
            args.putBoolean(IS_SOUND_OUTPUT_VISIBLE_ARG, isSoundOutputVisible);
            return this;
        }

        public FragmentBuilder_ isVolumeVisible(boolean isVolumeVisible) {
            args.putBoolean(IS_VOLUME_VISIBLE_ARG, isVolumeVisible);
            return this;
        }

        public FragmentBuilder_ searchedChatMessageId(String searchedChatMessageId) {
            // Read by injectFragmentArguments_ only; it is not written to saved state.
            args.putString(SEARCHED_CHAT_MESSAGE_ID_ARG, searchedChatMessageId);
            return this;
        }

        public FragmentBuilder_ isReadOnly(boolean isReadOnly) {
            args.putBoolean(IS_READ_ONLY_ARG, isReadOnly);
            return this;
        }

        public FragmentBuilder_ contactDisplayName(String contactDisplayName) {
            args.putString(CONTACT_DISPLAY_NAME_ARG, contactDisplayName);
            return this;
        }

        public FragmentBuilder_ contactImageUri(String contactImageUri) {
            args.putString(CONTACT_IMAGE_URI_ARG, contactImageUri);
            return this;
        }
    }

}
