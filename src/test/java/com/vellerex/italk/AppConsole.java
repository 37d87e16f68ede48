package com.vellerex.italk;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import operatorserver.OperatorServer;

/**
 * The start: starts the operator server stand-in, boots the app under Robolectric, its host here
 * (MainApplication, then the launcher activity that the manifest names), prints the screen that shows and reads commands from standard input:
 * {@code tap <id or text>}, {@code taps <count> <id or text>} (quick taps, at a finger's pace),
 * {@code press <id>} and {@code release <id>} (a finger held on a button), {@code type <id> <text>},
 * {@code longpress <id or text>}, {@code back}, {@code home} and {@code reopen} (the app to the background
 * and back; on the home screen, {@code tap} taps a notification or its action), {@code open <activity class> [key=value ...]} (as the shell's activity start), {@code quit}.
 * Run it with the README's start command; surefire leaves it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppConsole.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        OperatorServer server = new OperatorServer();
        server.start(0, 0);
        System.out.println("Operator server stand-in: one-time codes at " + server.httpUrl("/otp/")
                + ", session at 127.0.0.1:" + server.getSessionPort());
        AndroidHost host = new AndroidHost(server);
        System.out.println("Booted " + RuntimeEnvironment.getApplication().getClass().getName());
        if (!host.launch()) {
            System.out.println("The manifest names no launcher activity yet.");
        }
        settle(host);
        // the phone knows where it is: a GPS fix at Dizengoff Square, Tel Aviv-Yafo
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(32.0779);
        here.setLongitude(34.7740);
        here.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.print(host.describe() + "> \n");
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].equals("quit")) {
                break;
            }
            try {
                command(host, words);
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e.getMessage());
            }
            settle(host);
            System.out.print(host.describe() + "> \n");
        }
        host.shutDown();
        server.stop();
    }

    private static void command(AndroidHost host, String[] words) throws InterruptedException {
        switch (words[0]) {
            case "tap":
                host.tap(words.length > 2 ? words[1] + " " + words[2] : words[1]);
                break;
            case "longpress":
                host.longPress(words.length > 2 ? words[1] + " " + words[2] : words[1]);
                break;
            case "taps":
                if (words.length < 3) {
                    throw new IllegalArgumentException("taps <count> <id or text>");
                }
                // from the looper's time of now, a finger's pace apart
                host.pump();
                host.taps(Integer.parseInt(words[1]), words[2]);
                break;
            case "press":
                // the finger acts at the looper's time of now (its clock stands while the console reads)
                host.pump();
                host.press(words[1]);
                break;
            case "release":
                host.pump();
                host.release(words[1]);
                break;
            case "type":
                if (words.length < 3) {
                    throw new IllegalArgumentException("type <id> <text>");
                }
                host.type(words[1], words[2]);
                break;
            case "back":
                host.back();
                break;
            case "home":
                host.home();
                break;
            case "reopen":
                host.reopen();
                break;
            case "open":
                open(words);
                break;
            case "":
                break;
            default:
                System.out.println("? tap <id or text> | taps <count> <id or text> | press <id> | release <id> | type <id> <text>"
                        + " | longpress <id or text> | back | home | reopen | open <activity class> [key=value ...] | quit");
        }
    }

    /** Starts a declared activity of the app in a new task, with string extras, as {@code am start -n ... --es key value} does. */
    private static void open(String[] words) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (words.length < 2) {
            throw new IllegalArgumentException("open <activity class> [key=value ...]");
        }
        android.content.Intent intent = new android.content.Intent().setClassName(app, words[1])
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        if (app.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new IllegalArgumentException("the manifest declares no activity " + words[1]);
        }
        for (String extra : words.length > 2 ? words[2].split("\\s+") : new String[0]) {
            String[] pair = extra.split("=", 2);
            if (pair.length < 2) {
                throw new IllegalArgumentException("an extra is key=value: " + extra);
            }
            intent.putExtra(pair[0], pair[1]);
        }
        app.startActivity(intent);
    }

    /** Lets the answers of the server stand-in arrive before the screen is printed. */
    private static void settle(AndroidHost host) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            try {
                host.pump();
            } catch (RuntimeException e) {
                // where the phone would stop the app with an error, the start shows it and goes on
                e.printStackTrace(System.out);
            }
            Thread.sleep(25);
        }
    }
}
