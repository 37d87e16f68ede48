/*
 * Wires ChatFragment up at runtime. onCreate installs this fragment's own view-change notifier,
 * then init_ loads strings and dimensions, reads fragment arguments, fetches manager and adapter
 * instances, restores saved state and calls afterInject, all before the base onCreate. After
 * onViewCreated the notifier calls onViewChanged, which looks up each child view under the root
 * from onCreateView and then calls afterViews; onDestroyView clears those references. Several
 * UI-changing methods hand their base versions to UiThreadExecutor for the main thread, and
 * downloadAtBackground goes to BackgroundExecutor. FragmentBuilder_ writes the argument Bundle
 * that injectFragmentArguments_ reads back.
 */
package com.vellerex.italk.gui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager_;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.ChatManager_;
import com.vellerex.italk.gui.managers.DisplayAppManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.gui.views.adapters.ChatAdapter_;
import com.pelberen.sdk.common.SoundManager_;
import com.pelberen.sdk.models.chat.ChatMessage;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatFragment_ extends ChatFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle keys written by FragmentBuilder_ and read by injectFragmentArguments_; changing one
     * side alone leaves the matching field at its default without any error.
     */
    public static final String CHAT_CONVERSATION_ID_ARG = "chatConversationId";
    public static final String IS_READ_ONLY_ARG = "isReadOnly";
    public static final String CONTACT_DISPLAY_NAME_ARG = "contactDisplayName";
    public static final String CONTACT_IMAGE_URI_ARG = "contactImageUri";
    public static final String FOCUS_CHAT_MESSAGE_ID_ARG = "focusChatMessageId";
    public static final String IS_MUTED_ARG = "isMuted";
    /**
     * Root view from onCreateView that internalFindViewById searches; it is null before
     * onCreateView and again after onDestroyView.
     */
    private View contentView_;
    /**
     * Holds the listeners registered during init_ and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store behind getBean and putBean, keyed by class; a second put for the same
     * class replaces the first value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets registerOnViewChangedListener in init_ attach to it;
        // the previous one is put back after super.onCreate, so objects created later do not
        // register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so resource, argument, dependency and restored fields
        // are already set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // With no view yet, or after onDestroyView, lookups return null instead of throwing, so
        // onViewChanged would then set every view field to null.
        if (view == null) {
            return null;
        }
        // The cast is unchecked; an id bound to a field of another view type fails with
        // ClassCastException at the assignment in onViewChanged.
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; only when it returns null is fragment_chat
        // inflated, with attachToRoot false so the fragment manager attaches it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view after the base cleanup drops references to the
        // destroyed hierarchy; the next onCreateView and onViewCreated pair binds fresh ones.
        contentView_ = null;
        chatListRecyclerView = null;
        messageEditText = null;
        relativeLayoutDate = null;
        textViewDate = null;
        imageViewAttachFileButton = null;
        imageViewAttachImageButton = null;
        textViewUnavailable = null;
        audioRecordView = null;
        cardViewEditText = null;
        rootView = null;
        layoutMessage = null;
        replayChatView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Relies on getActivity() being non-null, which holds because onCreate runs while the
        // fragment is attached.
        Resources resources_ = getActivity().getResources();
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        removeMessage = resources_.getString(R.string.remove_message);
        sendAgain = resources_.getString(R.string.send_again);
        copyMessage = resources_.getString(R.string.copy_message);
        // getDimensionPixelOffset truncates the converted value, while the getDimensionPixelSize
        // calls below round it and keep any non-zero size at least one pixel; 10.6px becomes 10
        // here but 11 below.
        unreadMessagesMarginTop = resources_.getDimensionPixelOffset(R.dimen.unread_messages_margin_top);
        attachmentPanelMargin = resources_.getDimensionPixelOffset(R.dimen.attachment_panel_side_margin);
        attachmentPanelBottomMargin = resources_.getDimensionPixelOffset(R.dimen.attachment_panel_bottom_margin);
        revealAnimationEndMargin = resources_.getDimensionPixelOffset(R.dimen.revealAnimationEndMargin);
        dialog_remove_contact_width = resources_.getDimensionPixelSize(R.dimen.dialog_remove_contact_width);
        dialog_remove_contact_height = resources_.getDimensionPixelSize(R.dimen.dialog_remove_contact_height);
        dialog_remove_contact_text_padding = resources_.getDimensionPixelSize(R.dimen.dialog_remove_contact_text_padding);
        dialog_remove_contact_text_line_space = resources_.getDimensionPixelSize(R.dimen.dialog_remove_contact_text_line_space);
        dialog_remove_contact_text_height = resources_.getDimensionPixelSize(R.dimen.dialog_remove_contact_text_height);
        minimum_record_time = resources_.getInteger(R.integer.minimum_record_time);
        // Arguments go in before restoreSavedInstanceState_, so for focusChatMessageId and
        // isMuted, which are in both, a saved value overrides the argument after recreation.
        injectFragmentArguments_();
        chatManager = ChatManager_.getInstance_(getActivity());
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        soundManager = SoundManager_.getInstance_(getActivity());
        // The adapter is the one dependency given this fragment as well as the activity.
        mChatAdapter = ChatAdapter_.getInstance_(getActivity(), this);
        applicationDataManager = ApplicationDataManager_.getInstance_(getActivity());
        permissionsManager = PermissionsManager_.getInstance_(getActivity());
        voiceManager = VoiceManager_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        displayAppManager = DisplayAppManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
        // afterInject runs last, once resources, arguments, dependencies and restored state are
        // all in place.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on the listeners registered in init_, which can now find views
        // because contentView_ was set in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Usage example: builder().chatConversationId(id).isMuted(true).build() yields a ChatFragment_
     * whose onCreate sees both values.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; returns null when nothing was put for that class.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up under the root view; an id missing from the layout leaves its
        // field null.
        chatListRecyclerView = hasViews.internalFindViewById(R.id.chatListRecyclerView);
        messageEditText = hasViews.internalFindViewById(R.id.messageEditText);
        relativeLayoutDate = hasViews.internalFindViewById(R.id.relativeLayoutDate);
        textViewDate = hasViews.internalFindViewById(R.id.textViewDate);
        imageViewAttachFileButton = hasViews.internalFindViewById(R.id.imageViewAttachFileButton);
        imageViewAttachImageButton = hasViews.internalFindViewById(R.id.imageViewAttachImageButton);
        textViewUnavailable = hasViews.internalFindViewById(R.id.textViewUnavailable);
        audioRecordView = hasViews.internalFindViewById(R.id.audioRecordView);
        cardViewEditText = hasViews.internalFindViewById(R.id.cardViewEditText);
        rootView = hasViews.internalFindViewById(R.id.rootView);
        layoutMessage = hasViews.internalFindViewById(R.id.layoutMessage);
        replayChatView = hasViews.internalFindViewById(R.id.replayChatView);
        // afterViews runs only after every view field above is assigned.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Each field is set only when its key is present, so a missing key keeps the field's
        // current value, and a null Bundle changes nothing.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(CHAT_CONVERSATION_ID_ARG)) {
                chatConversationId = args.getString(CHAT_CONVERSATION_ID_ARG);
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
            if (args.containsKey(FOCUS_CHAT_MESSAGE_ID_ARG)) {
                focusChatMessageId = args.getString(FOCUS_CHAT_MESSAGE_ID_ARG);
            }
            if (args.containsKey(IS_MUTED_ARG)) {
                isMuted = args.getBoolean(IS_MUTED_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreSavedInstanceState_.
        outState.putLong("unreadMessagesCount", unreadMessagesCount);
        outState.putBoolean("isAttachmentPanelDisplayed", isAttachmentPanelDisplayed);
        outState.putParcelable("activeAudioPlayerUri", activeAudioPlayerUri);
        outState.putStringArrayList("messageList", messageList);
        outState.putString("focusChatMessageId", focusChatMessageId);
        outState.putBoolean("isMuted", isMuted);
        outState.putBoolean("isChatMessageActionMode", isChatMessageActionMode);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a fresh start there is no Bundle and every field keeps its default or argument value.
        if (savedInstanceState == null) {
            return;
        }
        // Keys missing from the Bundle come back as 0, false or null.
        unreadMessagesCount = savedInstanceState.getLong("unreadMessagesCount");
        isAttachmentPanelDisplayed = savedInstanceState.getBoolean("isAttachmentPanelDisplayed");
        activeAudioPlayerUri = savedInstanceState.getParcelable("activeAudioPlayerUri");
        messageList = savedInstanceState.getStringArrayList("messageList");
        focusChatMessageId = savedInstanceState.getString("focusChatMessageId");
        isMuted = savedInstanceState.getBoolean("isMuted");
        isChatMessageActionMode = savedInstanceState.getBoolean("isChatMessageActionMode");
    }

    @Override
    protected void addChatMessageToView(final ChatMessage chatMessage) {
        // Queues the base call on the main thread with no delay. ChatFragment_.super is needed
        // inside the anonymous Runnable; a plain call would reach this override and post itself
        // again without end.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatFragment_.super.addChatMessageToView(chatMessage);
            }
        }, 0L);
    }

    @Override
    public void setChatDisabledMode() {
        // Same main-thread hand-off as addChatMessageToView.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatFragment_.super.setChatDisabledMode();
            }
        }, 0L);
    }

    @Override
    protected void forceStopRecording(final boolean showAttachmentPanel) {
        // The flag is captured as a final value when the call is made and passed to the base
        // method when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatFragment_.super.forceStopRecording(showAttachmentPanel);
            }
        }, 0L);
    }

    @Override
    protected void setEnabledSendMessage(final boolean value) {
        // Same main-thread hand-off; value is captured at call time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatFragment_.super.setEnabledSendMessage(value);
            }
        }, 0L);
    }

    @Override
    protected void handleUIIncomingChatMessageEvent(final ChatMessage chatMessage) {
        // Lets incoming-message handling be called from any thread while the base logic runs on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatFragment_.super.handleUIIncomingChatMessageEvent(chatMessage);
            }
        }, 0L);
    }

    @Override
    protected void updateItem(final int position, final boolean outGoing) {
        // position and outGoing are captured at call time; the base method gets those values even
        // if the list changed before the task ran.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatFragment_.super.updateItem(position, outGoing);
            }
        }, 0L);
    }

    @Override
    protected void showCameraUnavailableDialog() {
        // Same main-thread hand-off as addChatMessageToView.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatFragment_.super.showCameraUnavailableDialog();
            }
        }, 0L);
    }

    @Override
    protected void downloadAtBackground(final ChatMessage chatMessage) {
        // Runs the base download on BackgroundExecutor, off the main thread, with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatFragment_.super.downloadAtBackground(chatMessage);
                } catch (Throwable e) {
                    // A throwable from the base download goes to the default uncaught-exception
                    // handler, so it is reported like a crash instead of vanishing inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Each setter stores one value in args under the key constants above and returns the builder
     * for chaining.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChatFragment> {

        @Override
        public ChatFragment build() {
            ChatFragment_ fragment_ = new ChatFragment_();
            // Arguments must be set before the fragment is added, since injectFragmentArguments_
            // reads getArguments() during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ chatConversationId(String chatConversationId) {
            args.putString(CHAT_CONVERSATION_ID_ARG, chatConversationId);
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

        public FragmentBuilder_ focusChatMessageId(String focusChatMessageId) {
            args.putString(FOCUS_CHAT_MESSAGE_ID_ARG, focusChatMessageId);
            return this;
        }

        public FragmentBuilder_ isMuted(boolean isMuted) {
            args.putBoolean(IS_MUTED_ARG, isMuted);
            return this;
        }
    }
}
