/*
 * Supplies one process-wide AndroidNotificationManager and fills its inherited dependency fields.
 * The first getInstance_ call builds it from the application context, wires in the system
 * NotificationManager and the image, contacts, chat and proximity managers, then calls
 * afterInject. Later calls return the same object and ignore their context argument.
 */
package com.vellerex.italk.service.generalService;

import android.app.NotificationManager;
import android.content.Context;

import com.vellerex.italk.gui.managers.ContactImageManager_;
import com.pelberen.sdk.services.chatService.ChatService_;
import com.pelberen.sdk.services.contactsService.ContactsService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidNotificationManager_
    extends AndroidNotificationManager
{

    private static AndroidNotificationManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private AndroidNotificationManager_(Context context) {
        context_ = context;
    }

    private AndroidNotificationManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static AndroidNotificationManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is cleared while the instance is built and put
            // back afterward, so the caller's notifier is unchanged when this returns.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidNotificationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        notificationManager = ((NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE));
        contactImageManager = ContactImageManager_.getInstance_(context_);
        contactsService = ContactsService_.getInstance_(context_);
        chatService = ChatService_.getInstance_(context_);
        sensorProximityManager = SensorProximityManager_.getInstance_(context_);
        context = context_;
        afterInject();
    }

}
