/*
 * Drives the LEDs of two device models by sending system broadcasts. The name from DeviceHelper
 * must match an entry exactly: TM-9 LEDs follow the push-to-talk state, while RG725 LEDs follow
 * the audio route. Each public method switches off the competing colour before lighting the wanted
 * one. Every colour helper only picks an action, extra key and status, and lightCloseLed builds
 * the Intent and broadcasts it.
 */
package com.vellerex.italk.service.generalService;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vellerex.italk.common.DeviceHelper;
import com.pelberen.sdk.models.AudioSource;
import com.pelberen.sdk.models.TransmissionType;

import java.util.Arrays;
import java.util.List;

public class ExternalLedManager {
    //TM-9 leds
    private static final String TM9_EXTRA_LIGHT_RED_LED = "com.intent.redled.on";
    /**
     * For TM-9, the action string alone selects the LED and whether it goes on or off, and these
     * intents carry no extras.
     */
    private static final String TM9_EXTRA_LIGHT_GREEN_LED = "com.intent.greenled.on";
    private static final String TM9_EXTRA_CLOSE_RED_LED = "com.intent.redled.off";
    private static final String TM9_EXTRA_CLOSE_GREEN_LED = "com.intent.greenled.off";

    //Rg725 leds
    private static final String RG275_INTENT_LIGHT_LED = "android.intent.action.PTT.light";
    /**
     * RG725 uses one action for all LEDs, and the int stored under this key selects the change.
     * The odd values 1, 3 and 5 light red, green and blue, and the next even value turns that
     * colour off.
     */
    private static final String RG275_EXTRA_KEY_LIGHT_LED = "status";
    private static final int RG275_EXTRA_LIGHT_RED_LED = 1;
    private static final int RG275_EXTRA_CLOSE_RED_LED = 2;
    private static final int RG275_EXTRA_LIGHT_GREEN_LED = 3;
    private static final int RG275_EXTRA_CLOSE_GREEN_LED = 4;
    private static final int RG275_EXTRA_LIGHT_BLUE_LED = 5;
    private static final int RG275_EXTRA_CLOSE_BLUE_LED = 6;

    /**
     * Matched with List.contains and a String switch, so the reported name must equal these
     * strings exactly, including case.
     */
    private static final String TM_9_DEVICE_NAME = "Telo TM-9";
    private static final String RG275_DEVICE_NAME = "ruggear rg725";

    //devices that for them the leds will controlled by Ptt state (Receiving, transmitting or silence).
    private static final List<String> lightByPttStateDevices = Arrays.asList(TM_9_DEVICE_NAME);

    //devices that for them the leds will control by audio source state (SPEAKER or etc..)
    private static final List<String> lightByAudioSourceDevices = Arrays.asList(
            RG275_DEVICE_NAME
    );

    public void lightByAudioSource(Context context, AudioSource audioSource) {

        String deviceName = DeviceHelper.getDeviceName();
        // A device outside the list, including a null name, returns here before reaching the
        // String switch in the helpers.
        if (!lightByAudioSourceDevices.contains(deviceName)) {
            return;
        }

        // Turning the other colour off first leaves a single LED lit. Audio sources not listed
        // here change nothing.
        switch (audioSource) {
            case SPEAKER:
                closeBlueLed(context, deviceName);
                lightGreenLed(context, deviceName);
                break;
            case EARPIECE:
            case HEADPHONES:
            case BLUETOOTH:
                closeGreenLed(context, deviceName);
                lightBlueLed(context, deviceName);
                break;
        }
    }

    /**
     * This function do :
     * 1.light down already lighted leds before call this function (mean the leds that in the same
     * line in controller button)
     * 2.light up the current one that needed by status
     */
    public void lightByPttState(Context context, boolean isSpeaking, TransmissionType transmissionType) {

        // The same exact-match gate as lightByAudioSource, here checked against the TM-9 list.
        String deviceName = DeviceHelper.getDeviceName();
        if (!lightByPttStateDevices.contains(deviceName)) {
            return;
        }

        //Close all leds when there is no transmission
        if (transmissionType == TransmissionType.None) {
            // Example: TransmissionType.None switches both red and green off, whatever isSpeaking
            // is.
            closeRedLed(context, deviceName);
            closeGreenLed(context, deviceName);
            return;
        }

        // While speaking the LED is green, otherwise red; the opposite colour is again turned off
        // first.
        if (isSpeaking) {
            closeRedLed(context, deviceName);
            lightGreenLed(context, deviceName);
        } else {
            closeGreenLed(context, deviceName);
            lightRedLed(context, deviceName);
        }
    }

    private void lightRedLed(Context context, String deviceName) {
        // Defaults: an empty extraKey makes lightCloseLed attach no extra, and a device without a
        // case here leaves the action empty.
        String action = "";
        String extraKey = "";
        int status = -1;

        //TODO add new devices LED here
        switch (deviceName) {
            case RG275_DEVICE_NAME:
                action = RG275_INTENT_LIGHT_LED;
                extraKey = RG275_EXTRA_KEY_LIGHT_LED;
                status = RG275_EXTRA_LIGHT_RED_LED;
                break;
            // TM-9 sets only the action, so extraKey stays empty and no status is sent.
            case TM_9_DEVICE_NAME:
                action = TM9_EXTRA_LIGHT_RED_LED;
                break;
        }

        lightCloseLed(context, action, extraKey, status);
    }

    private void lightGreenLed(Context context, String deviceName) {
        String action = "";
        String extraKey = "";
        int status = -1;

        //TODO add new devices LED here
        switch (deviceName) {
            case RG275_DEVICE_NAME:
                action = RG275_INTENT_LIGHT_LED;
                extraKey = RG275_EXTRA_KEY_LIGHT_LED;
                status = RG275_EXTRA_LIGHT_GREEN_LED;
                break;
            case TM_9_DEVICE_NAME:
                action = TM9_EXTRA_LIGHT_GREEN_LED;
                break;
        }

        lightCloseLed(context, action, extraKey, status);
    }

    /**
     * Only RG725 has a blue case. This method is reached only from lightByAudioSource, whose list
     * admits only that device.
     */
    private void lightBlueLed(Context context, String deviceName) {
        String action = "";
        String extraKey = "";
        int status = -1;

        //TODO add new devices LED here
        switch (deviceName) {
            case RG275_DEVICE_NAME:
                action = RG275_INTENT_LIGHT_LED;
                extraKey = RG275_EXTRA_KEY_LIGHT_LED;
                status = RG275_EXTRA_LIGHT_BLUE_LED;
                break;
        }

        lightCloseLed(context, action, extraKey, status);
    }

    private void closeRedLed(Context context, String deviceName) {
        String action = "";
        String extraKey = "";
        int status = -1;

        //TODO add new devices LED here
        switch (deviceName) {
            case RG275_DEVICE_NAME:
                action = RG275_INTENT_LIGHT_LED;
                extraKey = RG275_EXTRA_KEY_LIGHT_LED;
                status = RG275_EXTRA_CLOSE_RED_LED;
                break;
            case TM_9_DEVICE_NAME:
                action = TM9_EXTRA_CLOSE_RED_LED;
                break;
        }

        lightCloseLed(context, action, extraKey, status);
    }

    private void closeGreenLed(Context context, String deviceName) {
        String action = "";
        String extraKey = "";
        int status = -1;

        //TODO add new devices LED here
        switch (deviceName) {
            case RG275_DEVICE_NAME:
                action = RG275_INTENT_LIGHT_LED;
                extraKey = RG275_EXTRA_KEY_LIGHT_LED;
                status = RG275_EXTRA_CLOSE_GREEN_LED;
                break;
            case TM_9_DEVICE_NAME:
                action = TM9_EXTRA_CLOSE_GREEN_LED;
                break;
        }

        lightCloseLed(context, action, extraKey, status);
    }

    private void closeBlueLed(Context context, String deviceName) {
        String action = "";
        String extraKey = "";
        int status = -1;

        //TODO add new devices LED here
        switch (deviceName) {
            case RG275_DEVICE_NAME:
                action = RG275_INTENT_LIGHT_LED;
                extraKey = RG275_EXTRA_KEY_LIGHT_LED;
                status = RG275_EXTRA_CLOSE_BLUE_LED;
                break;
        }

        lightCloseLed(context, action, extraKey, status);
    }

    /**
     * The status extra is attached only when a key was given, so the -1 default never reaches a
     * receiver.
     */
    private void lightCloseLed(Context context, String action, String extraKey, int status) {
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(extraKey)) {
            intent.putExtra(extraKey, status );
        }
        context.sendBroadcast(intent);
    }
}
