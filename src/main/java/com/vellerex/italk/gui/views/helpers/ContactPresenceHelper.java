/*
 * Maps a contact's presence to Android resource ids: a status text, a color and an icon. Text and
 * color treat a null or disconnected presence the same as offline. The icon mapping takes a
 * PresenceMode directly, with no connection check, and returns -1 for unmapped modes.
 */
package com.vellerex.italk.gui.views.helpers;

import com.vellerex.italk.R;
import com.pelberen.sdk.models.presence.Presence;
import com.pelberen.sdk.models.presence.PresenceMode;

public class ContactPresenceHelper {

    /**
     * A null or disconnected presence gives the offline text, and so does a connected presence
     * whose mode is not listed. For example, a connected presence in dnd mode gives the
     * do_not_disturb string.
     */
    public static int getContactPresenceTextResId(Presence contactPresence) {

        int imageResId = -1;

        if (contactPresence != null && contactPresence.isConnected()) {

            switch (contactPresence.getPresenceMode()) {

                case available:
                    imageResId = R.string.online;
                    break;
                case emergency:
                    imageResId = R.string.emergency;
                    break;
                case away:
                    imageResId = R.string.away;
                    break;
                case dnd:
                    imageResId = R.string.do_not_disturb;
                    break;
                case standby:
                    imageResId = R.string.standBy;
                    break;
                default:
                    imageResId = R.string.offline;
                    break;

            }
        } else {
            imageResId = R.string.offline;
        }

        return imageResId;
    }

    /**
     * available and standby share the connected color. Null, disconnected, dnd and unlisted modes
     * all give the do-not-disturb color, so the color alone cannot tell offline from dnd.
     */
    public static int getContactColorResId(Presence contactPresence) {

        int resId = -1;

        if (contactPresence != null && contactPresence.isConnected()) {

            switch (contactPresence.getPresenceMode()) {

                case available:
                case standby:
                    resId = R.color.presence_connected;
                    break;
                case emergency:
                    resId = R.color.app_emergency;
                    break;
                case away:
                    resId = R.color.presence_away;
                    break;
                case dnd:
                    resId = R.color.presence_do_not_disturb;
                    break;
                default:
                    resId = R.color.presence_do_not_disturb;
                    break;

            }
        } else {
            resId = R.color.presence_do_not_disturb;
        }

        return resId;
    }

    /**
     * The result is -1 for a mode not listed, which is not a valid resource id, so callers must
     * check it before loading a drawable. A null mode throws NullPointerException from the switch.
     */
    public static int getContactImageResId(PresenceMode presenceMode) {

        int imageResId = -1;

        switch (presenceMode) {

            case available:
                imageResId = R.drawable.contact_presence_connected;
                break;
            case emergency:
                imageResId = R.drawable.sos_contact;
                break;
            case away:
                imageResId = R.drawable.contact_presence_away;
                break;
            case dnd:
                imageResId = R.drawable.map_contact_presence_do_not_disturb;
                break;
            case standby:
                imageResId = R.drawable.map_contact_presence_busy;
                break;
            default:
                imageResId = -1;
                break;

        }
        return imageResId;
    }
}
