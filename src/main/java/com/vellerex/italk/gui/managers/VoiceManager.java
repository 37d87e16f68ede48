/*
 * Gives the GUI one entry point to the bound background service for push-to-talk, camera and video
 * surfaces, contact selection, emergency-call status and audio routing. Each method that reaches
 * the service first checks serviceConnectionManager.getBoundService(). When it is null, the method
 * returns a fixed fallback (false, null, 0, PttState.None, AudioSource.SPEAKER, or true for the
 * front camera) or does nothing. Most calls go to getVoipService(). Camera refresh and microphone
 * level go to getSipService(), and volume and audio-source calls go to the bound service itself.
 * Opening or pressing PTT also calls exitDndMode, and external PTT changes are posted on the
 * default EventBus.
 */
package com.vellerex.italk.gui.managers;

import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.vellerex.italk.gui.events.UIExternalPttEvent;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.pelberen.sdk.models.AudioSource;
import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.sip.MediaType;

import java.util.Date;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.EventBus;

/**
 * Built as an AndroidAnnotations bean, so serviceConnectionManager is filled only when the
 * instance comes from VoiceManager_.getInstance_. With a plain new VoiceManager() the field stays
 * null, and any call throws a NullPointerException.
 */
@EBean
public class VoiceManager {

    /**
     * The bound service is read again on every call rather than cached, so once the service is
     * unbound, later calls take their fallback path.
     */
    @Bean
    ServiceConnectionManager serviceConnectionManager;


    /**
     * Unlike closeCamera, this passes a null or empty sessionId straight through to the voip
     * service.
     */
    public boolean openCamera(String sessionId) {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().getVoipService().openCamera(sessionId);
    }

    public boolean closeCamera(String sessionId) {
        // A null or empty sessionId returns false without calling the service.
        if (serviceConnectionManager.getBoundService() == null || TextUtils.isEmpty(sessionId)) return false;

        return serviceConnectionManager.getBoundService().getVoipService().closeCamera(sessionId);
    }

    /**
     * The steps run in this order: the external PTT state is stored in the voip service, a press
     * also leaves do-not-disturb, and then the event is posted. With no bound service nothing is
     * stored and no event is posted.
     */
    public void externalPttIsPressed(boolean isPressed) {
        if (serviceConnectionManager.getBoundService() == null) return;

        serviceConnectionManager.getBoundService().getVoipService().setExternalPttPressed(isPressed);
        if (isPressed) {
            serviceConnectionManager.getBoundService().exitDndMode();
        }
        // Posted for both press and release, so UI listeners see both edges.
        EventBus.getDefault().post(new UIExternalPttEvent(isPressed));
    }

    public void setIsLastPTTIsVideoMode(boolean isVideo) {
        if (serviceConnectionManager.getBoundService() == null) return;

        serviceConnectionManager.getBoundService().getVoipService().setIsLastPTTIsVideoMode(isVideo);
    }

    public PttState getPttState(String sessionId, MediaType mediaType) {
        // With no service the state reads as PttState.None, not as an error.
        if (serviceConnectionManager.getBoundService() == null) return PttState.None;

        return serviceConnectionManager.getBoundService().getVoipService().getPttState(sessionId, mediaType);
    }

    /**
     * The isFront flag is passed on as-is to the voip service's switchCamera.
     */
    public boolean swapCameraDirection(String sessionId, boolean isFront) {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().getVoipService().switchCamera(sessionId, isFront);
    }

    /**
     * Returns openPTT's result. exitDndMode runs after it whether or not the open succeeded.
     */
    public boolean openPtt(String sessionId, MediaType mediaType) {
        if (serviceConnectionManager.getBoundService() == null) return false;

        boolean ans = serviceConnectionManager.getBoundService().getVoipService().openPTT(sessionId, mediaType);
        serviceConnectionManager.getBoundService().exitDndMode();
        return ans;
    }

    public void refreshCameraDevices() {
        if (serviceConnectionManager.getBoundService() == null) return;

        // Goes to the sip service, not the voip service like the other camera calls.
        serviceConnectionManager.getBoundService().getSipService().refreshCameraDevices();
    }


    /**
     * Do-not-disturb is left only when the toggle reports true. A false result leaves DND as it
     * was.
     */
    public void toggleAllCallsPtt() {
        if (serviceConnectionManager.getBoundService() == null) return;

        if (serviceConnectionManager.getBoundService().getVoipService().toggleAllCallsPtt()) {
            serviceConnectionManager.getBoundService().exitDndMode();
        }
    }

    public void setLocalVideoOrientation(boolean isLandscape) {
        if (serviceConnectionManager.getBoundService() == null) return;

        serviceConnectionManager.getBoundService().getVoipService().setLocalVideoOrientation(isLandscape);
    }

    /**
     * Closes PTT for one session. A null or empty id returns false. The no-argument overload below
     * closes without naming a session.
     */
    public boolean closePtt(String sessionId) {
        if (serviceConnectionManager.getBoundService() == null|| TextUtils.isEmpty(sessionId)) return false;

        return serviceConnectionManager.getBoundService().getVoipService().closePtt(sessionId);
    }

    public boolean closePtt() {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().getVoipService().closePtt();
    }

    public boolean isExternalPttPressed() {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().getVoipService().isExternalPttPressed();
    }

    public boolean isExternalPttPressedForContact(String contactId) {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().getVoipService().isExternalPttPressedForContact(contactId);
    }

    /**
     * Pairs with disconnectRemoteSurface, which takes only the contactId.
     */
    public boolean connectRemoteSurface(String contactId, SurfaceHolder surfaceHolder) {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().getVoipService().connectRemoteSurface(contactId, surfaceHolder);
    }

    public boolean disconnectRemoteSurface(String contactId) {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().getVoipService().disconnectRemoteSurface(contactId);
    }

    /**
     * The local preview attaches through a TextureView, while remote video uses a SurfaceHolder.
     */
    public boolean connectPreviewTextureView(TextureView textureView) {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().getVoipService().connectPreviewTextureView(textureView);
    }

    public void disconnectPreviewSurface() {
        if (serviceConnectionManager.getBoundService() == null) return;

        serviceConnectionManager.getBoundService().getVoipService().disconnectPreviewSurface();
    }

    public boolean muteActiveTransmissions(String sessionId, boolean bMute) {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().getVoipService().muteActiveTransmissions(sessionId, bMute);
    }

    public void setIsCurrentSessionMute(String sessionId, boolean bMute) {
        if (serviceConnectionManager.getBoundService() == null) return;

        // Forwards to the voip method spelled SetIsCurrentSessionMute, with a capital S.
        serviceConnectionManager.getBoundService().getVoipService().SetIsCurrentSessionMute(sessionId, bMute);
    }

    public void onUserSelectContact(String sessionId) {
        if (serviceConnectionManager.getBoundService() == null) return;

        serviceConnectionManager.getBoundService().getVoipService().onUserSelectContact(sessionId);
    }

    public String getReplyContactId() {
        // Null means no bound service, as well as whatever null the service itself may return.
        if (serviceConnectionManager.getBoundService() == null) return null;

        return serviceConnectionManager.getBoundService().getVoipService().getReplyContactId();
    }

    public String getActiveContactId() {
        if (serviceConnectionManager.getBoundService() == null) return null;

        return serviceConnectionManager.getBoundService().getVoipService().getActiveContactId();
    }

    public void onUserDeselectContact(String sessionId) {
        if (serviceConnectionManager.getBoundService() == null) return;

        serviceConnectionManager.getBoundService().getVoipService().onUserDeselectContact(sessionId);
    }

    public void setSelectedContactId(String sessionId) {
        // Uses 0 as the default incomingDisplayMode.
        setSelectedContactId(sessionId, 0);
    }

    public void setSelectedContactId(String sessionId, int incomingDisplayMode) {
        if (serviceConnectionManager.getBoundService() == null) return;

        // The middle argument is always false from this manager.
        serviceConnectionManager.getBoundService().getVoipService().setSelectedContactId(sessionId, false, incomingDisplayMode);
    }

    public boolean isIncomingVideoTransmissionActive(String sessionId) {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().getVoipService().isIncomingVideoTransmissionActive(sessionId);
    }

    public boolean getIsCurrentCameraFacingFront() {
        // Falls back to true, so an unbound state reads as the front camera.
        if (serviceConnectionManager.getBoundService() == null) return true;

        return serviceConnectionManager.getBoundService().getVoipService().getIsCurrentCameraFacingFront();
    }

    public void setVolumeLevel(int streamVolume) {
        if (serviceConnectionManager.getBoundService() == null) return;

        // Volume goes to the bound service directly, not through voip or sip.
        serviceConnectionManager.getBoundService().setVolumeLevel(streamVolume);
    }

    public void setMicrophoneLevel(float volume) {
        if (serviceConnectionManager.getBoundService() == null) return;

        // The microphone level is a float, set through the sip service.
        serviceConnectionManager.getBoundService().getSipService().setMicrophoneLevel(volume);
    }

    public boolean isEmergencyCallActiveForContact(String contactId) {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().getVoipService().isEmergencyCallActiveForContact(contactId);
    }

    public boolean isEmergencyCallConnected() {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().getVoipService().isEmergencyCallConnected();
    }

    public void openPrePttSession(String sessionId) {
        if (serviceConnectionManager.getBoundService() == null) return;

        serviceConnectionManager.getBoundService().getVoipService().openPrePttSession(sessionId);
    }

    public String getEmergencyContactId() {
        if (serviceConnectionManager.getBoundService() == null) return null;

        return serviceConnectionManager.getBoundService().getVoipService().getEmergencyContactId();
    }

    public String getEmergencyContactDisplayName() {
        if (serviceConnectionManager.getBoundService() == null) return null;

        // Maps to the voip method getEmergencyCallContactDisplayName.
        return serviceConnectionManager.getBoundService().getVoipService().getEmergencyCallContactDisplayName();
    }

    public Date getEmergencyCallStartTime() {
        if (serviceConnectionManager.getBoundService() == null) return null;

        return serviceConnectionManager.getBoundService().getVoipService().getEmergencyCallStartTime();
    }

    public boolean getEmergencyCallState() {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().getVoipService().getEmergencyCallState();
    }

    public void setReplyContact(String sessionId) {
        if (serviceConnectionManager.getBoundService() == null) return;

        serviceConnectionManager.getBoundService().getVoipService().setReplyContact(sessionId);
    }


    public int getCurrentAudioSourceLevel() {
        // Reads 0 when unbound, which is the same as the fallback of getMaxVoiceVolume and
        // getMinVoiceVolume.
        if (serviceConnectionManager.getBoundService() == null) return 0;

        return serviceConnectionManager.getBoundService().getCurrentAudioSourceLevel();
    }

    public AudioSource getCurrentlyUsedAudioSource() {
        // Reports SPEAKER when unbound rather than null.
        if (serviceConnectionManager.getBoundService() == null) return AudioSource.SPEAKER;

        return serviceConnectionManager.getBoundService().getCurrentlyUsedAudioSource();
    }

    public boolean getHeadphoneState() {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().getHeadphoneState();
    }

    public boolean isBluetoothAudioConnected() {
        if (serviceConnectionManager.getBoundService() == null) return false;

        return serviceConnectionManager.getBoundService().isBluetoothAudioConnected();
    }

    public void setAudioSource(AudioSource audioSourceType) {
        if (serviceConnectionManager.getBoundService() == null) return;

        serviceConnectionManager.getBoundService().setAudioSource(audioSourceType);
    }

    public int getMaxVoiceVolume() {
        // When unbound, both max and min read 0, so a range built from them has zero width.
        if (serviceConnectionManager.getBoundService() == null) return 0;

        return serviceConnectionManager.getBoundService().getMaxVoiceVolume();
    }

    public int getMinVoiceVolume() {
        if (serviceConnectionManager.getBoundService() == null) return 0;

        return serviceConnectionManager.getBoundService().getMinVoiceVolume();
    }




}
