/*
 * Shows a countdown before emergency mode starts and, once the user's presence is emergency, the
 * emergency call state with the contact name and a running call duration. afterViews chooses
 * between the two views by presence. A once-per-second Timer calls decrementTimer, which re-reads
 * the remaining seconds from EmergencyManager, plays a tick, and switches to the emergency views
 * at zero or when presence turns emergency. The cancel button and the end-call area both open a
 * confirmation dialog, whose callbacks either leave the mode or resume the countdown.
 * showCancelEmergencyDialog records that the dialog is open, so it is shown again after the view
 * is rebuilt and the countdown is not rescheduled meanwhile. Event bus handlers update presence
 * and call state, and a second Timer refreshes the call duration each second while connected.
 */
package com.vellerex.italk.gui.fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UIConnectivityChangedEvent;
import com.vellerex.italk.gui.events.UIEmergencyCallStateChangeEvent;
import com.vellerex.italk.gui.events.UIMyUserPresenceChangeEvent;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.EmergencyManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.pelberen.sdk.models.Connectivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_emergency_mode)
public class EmergencyModeFragment extends BaseFragment implements DialogHelper.EmergencyDialogListener {
    private static final String LOG_TAG = EmergencyModeFragment.class.getName();

    @Bean
    ApplicationDataManager applicationDataManager;
    @Bean
    EmergencyManager emergencyManager;
    @Bean
    VoiceManager voiceManager;
    @Bean
    AddressBookManager addressBookManager;
    @Bean
    DialogHelper emergencyDialogHelper;

    @ViewById
    TextView textViewInitiatedEmergencyMode;
    @ViewById
    TextView textViewCountDown;
    @ViewById
    Button buttonCancel;
    @ViewById
    TextView textViewEmergencyCallState;
    @ViewById
    TextView textViewContactDisplayName;
    @ViewById
    RelativeLayout relativeLayoutEndEmergencyCall;
    @ViewById
    RelativeLayout relativeLayoutInitiateEmergencyMode;
    @ViewById
    ImageView imageViewArrowBack;
    /**
     * Shown in place of the contact name when the call data carries no name.
     */
    @StringRes
    protected String emergency_mode_no_contact;

    /**
     * Set only when the hosting context implements the interface, so every use checks for null
     * first.
     */
    EmergencyModeFragmentListener emergencyModeFragmentListener;

    /**
     * Drives the pre-emergency countdown display and is null when no countdown runs; it is created
     * and cancelled only inside synchronized methods.
     */
    Timer emergencyModeTimer;
    /**
     * Refreshes the call-duration text each second while the call is connected; null when stopped.
     */
    Timer emergencyCallDurationTimer;
    /**
     * Created lazily on the background thread in playEmergencyTickSound and released in onDestroy;
     * both touch it while holding this fragment's monitor.
     */
    MediaPlayer emergencyTickPlayer = null;
    /**
     * Never reset to false, so a destroyed instance cannot create a new player.
     */
    private boolean tickPlayerReleased = false;
    /**
     * True while the cancel dialog is open: set when the dialog is shown, cleared only by its
     * cancel callback, and saved and restored across recreation.
     */
    boolean showCancelEmergencyDialog = false;

    public interface EmergencyModeFragmentListener {
        void exit();
    }

    /**
     * If presence is already emergency, the countdown is skipped. Otherwise the countdown starts,
     * and it still falls back to the emergency views when zero seconds remain. A dialog that was
     * open before recreation is shown again.
     */
    @AfterViews
    public void afterViews() {

        if (applicationDataManager.getMyPresence().isEmergency()) {
            showEmergencyViews();
        } else {
            startSoonEmergencyCountDownTimer();
        }

        if (showCancelEmergencyDialog) {
            showCancelEmergencyDialog();
        }
    }

    /**
     * Click listeners are attached here and removed in onPause, so taps do nothing while paused.
     * Call data is read from VoiceManager on every resume, which restarts the duration timer that
     * onPause stopped if the call is still connected.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (buttonCancel != null) {
            buttonCancel.setOnClickListener(view -> stopSoonEmergencyMode());
        }

        if (relativeLayoutEndEmergencyCall != null) {
            relativeLayoutEndEmergencyCall.setOnClickListener(view -> stopEmergencyMode());
        }

        if (imageViewArrowBack != null) {
            imageViewArrowBack.setOnClickListener(view -> closeFragment());
        }

        setEmergencyCallData(voiceManager.getEmergencyContactDisplayName(), voiceManager.isEmergencyCallConnected());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (buttonCancel != null) {
            buttonCancel.setOnClickListener(null);
        }

        if (relativeLayoutEndEmergencyCall != null) {
            relativeLayoutEndEmergencyCall.setOnClickListener(null);
        }

        if (imageViewArrowBack != null) {
            imageViewArrowBack.setOnClickListener(null);
        }

        stopEmergencyCallTimer();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EmergencyModeFragmentListener) {
            emergencyModeFragmentListener = (EmergencyModeFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        emergencyModeFragmentListener = null;
    }

    @Override
    public void onDestroy() {
        // The countdown is cancelled first so no further ticks are scheduled from it.
        stopSoonEmergencyCountDownTimer();
        // A tick still queued on the background thread plays nothing once the player is released.
        synchronized (this) {
            tickPlayerReleased = true;
            if (emergencyTickPlayer != null) {
                emergencyTickPlayer.release();
                emergencyTickPlayer = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Ending an active emergency only asks for confirmation; the exit itself happens in
     * emergencyDialogOnOkClick.
     */
    private void stopEmergencyMode() {
        showCancelEmergencyDialog();
    }

    /**
     * Pauses the manager's timer as well as the display timer, so the remaining seconds stop
     * falling while the user decides; emergencyDialogOnCancelClick resumes both.
     */
    private void stopSoonEmergencyMode() {

        emergencyManager.pauseEmergencyTimer();
        stopSoonEmergencyCountDownTimer();
        showCancelEmergencyDialog();
    }

    /**
     * Shows the remaining seconds at once, then schedules decrementTimer after a 1000 ms delay and
     * every 1000 ms after that. For example, with 5 seconds left the label reads 5 immediately and
     * is refreshed from the manager on each tick. While the dialog is open, the label is updated
     * but no timer is scheduled.
     */
    private synchronized void startSoonEmergencyCountDownTimer() {

        int leftSeconds = emergencyManager.getEmergencyLeftSeconds();
        // Zero seconds left or an emergency presence means the countdown is over, so the emergency
        // views are shown directly.
        if (leftSeconds == 0 || applicationDataManager.getMyPresence().isEmergency()) {
            showEmergencyViews();
            return;
        }

        if (textViewCountDown != null) {
            textViewCountDown.setText(Integer.toString(leftSeconds));
        }

        if (!showCancelEmergencyDialog) {
            emergencyModeTimer = new Timer(LOG_TAG + "-emergency seconds display");
            emergencyModeTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    decrementTimer();
                }
            }, 1000, 1000);
        }
    }

    /**
     * Does nothing when no countdown runs. The field is cleared after cancel so a later start
     * creates a fresh Timer, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private synchronized void stopSoonEmergencyCountDownTimer() {
        if (emergencyModeTimer == null) {
            return;
        }

        emergencyModeTimer.cancel();
        emergencyModeTimer = null;
    }

    private void closeFragment() {
        super.onBackPressed();
    }

    /**
     * Tells the host to exit before restoring the presence held before emergency mode.
     */
    private void setPresenceToPreviousPresence() {
        if (emergencyModeFragmentListener != null) {
            emergencyModeFragmentListener.exit();
        }
        applicationDataManager.returnToPreviousPresence();
    }

    //region UI functions

    @UiThread
    protected void showEmergencyViews() {

        // Hides the countdown panel and reveals the call state and contact name; INVISIBLE, unlike
        // GONE, keeps the hidden panel's space in the layout.
        if (relativeLayoutInitiateEmergencyMode != null) {
            relativeLayoutInitiateEmergencyMode.setVisibility(View.INVISIBLE);
        }

        if (textViewEmergencyCallState != null) {
            textViewEmergencyCallState.setVisibility(View.VISIBLE);
        }

        if (textViewContactDisplayName != null) {
            textViewContactDisplayName.setVisibility(View.VISIBLE);
        }
    }

    private void showCancelEmergencyDialog() {
        // The flag is set before showing, so state saved while the dialog is open brings it back
        // after recreation.
        showCancelEmergencyDialog = true;
        emergencyDialogHelper.showCancelEmergencyDialog(getContext(), this);
    }

    /**
     * Runs off the UI thread. The released check comes first so the player is not recreated after
     * onDestroy; a null context or a failed MediaPlayer.create, which returns null, leaves nothing
     * to play.
     */
    @Background
    protected synchronized void playEmergencyTickSound() {
        if (tickPlayerReleased) {
            return;
        }
        if (emergencyTickPlayer == null && getContext() != null) {
            emergencyTickPlayer = MediaPlayer.create(getContext(), R.raw.tick);
        }

        if (emergencyTickPlayer == null) {
            return;
        }

        emergencyTickPlayer.start();
    }

    /**
     * Called from the Timer thread, but runs on the UI thread. The number shown is read from
     * EmergencyManager rather than counted here, so pausing or resuming the manager is reflected
     * directly. Reaching zero or an emergency presence stops the countdown and switches views.
     */
    @UiThread
    protected void decrementTimer() {

        playEmergencyTickSound();

        int leftSeconds = emergencyManager.getEmergencyLeftSeconds();

        if (textViewCountDown != null) {
            textViewCountDown.setText(Integer.toString(leftSeconds));
        }

        if (leftSeconds == 0 || applicationDataManager.getMyPresence().isEmergency()) {
            stopSoonEmergencyCountDownTimer();
            showEmergencyViews();
        }
    }

    /**
     * A null name shows the no-contact text. When not connected, an empty or null name blanks the
     * state line, while a named contact shows the connecting text. For example, name null and not
     * connected gives the no-contact name and an empty state line. When connected, the duration
     * timer takes over the state line.
     */
    @UiThread
    protected void setEmergencyCallData(String contactDisplayName, boolean isConnected) {

        if (textViewContactDisplayName != null) {
            textViewContactDisplayName.setText(contactDisplayName != null ? contactDisplayName : emergency_mode_no_contact);
        }

        if (isConnected) {
            startEmergencyCallDurationTimer();
        } else {
            stopEmergencyCallTimer();

            if (textViewEmergencyCallState != null) {
                if (TextUtils.isEmpty(contactDisplayName)) {
                    textViewEmergencyCallState.setText("");
                } else {
                    textViewEmergencyCallState.setText(R.string.connecting);
                }
            }
        }
    }

    /**
     * Handles the disconnected case like setEmergencyCallData, but chooses between blank and
     * connecting by whether VoiceManager still holds an emergency contact id, since this path
     * receives no contact name.
     */
    @UiThread
    protected void setEmergencyCallConnectivityData(boolean isConnected) {

        if (isConnected) {
            startEmergencyCallDurationTimer();
        } else {
            stopEmergencyCallTimer();

            if (textViewEmergencyCallState != null) {
                final String contactId = voiceManager.getEmergencyContactId();
                if (TextUtils.isEmpty(contactId)) {
                    textViewEmergencyCallState.setText("");
                } else {
                    textViewEmergencyCallState.setText(R.string.connecting);
                }
            }
        }
    }

    /**
     * Formats the time since the call started as hours, minutes and seconds. For example, 3725000
     * ms elapsed gives 3725 s, 62 min and 1 h, shown as 01:02:05. With no start time, the text is
     * left unchanged.
     */
    @UiThread
    protected void setEmergencyCallDurationTime() {

        Date startTime = voiceManager.getEmergencyCallStartTime();
        if (startTime == null) {
            return;
        }

        long diff = new Date().getTime() - startTime.getTime();

        long seconds = diff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        if (textViewEmergencyCallState != null) {
            textViewEmergencyCallState.setText(String.format("%02d:%02d:%02d", hours, minutes % 60, seconds % 60));
        }
    }

    /**
     * Any running duration timer is stopped first, so repeated connected updates do not stack
     * timers. The first refresh runs at once (delay 0), then every second.
     */
    private void startEmergencyCallDurationTimer() {
        stopEmergencyCallTimer();
        emergencyCallDurationTimer = new Timer(LOG_TAG + "-emeremergencyCallDurationTimergencyCountDownTimer");
        emergencyCallDurationTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                setEmergencyCallDurationTime();
            }
        }, 0, 1000);
    }

    /**
     * No-op without a timer; the reference is cleared because a cancelled Timer cannot be reused.
     */
    private void stopEmergencyCallTimer() {
        if (emergencyCallDurationTimer == null) {
            return;
        }

        emergencyCallDurationTimer.cancel();
        emergencyCallDurationTimer = null;
    }
    //endregion

    //region Events from backend

    @Subscribe
    public void onEvent(UIEmergencyCallStateChangeEvent event) {
        // The default EventBus thread mode is POSTING, so this handler may run on the poster's
        // thread; setEmergencyCallData moves its work to the UI thread itself.
        setEmergencyCallData(event.contactDisplayName, event.isConnected);
    }

    /**
     * Priority 10 makes this subscriber receive presence changes before lower-priority subscribers
     * in the same thread mode. Only a switch into emergency is acted on here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
    public void onEvent(UIMyUserPresenceChangeEvent event) {
        if (event.presence.isEmergency()) {
            stopSoonEmergencyCountDownTimer();
            showEmergencyViews();
        }
    }

    @Subscribe
    public void onEvent(UIConnectivityChangedEvent event) {

        // Connecting_Voice and Connected leave the displayed call state as it is; any other
        // connectivity is shown as the call not being connected.
        if (event.connectivity == Connectivity.Connecting_Voice || event.connectivity == Connectivity.Connected) {
            return;
        }

        setEmergencyCallConnectivityData(false);
    }

    //endregion

    //region Dialog callback

    @Override
    public void emergencyDialogOnOkClick() {

        // Confirming during an active emergency restores the previous presence. During the
        // countdown, it stops the manager's timer and exits without any presence change.
        if (applicationDataManager.getMyPresence().isEmergency()) {
            setPresenceToPreviousPresence();
        } else {
            emergencyManager.stopEmergencyTimer();
            if (emergencyModeFragmentListener != null) {
                emergencyModeFragmentListener.exit();
            }
        }
    }

    @Override
    public void emergencyDialogOnCancelClick() {
        // The flag must be cleared before restarting, because startSoonEmergencyCountDownTimer
        // schedules nothing while it is set. If presence is already emergency, the restart just
        // shows the emergency views.
        showCancelEmergencyDialog = false;
        emergencyManager.resumeEmergencyTimer();
        startSoonEmergencyCountDownTimer();
    }
    //endregion


}
