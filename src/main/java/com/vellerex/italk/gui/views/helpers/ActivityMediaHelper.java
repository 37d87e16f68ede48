package com.vellerex.italk.gui.views.helpers;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.vellerex.italk.R;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.sip.MediaType;

/**
 * Describes an active transmission for the screen: its media type, its status text and the text's
 * colour.
 */
public class ActivityMediaHelper {

    /**
     * Video for every video transmission (busy, interrupted or stopped ones too), None for none,
     * Audio otherwise.
     */
    public static MediaType getMediaType(TransmissionType transmissionType) {
        if (transmissionType == null || transmissionType == TransmissionType.None) {
            return MediaType.None;
        }
        return TransmissionType.isVideo(transmissionType) ? MediaType.Video : MediaType.Audio;
    }

    /**
     * "Busy" and "Interrupted" win over the media; otherwise "Talking" or "Video", and an empty
     * text for other media or without a context.
     */
    public static String getActiveMediaText(MediaType mediaType, boolean isBusy, boolean isInterrupted, Context context) {
        if (context == null) {
            return "";
        }
        if (isBusy) {
            return context.getString(R.string.hlp_active_media_busy);
        }
        if (isInterrupted) {
            return context.getString(R.string.hlp_active_media_interrupted);
        }
        if (mediaType == MediaType.Video) {
            return context.getString(R.string.hlp_active_media_video);
        }
        if (mediaType == MediaType.Audio) {
            return context.getString(R.string.hlp_active_media_audio);
        }
        return "";
    }

    /**
     * The alert colour for a busy or interrupted transmission, the normal one otherwise.
     */
    public static int getActiveMediaColor(boolean isBusy, boolean isInterrupted, Context context) {
        return ContextCompat.getColor(context, isBusy || isInterrupted
                ? R.color.hlp_active_media_alert : R.color.hlp_active_media_normal);
    }
}
