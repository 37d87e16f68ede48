/*
 * Robolectric tests of the user's settings activity in this package. The setup starts it from the
 * application context and waits for its settings button. The tests cover the user's own name and
 * number, the details page, a camera profile picture uploaded and then removed on both the server
 * and the SDK's stored file, and the terms web page. A weekly time frame is added, edited and
 * deleted, with its row label rebuilt from the same day names and time format the list uses. The
 * frames come from the SDK's time frame repository LiveData, which an empty forever observer keeps
 * updated while the test polls it.
 */
package com.vellerex.italk.settingsScreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.pelberen.sdk.PelbeRenSdk_;
import com.pelberen.sdk.models.TimeFrame;
import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import operatorserver.OperatorServer;
import timeframes.TimeFrameUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own settings (the newer version's screen, opened with the intent its callers build): details, picture, pages, time frames. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsScreensTest {

    private final OperatorServer server = new OperatorServer();
    private AndroidHost host;

    @Before
    public void open() throws Exception {
        server.start(0, 0);
        host = new AndroidHost(server);
        host.launchLoggedIn(server, "0501234567");
        // Started from the application context, hence FLAG_ACTIVITY_NEW_TASK.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.await("the user's settings", () -> host.current() instanceof SettingsActivity && host.find("bt_settings") != null);
    }

    @After
    public void stop() {
        host.shutDown();
        server.stop();
    }

    private String text(String id) {
        // The text of the view found by id; a view that is not a TextView fails the cast.
        return ((TextView) host.find(id)).getText().toString();
    }

    private static String text(int id) {
        // The overload with an int resource id returns the string resource.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void theUserSeesTheirOwnDetails() {
        host.await("the user's name", () -> "Dana Levi".equals(text("PH_name")));
        assertEquals("0501234567", text("PH_status"));
    }

    @Test
    public void theUserOpensMoreDetails() {
        host.tap("PH_details_container");
        host.await("the details", () -> host.find("FMD_name") != null);
        assertEquals("Dana Levi", text("FMD_name"));
        assertEquals("0501234567", text("FMD_phone_number"));
        assertNotNull(host.find(text(R.string.contact_nifo)));
    }

    @Test
    public void theUserTakesAProfilePictureAndRemovesIt() {
        host.tap("bt_edit_profile");
        host.tap("FEP_camera");
        // outside() gives the intent the app sent to another app, which must be the camera's
        // capture action.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.outside().getAction());
        // Answers that intent with an 8 by 8 bitmap in the data extra, where the capture action
        // returns its thumbnail.
        host.answer(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // u1 is the logged-in user's id on the server.
        host.await("the picture on the server", () -> server.profileImageOf("u1") != null && host.find("bt_settings") != null);
        host.await("the picture kept", () -> PelbeRenSdk_.getInstance_(RuntimeEnvironment.getApplication()).getProfileImageFile() != null);

        host.tap("bt_edit_profile");
        host.tap("FEP_remove");
        host.await("the picture removed", () -> server.profileImageOf("u1") == null);
        host.await("no picture kept", () -> PelbeRenSdk_.getInstance_(RuntimeEnvironment.getApplication()).getProfileImageFile() == null);
    }

    @Test
    public void theUserReadsTheTerms() {
        host.tap("bt_last_call_info");
        host.await("the terms", () -> host.find("FW_web_page") != null);
        assertNotNull(host.find(text(R.string.termsAndConditions)));
        // The page was loaded as base64 data, so it is decoded before the text is searched.
        String page = new String(Base64.decode(shadowOf((WebView) host.find("FW_web_page")).getLastLoadData().data, Base64.DEFAULT));
        assertTrue(page, page.contains("terms of use"));
    }

    /** The frames that the SDK keeps, as the store gives them after each change. */
    private LiveData<List<TimeFrame>> stored;

    private List<TimeFrame> frames() {
        // Null until the LiveData has a value.
        return stored.getValue();
    }

    /** A weekly frame's row in the list. */
    private static String row(TimeFrame frame) {
        // The day number indexes day_names, so fromDay 5 gives the sixth name; the two spaces
        // before the dash match the list's label.
        String[] days = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.day_names);
        return days[frame.getFromDay()] + " " + TimeFrameUtils.INSTANCE.formatTime(frame.getFromHour(), frame.getFromMinute())
                + "  - " + days[frame.getToDay()] + " " + TimeFrameUtils.INSTANCE.formatTime(frame.getToHour(), frame.getToMinute());
    }

    @Test
    public void theUserAddsAWeeklyTimeFrameEditsAndDeletesIt() {
        stored = PelbeRenSdk_.getInstance_(RuntimeEnvironment.getApplication()).getTimeFrameService().getRepository().getTimeFrames();
        // An empty observer keeps the LiveData active without a lifecycle, so getValue keeps
        // updating while the test polls.
        stored.observeForever(frames -> { });
        host.tap("bt_settings");
        host.await("no time frames", () -> host.find(text(R.string.no_time_frames_set)) != null);
        host.tap(text(R.string.add_frame));
        // weekly, from Friday (the start's row of days comes first) to today
        host.tap("Fr");
        host.tap(text(R.string.save));
        host.await("the frame listed", () -> frames() != null && frames().size() == 1 && host.find(row(frames().get(0))) != null);
        // Tapping Fr stores the start day as 5.
        assertEquals(5, (int) frames().get(0).getFromDay());

        host.tap(row(frames().get(0)));
        host.tap("Mo");
        host.tap(text(R.string.save));
        // Monday is day 1, and the list must show the rebuilt row for it.
        host.await("the frame from Monday", () -> frames().size() == 1 && frames().get(0).getFromDay() == 1 && host.find(row(frames().get(0))) != null);

        host.tap(row(frames().get(0)));
        host.tap(text(R.string.delete_time_frame));
        // The delete label is tapped a second time before the list is expected to be empty.
        host.tap(text(R.string.delete_time_frame));
        host.await("no time frames again", () -> frames().isEmpty() && host.find(text(R.string.no_time_frames_set)) != null);
    }
}
