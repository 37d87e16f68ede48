package com.vellerex.italk.gui.views.helpers;

import android.content.Context;
import android.text.format.Formatter;

import androidx.appcompat.app.AlertDialog;

import com.vellerex.italk.R;

/**
 * Tells the user that a picked file or a recording is larger than the chat can send.
 */
public class AttachmentDialogHelper {

    public static void showAttachmentMaxSizeDialog(Context context, long maxFileSize) {
        showMaxSizeDialog(context, R.string.hlp_attachment_max_size_message, maxFileSize);
    }

    public static void showRecordMaxSizeDialog(Context context, long maxFileSize) {
        showMaxSizeDialog(context, R.string.hlp_record_max_size_message, maxFileSize);
    }

    // The limit is shown readable ("10 MB"); OK only closes the dialog.
    private static void showMaxSizeDialog(Context context, int messageId, long maxFileSize) {
        if (context == null) {
            return;
        }
        String size = Formatter.formatShortFileSize(context, maxFileSize);
        new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setTitle(R.string.hlp_file_too_large_title)
                .setMessage(context.getString(messageId, size))
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
