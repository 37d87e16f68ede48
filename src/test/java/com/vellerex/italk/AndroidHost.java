package com.vellerex.italk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.Role;
import androidx.compose.ui.state.ToggleableState;
import androidx.compose.ui.text.AnnotatedString;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.pelberen.sdk.services.chatService.ChatService;
import com.pelberen.sdk.services.callLogsService.callLogDbHelper.CallLogDbHelper;
import com.pelberen.sdk.services.chatService.chatDbHelper.ChatDbHelper;
import com.pelberen.sdk.services.contactsService.ContactDbHelper;
import com.vellerex.italk.service.iTalkService;
import com.vellerex.italk.service.utils.ServiceEventBusProvider;

import org.greenrobot.eventbus.EventBus;
import org.koin.core.context.GlobalContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kotlin.jvm.functions.Function0;

import operatorserver.OperatorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone's system does for the app under Robolectric, for the start and the screen tests:
 * it points the settings at the operator server stand-in, opens the activities that the app
 * starts (as a back stack), grants the permissions that it asks for (as a user who allows), creates the services that it starts and hands their binders to the
 * connections that bound them, and runs the main looper while the SDK's threads work.
 */
public class AndroidHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
    private Intent outside;
    private final Map<ComponentName, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final Set<ServiceConnection> connected = new HashSet<>();
    private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
    private long lastPump = System.currentTimeMillis();
    private boolean away;

    /**
     * The server addresses that the technician settings hold, pointed at the stand-in on this machine;
     * set, as a technician does, once the app has started (a first start of a version clears them).
     */
    public AndroidHost(OperatorServer server) {
        int version;
        try {
            version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("lastVersionCode", version)
                .putString(app.getString(R.string.key_pref_wss_domain), "127.0.0.1")
                .putString(app.getString(R.string.key_pref_wss_port), String.valueOf(server.getSessionPort()))
                .putString(app.getString(R.string.key_pref_request_otp_url), server.httpUrl("/otp/request"))
                .putString(app.getString(R.string.key_pref_request_user_token_url), server.httpUrl("/otp/token"))
                .putString(app.getString(R.string.key_pref_request_access_token_url), server.httpUrl("/otp/access"))
                .commit();
        // the phone's back camera (PhoneDevices captures its pictures) and its speaker, which plays what it is given
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(back)).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // the phone has a store app, which opens the app's page in it
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())), store);
    }

    /** Opens the launcher activity that the manifest names; false when it names none. */
    public boolean launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            return false;
        }
        open(launch);
        pump();
        return true;
    }

    /**
     * Launches the app and logs in a new user through the login screens, as the user does, with
     * the code that the server stand-in sent; returns on the main screen.
     */
    public void launchLoggedIn(OperatorServer server, String localNumber) {
        launch();
        tap("buttonAllow");
        await("the phone number screen", () -> find("editTextPhoneNumber") != null);
        type("editTextCountyZipCode", "972");
        type("editTextPhoneNumber", localNumber);
        tap("buttonNext");
        await("the code screen", () -> find("editTextPassword") != null);
        type("editTextPassword", server.lastCodeFor(localNumber));
        await("the main screen", () -> current() != null && current().getClass().getSimpleName().equals("StartActivity_"));
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.dismiss();
            pump();
        }
    }

    /** Runs what is due on the main looper and answers the app's start and bind requests until it is quiet. */
    public void pump() {
        ShadowApplication shadowApp = shadowOf(app);
        // the looper's clock follows the real one, so that delayed posts come due
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastPump)));
        lastPump = now;
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent = shadowApp.getNextStartedService(); intent != null; intent = shadowApp.getNextStartedService()) {
                startService(intent);
                changed = true;
            }
            for (ServiceConnection connection : shadowApp.getBoundServiceConnections()) {
                if (!services.isEmpty() && connected.add(connection)) {
                    Map.Entry<ComponentName, ServiceController<? extends Service>> service = services.entrySet().iterator().next();
                    connection.onServiceConnected(service.getKey(), service.getValue().get().onBind(new Intent().setComponent(service.getKey())));
                    changed = true;
                }
            }
            Activity activity = current();
            if (activity != null && giveSurfaces(activity.getWindow().getDecorView())) {
                changed = true;
            }
            // the display draws a frame: the Compose screens (also those in a dialog) lay out what changed
            drawCompose(activity == null ? null : activity.getWindow().getDecorView());
            drawCompose(dialog() == null ? null : dialog().getWindow().getDecorView());
            ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                // the user allows what the app asks for
                shadowApp.grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                // the system's answer comes back as the result of its request screen, which also ends the request
                Intent answer = new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted);
                ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                        ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, request.requestCode),
                        ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, answer),
                        ClassParameter.from(String.class, "ACTIVITY_RESULT"));
                changed = true;
            }
            for (Intent next = shadowApp.getNextStartedActivity(); next != null; next = shadowApp.getNextStartedActivity()) {
                open(next);
                changed = true;
            }
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = screens.pop();
                done.pause().stop().destroy();
                if (!screens.isEmpty()) {
                    Integer requestCode = requestCodes.remove(done);
                    if (requestCode != null && requestCode >= 0) {
                        // the screen below started this one for a result: it gets what it set
                        ShadowActivity finished = shadowOf(done.get());
                        shadowOf(screens.peek().get()).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
                    }
                    if (!away) {
                        screens.peek().restart().resume();
                    }
                }
                changed = true;
            }
        }
    }

    /**
     * The display gives each shown TextureView its surface, as the phone's renderer does when it first
     * draws it (Robolectric draws none); true when it gave one.
     */
    private static boolean giveSurfaces(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextureView && view.isAttachedToWindow() && !((TextureView) view).isAvailable()) {
            TextureView texture = (TextureView) view;
            SurfaceTexture surface = new SurfaceTexture(false);
            texture.setSurfaceTexture(surface);
            if (texture.getSurfaceTextureListener() != null) {
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
            }
            return true;
        }
        boolean given = false;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                given |= giveSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
        return given;
    }

    /** Lays out the Compose screens in the view, as the phone does when it draws them (Robolectric draws nothing). */
    private static void drawCompose(View view) {
        if (view instanceof RootForTest) {
            ((RootForTest) view).measureAndLayoutForTest();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            drawCompose(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Pumps until the condition holds, while the SDK's threads talk to the server; fails after ten seconds. */
    public void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on " + describe());
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }

    /**
     * Stops the screens and the services, and ends the app's process: the tests of one JVM share
     * one, so what lives in static fields (the single beans, the service's started flag, the
     * buses' sticky events, Koin) is cleared as a new process would have it.
     */
    public void shutDown() {
        while (!screens.isEmpty()) {
            screens.pop().pause().stop().destroy();
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        ServiceEventBusProvider.get().stopEventBus();
        EventBus.getDefault().removeAllStickyEvents();
        // the SDK keeps its databases, and the chat its conversations, in statics
        ChatDbHelper chatDb = ChatDbHelper.Companion.getInstance();
        if (chatDb != null) {
            chatDb.close();
            ChatDbHelper.Companion.setInstance(null);
        }
        CallLogDbHelper callLogDb = CallLogDbHelper.Companion.getInstance();
        if (callLogDb != null) {
            callLogDb.close();
            CallLogDbHelper.Companion.setInstance(null);
        }
        ContactDbHelper contactDb = ContactDbHelper.Companion.getInstance();
        if (contactDb != null) {
            contactDb.close();
            ContactDbHelper.Companion.setInstance(null);
        }
        try {
            for (String cache : new String[]{"conversations", "unreadMessageIds"}) {
                Field field = ChatService.class.getDeclaredField(cache);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(null)).clear();
            }
            Field loaded = ChatService.class.getDeclaredField("loaded");
            loaded.setAccessible(true);
            loaded.set(null, false);
            Field started = iTalkService.class.getDeclaredField("s_initialized");
            started.setAccessible(true);
            started.set(null, false);
            try (Stream<Path> classes = Files.walk(Path.of("target/classes"))) {
                for (Path file : classes.filter(f -> f.toString().endsWith("_.class")).collect(Collectors.toList())) {
                    String name = Path.of("target/classes").relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                    for (Field field : Class.forName(name).getDeclaredFields()) {
                        if (field.getName().equals("instance_") && Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * The phone restarts: the app's process ends, the system starts it again (the old process's
     * activity callbacks stay registered here) and sends it the boot-completed broadcast.
     */
    public void restartPhone() {
        restartProcess();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        pump();
    }

    /** The app's process ends and the system starts it again, with no screen and no service (for a push message). */
    public void restartProcess() {
        shutDown();
        app.onCreate();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        ServiceController<? extends Service> service = services.get(component);
        if (service == null) {
            try {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(component, service);
        }
        service.withIntent(intent).startCommand(0, services.size());
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if (intent.getComponent() == null) {
            // another app's screen (the system's settings, a browser, the store): it opens outside the app
            System.out.println("(outside the app: " + intent + ")");
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                // (the system's permission request is answered in pump)
                outside = intent;
            }
            return;
        }
        if (away && !screens.isEmpty() && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            // the launcher's intent brings the app's task to the front as it was
            toFront();
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // the new screen starts a fresh task: the system closes the app's screens below it
            for (boolean top = true; !screens.isEmpty(); top = false) {
                ActivityController<? extends Activity> closed = screens.pop();
                requestCodes.remove(closed);
                (top && !away ? closed.pause().stop() : closed).destroy();
            }
        }
        Integer requestCode = null;
        if (!screens.isEmpty()) {
            // the starts are noted in order, each with its request code (-1 for a plain start)
            ShadowActivity caller = shadowOf(screens.peek().get());
            for (ShadowActivity.IntentForResult start = caller.getNextStartedActivityForResult(); start != null; start = caller.getNextStartedActivityForResult()) {
                if (start.intent == intent) {
                    requestCode = start.requestCode;
                    break;
                }
            }
            if (!away) {
                screens.peek().pause().stop();
            }
        }
        away = false;
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
        requestCodes.put(screen, requestCode);
        screens.push(screen.setup());
    }

    /** The other app's screen that the app opened last (a gallery, a file picker) gives its answer back. */
    public void answer(int resultCode, Intent data) {
        if (outside == null) {
            throw new AssertionError("no other app's screen was opened on " + describe());
        }
        Intent asked = outside;
        outside = null;
        shadowOf(current()).receiveResult(asked, resultCode, data);
        pump();
    }

    /** The other app's screen (the store, a browser) that the app opened last, or null. */
    public Intent outside() {
        return outside;
    }

    /** The drawable resource that the image view with this id (or text) shows. */
    public int icon(String key) {
        return shadowOf(((ImageView) find(key)).getDrawable()).getCreatedFromResId();
    }

    public Activity current() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    public <T extends Service> T service(Class<T> type) {
        for (ServiceController<? extends Service> service : services.values()) {
            if (type.isInstance(service.get())) {
                return type.cast(service.get());
            }
        }
        return null;
    }

    /** The dialog that shows over the screen, or null. */
    public Dialog dialog() {
        // of the dialogs that still show over the screen, the last one shown is on top
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && shownOver(dialog.getContext(), current())) {
                return dialog;
            }
        }
        return null;
    }

    /** Whether a dialog, menu or panel of this context belongs to the screen (one of a screen that is gone or covered doesn't show). */
    private static boolean shownOver(Context context, Activity screen) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == screen || !(context instanceof Activity);
    }

    /** The visible view whose id name or text is the key, in the dialog that shows or else on the screen, or null. */
    public View find(String key) {
        View view = find(v -> key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText())));
        // else the Compose screen (the view that draws it) that shows the text
        return view != null ? view : find(v -> composeNode(v, key) != null);
    }

    /** The view that shows the key once it shows, while the app's answers may still come; null after ten seconds. */
    private View shown(String key) {
        long end = System.currentTimeMillis() + 10_000;
        View view = find(key);
        while (view == null && System.currentTimeMillis() < end) {
            sleep();
            pump();
            view = find(key);
        }
        return view;
    }

    /** The first visible view that matches, in the dialog that shows, else in the panel over the screen or on the screen. */
    private View find(Predicate<View> matches) {
        Dialog dialog = dialog();
        if (dialog != null) {
            return find(dialog.getWindow().getDecorView(), matches);
        }
        PopupWindow popup = panel();
        if (popup != null) {
            // a panel that shows over the screen (an attachment menu) gets the taps first
            View found = find(popup.getContentView(), matches);
            if (found != null) {
                return found;
            }
        }
        Activity activity = current();
        return activity == null ? null : find(activity.getWindow().getDecorView(), matches);
    }

    /** The panel (a popup window, the attachment menu) that shows over the screen, or null; a popup menu's own window is the menu. */
    public PopupWindow panel() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() && menu() == null && shownOver(popup.getContentView().getContext(), current()) ? popup : null;
    }

    /** The popup menu (a header's or a row's menu) that shows over the screen, or null. */
    public PopupMenu menu() {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        return menu != null && shadowOf(menu).isShowing()
                && shownOver(ReflectionHelpers.callInstanceMethod(menu.getMenu(), "getContext"), current()) ? menu : null;
    }

    /**
     * Taps the view whose id name or text is the key; with a menu showing, picks its item of that title, else the touch closes the menu.
     * On the phone's home screen, it taps a notification's action or the notification of that title.
     */
    public void tap(String key) {
        if (away) {
            tapNotification(key);
            return;
        }
        PopupMenu menu = menu();
        if (menu != null) {
            if (menuItem(menu, key) == null) {
                menu.dismiss();
                System.out.println("(the menu closes: " + key + " is not in it)");
            } else {
                tapMenuItem(key);
            }
            return;
        }
        View target = shown(key);
        if (target == null) {
            throw new AssertionError("nothing shows " + key + " on " + describe());
        }
        SemanticsNode node = composeNode(target, key);
        if (node != null) {
            // a text on a Compose screen: the finger taps the element that holds it
            AccessibilityAction<Function0<Boolean>> click = null;
            for (; node != null && click == null; node = node.getParent()) {
                click = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            }
            if (click == null || click.getAction() == null) {
                throw new AssertionError(key + " can't be tapped on " + describe());
            }
            click.getAction().invoke();
            pump();
            return;
        }
        if (target.getParent() instanceof android.widget.AdapterView) {
            // an item of a list (a dialog's choices): the list takes the click
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            pump();
            return;
        }
        // a finger on a text in a list row taps the row
        View clickable = target;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        View tapped = clickable.isClickable() ? clickable : target;
        if (!tapped.isEnabled()) {
            // a finger's tap on a disabled view does nothing
            System.out.println("(" + key + " is disabled: the tap does nothing)");
            return;
        }
        // the view shows pressed while the finger is on it, as the click comes
        tapped.setPressed(true);
        tapped.performClick();
        tapped.setPressed(false);
        pump();
    }

    /**
     * As the phone's notification shade: an action of this title sends its intent; else the notification
     * of this title sends its content intent, and goes when it is one that a tap cancels.
     */
    private void tapNotification(String key) {
        for (StatusBarNotification posted : notifications().getActiveNotifications()) {
            Notification shown = posted.getNotification();
            PendingIntent intent = null;
            for (Notification.Action action : actions(shown)) {
                intent = key.contentEquals(action.title) ? action.actionIntent : intent;
            }
            if (intent == null && key.contentEquals(shown.extras.getCharSequence(Notification.EXTRA_TITLE, ""))) {
                if ((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    notifications().cancel(posted.getTag(), posted.getId());
                }
                intent = shown.contentIntent;
            }
            if (intent != null) {
                try {
                    intent.send();
                } catch (PendingIntent.CanceledException e) {
                    throw new AssertionError(e);
                }
                pump();
                return;
            }
        }
        throw new AssertionError("nothing shows " + key + " on " + describe());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The actions that the notification offers (none when it has none). */
    private static Notification.Action[] actions(Notification notification) {
        return notification.actions == null ? new Notification.Action[0] : notification.actions;
    }

    /** Taps a link inside a text (the "Terms of Use" of a sentence), in the dialog that shows or on the screen. */
    public void tapLink(String linkText) {
        View text = find(view -> linkAt(view, linkText) != null);
        if (text == null) {
            throw new AssertionError("no link " + linkText + " on " + describe());
        }
        linkAt(text, linkText).onClick(text);
        pump();
    }

    /** The link that covers the text in the view, or null. */
    private static ClickableSpan linkAt(View view, String linkText) {
        if (!(view instanceof TextView) || !(((TextView) view).getText() instanceof Spanned)) {
            return null;
        }
        Spanned spanned = (Spanned) ((TextView) view).getText();
        int at = spanned.toString().indexOf(linkText);
        ClickableSpan[] links = at < 0 ? new ClickableSpan[0] : spanned.getSpans(at, at + linkText.length(), ClickableSpan.class);
        return links.length > 0 ? links[0] : null;
    }

    /**
     * Scrolls the list down, a row at a time, until the key shows in it; at its end it looks again
     * from the top while the rows may still come (a list that shows "Loading"), and fails after ten seconds.
     */
    public void scrollTo(String listId, String key) {
        long end = System.currentTimeMillis() + 10_000;
        View list = shown(listId);
        if (!(list instanceof RecyclerView)) {
            throw new AssertionError("no list " + listId + " on " + describe());
        }
        RecyclerView rows = (RecyclerView) list;
        for (int position = 0; find(key) == null; position++) {
            if (rows.getAdapter() == null || position >= rows.getAdapter().getItemCount()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError(key + " is not in " + listId + " on " + describe());
                }
                position = -1;
                sleep();
            } else {
                rows.scrollToPosition(position);
            }
            pump();
        }
    }

    /** Taps the view quickly, a finger's pace (100 ms) apart on the phone's clock, however busy the machine is. */
    public void taps(int count, String key) {
        for (int i = 0; i < count; i++) {
            // the time this machine takes between two taps is not the finger's
            lastPump = System.currentTimeMillis();
            tap(key);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Taps the item with this title in the popup menu that shows (a header's menu). */
    public void tapMenuItem(String title) {
        PopupMenu menu = menu();
        if (menu == null) {
            throw new AssertionError("no menu shows on " + describe());
        }
        MenuItem item = menuItem(menu, title);
        if (item == null) {
            throw new AssertionError("the menu has no " + title);
        }
        menu.dismiss();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        pump();
    }

    /** The items that the menu shows. */
    private static List<MenuItem> shownItems(PopupMenu menu) {
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).isVisible()) {
                items.add(menu.getMenu().getItem(i));
            }
        }
        return items;
    }

    /** The item of the menu that shows this title, or null. */
    private static MenuItem menuItem(PopupMenu menu, String title) {
        return shownItems(menu).stream().filter(item -> title.contentEquals(item.getTitle())).findFirst().orElse(null);
    }

    /** Holds a finger on the view (or on the row that holds it) until it acts on a long press. */
    public void longPress(String key) {
        View target = shown(key);
        while (target != null && !target.isLongClickable()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) {
            throw new AssertionError("nothing to hold at " + key + " on " + describe());
        }
        target.performLongClick();
        pump();
    }

    /** Puts a finger down on the view (a push-to-talk or record button), as a touch that stays. */
    public void press(String key) {
        touch(key, MotionEvent.ACTION_DOWN);
    }

    /** Lifts the finger from the view that press put it on. */
    public void release(String key) {
        touch(key, MotionEvent.ACTION_UP);
    }

    private void touch(String key, int action) {
        View target = shown(key);
        if (target == null) {
            throw new AssertionError("nothing shows " + key + " on " + describe());
        }
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, target.getWidth() / 2f, target.getHeight() / 2f, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
        pump();
    }

    public void type(String id, String text) {
        View field = shown(id);
        if (!(field instanceof EditText)) {
            throw new AssertionError("no field " + id + " on " + describe());
        }
        ((EditText) field).setText(text);
        pump();
    }

    /** The user leaves the app for the phone's home screen: its screen stops, as the phone stops it. */
    public void home() {
        if (away) {
            throw new AssertionError("the app is in the background already");
        }
        screens.peek().pause().stop();
        away = true;
        pump();
    }

    /** The user comes back to the app from the phone's recent apps: its screen starts again. */
    public void reopen() {
        if (!away) {
            throw new AssertionError("the app is not in the background");
        }
        toFront();
        pump();
    }

    /** The app's task comes back to the front: its top screen starts again. */
    private void toFront() {
        away = false;
        screens.peek().restart().resume();
    }

    public void back() {
        Activity activity = current();
        PopupMenu menu = menu();
        Dialog dialog = dialog();
        if (menu != null) {
            // back closes the menu that shows
            menu.dismiss();
        } else if (!away) {
            // (on the phone's home screen, back doesn't reach the app) the dialog on top of the screen takes it first
            if (dialog != null) {
                dialog.onBackPressed();
            } else if (activity != null) {
                activity.onBackPressed();
            }
        }
        pump();
    }

    /**
     * The screen's name and its visible texts, with their view ids, then the dialog, the menu and the
     * panel that show over it; in the background, the phone's home screen and the notifications.
     */
    public String describe() {
        if (away) {
            StringBuilder out = new StringBuilder("=== the phone's home screen (the app in the background) ===\n");
            for (StatusBarNotification posted : notifications().getActiveNotifications()) {
                Notification shown = posted.getNotification();
                out.append("  (notification) ").append(shown.extras.getCharSequence(Notification.EXTRA_TITLE))
                        .append(": ").append(shown.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
                for (Notification.Action action : actions(shown)) {
                    out.append("    (action) ").append(action.title).append('\n');
                }
            }
            return out.toString();
        }
        Activity activity = current();
        StringBuilder out = new StringBuilder("=== " + (activity == null ? "no screen" : activity.getClass().getSimpleName()) + " ===\n");
        if (activity != null) {
            describe(activity.getWindow().getDecorView(), out);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("--- dialog ---\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        PopupMenu menu = menu();
        if (menu != null) {
            out.append("--- menu ---\n");
            for (MenuItem item : shownItems(menu)) {
                out.append("  [-] ").append(item.getTitle()).append('\n');
            }
        }
        PopupWindow panel = panel();
        if (panel != null) {
            out.append("--- panel ---\n");
            describe(panel.getContentView(), out);
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null || id != null) {
                out.append("  [").append(id == null ? "-" : id).append("] ").append(text)
                        .append(text.length() == 0 && hint != null ? "(" + hint + ")" : "").append(state(view)).append('\n');
            }
        } else if (view instanceof RootForTest) {
            for (SemanticsNode node : composeNodes(view)) {
                List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
                for (int i = 0; texts != null && i < texts.size(); i++) {
                    out.append("  [-] ").append(texts.get(i).getText()).append(state(node, true)).append('\n');
                }
                String state = state(node, false);
                if (texts == null && node.getChildren().isEmpty() && !state.isEmpty()) {
                    // a switch or a radio button with no text of its own: its role and its state
                    Role role = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getRole());
                    out.append("  [-] ").append(role == null ? "" : "(" + role + ")").append(state).append('\n');
                }
            }
        } else if (id != null && view.isClickable()) {
            out.append("  [").append(id).append("] (").append(view.getClass().getSimpleName()).append(")").append(state(view)).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Whether a view that can be checked (a switch, a check box, a radio button, a checked row) is on;
     * a plain button (the theme's material button, which could be made checkable) has no state.
     */
    private static String state(View view) {
        if (!(view instanceof Checkable) || view instanceof MaterialButton && !((MaterialButton) view).isCheckable()) {
            return "";
        }
        return ((Checkable) view).isChecked() ? " (on)" : " (off)";
    }

    /**
     * Whether a Compose element that can be toggled or selected is on; with {@code held}, also that of
     * the element that holds it (a text inside a selectable row).
     */
    private static String state(SemanticsNode node, boolean held) {
        for (; node != null; node = held ? node.getParent() : null) {
            ToggleableState toggle = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getToggleableState());
            Boolean selected = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getSelected());
            if (toggle != null || selected != null) {
                return toggle == ToggleableState.On || Boolean.TRUE.equals(selected) ? " (on)" : " (off)";
            }
        }
        return "";
    }

    private static View find(View view, Predicate<View> matches) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The elements that a Compose screen (the view that draws it) shows, or none for another view. */
    private static List<SemanticsNode> composeNodes(View view) {
        return view instanceof RootForTest
                ? SemanticsOwnerKt.getAllSemanticsNodes(((RootForTest) view).getSemanticsOwner(), false, true) : List.of();
    }

    /** The element of a Compose screen whose text is the key, or null. */
    private static SemanticsNode composeNode(View view, String key) {
        for (SemanticsNode node : composeNodes(view)) {
            List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            if (texts != null && texts.stream().anyMatch(text -> key.equals(text.getText()))) {
                return node;
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
