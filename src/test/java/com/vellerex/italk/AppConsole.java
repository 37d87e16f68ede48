package com.vellerex.italk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

import operatorserver.OperatorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: starts the operator server stand-in, boots the app under Robolectric, its host here
 * (MainApplication, then the launcher activity that the manifest names), prints the screen that shows and reads commands from standard input:
 * {@code tap <id or text>}, {@code type <id> <text>}, {@code back}, {@code quit}.
 * Run it with the README's start command; surefire leaves it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        OperatorServer server = new OperatorServer();
        server.start(0, 0);
        System.out.println("Operator server stand-in: one-time codes at " + server.httpUrl("/otp/")
                + ", session at 127.0.0.1:" + server.getSessionPort());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Booted " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("The manifest names no launcher activity yet.");
        } else {
            open(launch);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        print();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].equals("quit")) {
                break;
            }
            try {
                command(words);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                open(next);
            }
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty()) {
                    screens.peek().restart().resume();
                }
            }
            print();
        }
        server.stop();
    }

    private void command(String[] words) {
        Activity activity = current();
        switch (words[0]) {
            case "tap":
                View target = find(root(), words.length > 2 ? words[1] + " " + words[2] : words[1]);
                if (target == null) {
                    System.out.println("! nothing shows " + words[1]);
                } else {
                    target.performClick();
                }
                break;
            case "type":
                View field = find(root(), words[1]);
                if (field instanceof EditText && words.length > 2) {
                    ((EditText) field).setText(words[2]);
                } else {
                    System.out.println("! no field " + words[1]);
                }
                break;
            case "back":
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            default:
                System.out.println("? tap <id or text> | type <id> <text> | back | quit");
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    private Activity current() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    private View root() {
        Activity activity = current();
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    private void print() {
        Activity activity = current();
        System.out.println("=== " + (activity == null ? "no screen" : activity.getClass().getSimpleName()) + " ===");
        if (activity != null) {
            print(root());
        }
        System.out.println("> ");
    }

    private void print(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null || id != null) {
                System.out.println("  [" + (id == null ? "-" : id) + "] " + text + (text.length() == 0 && hint != null ? "(" + hint + ")" : ""));
            }
        } else if (id != null && view.isClickable()) {
            System.out.println("  [" + id + "] (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private View find(View view, String key) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(view)) || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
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
