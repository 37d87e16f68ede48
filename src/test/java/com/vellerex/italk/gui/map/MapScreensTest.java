/*
 * Robolectric UI tests for the map tab, the chat's location sharing and the map search. Each test
 * starts an in-process OperatorServer and launches the app logged in as one phone number. A second
 * user is played by a raw socket that writes newline-ended JSON login, location and presence
 * messages to the server's session port. The tests then read what the map holds by querying the
 * Mapbox style's sources inside getMapAsync. They pump the host so that callback has run before
 * the collected result is returned, and await conditions because the server's messages reach the
 * app asynchronously.
 */
package com.vellerex.italk.gui.map;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.activities.MapActivity_;
import com.vellerex.italk.gui.activities.TalkActivity_;
import com.vellerex.italk.gui.fragments.MapTypeAndFiltersFragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The map tab shows the contacts whose locations the server passes on, and filters them; a chat's location opens on the map. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    /**
     * A field initialiser, so JUnit's fresh instance for every test method gives each test its own
     * server.
     */
    private final OperatorServer server = new OperatorServer();
    private AndroidHost host;
    /**
     * Stays null until shareLocation runs, which is why stop checks it before closing.
     */
    private Socket otherUser;
    /**
     * Set only by shareLocation, so any later write, such as the emergency presence, must come
     * after a shareLocation call in the same test.
     */
    private Writer out;

    @Before
    public void start() throws Exception {
        // The session port the other user connects to is not fixed here; shareLocation reads it
        // back from getSessionPort.
        server.start(0, 0);
        host = new AndroidHost(server);
        host.launchLoggedIn(server, "0501234567");
    }

    @After
    public void stop() throws Exception {
        // Only tests that called shareLocation opened the other user's socket.
        if (otherUser != null) {
            otherUser.close();
        }
        host.shutDown();
        server.stop();
    }

    @Test
    public void theMapShowsTheContactThatSharesItsLocationAndTheUsersFilterHidesIt() throws Exception {
        host.tap("MapFragment");
        // contactsOnTheMap looks the map view up by id and calls getMapAsync on it, so the view
        // must exist first or that call would fail on null.
        host.await("the map", () -> host.find("mapViewMapBox") != null);
        // With no other user logged in, the contacts source is missing or has no features, and
        // both give an empty list.
        assertEquals("no one shares a location", List.of(), contactsOnTheMap());

        shareLocation("0502345678", 32.08, 34.78);
        // Polled, since the location goes from the socket through the server to the app; the app
        // lists the second phone number's contact as u2.
        host.await("Avi on the map", () -> contactsOnTheMap().equals(List.of("u2")));

        // Opens the map type and filters panel, whose switches are reached through the fragment
        // tree rather than by a view id on the activity.
        host.tap("satelliteButton");
        tapInTypeAndFilters(R.id.switchFilterUsers);
        host.await("the users hidden", () -> contactsOnTheMap().isEmpty());
        // A second click on the same switch turns the users' filter off again, so the marker comes
        // back.
        tapInTypeAndFilters(R.id.switchFilterUsers);
        host.await("the users shown again", () -> contactsOnTheMap().equals(List.of("u2")));
    }

    @Test
    public void theDetailsOfAContactThatSharesItsLocationShowIt() throws Exception {
        shareLocation("0502345678", 32.08, 34.78);
        host.tap("MapFragment");
        host.await("Avi on the map", () -> contactsOnTheMap().equals(List.of("u2")));
        // The intent is started from the application context, not an activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is set.
        TalkActivity_.intent(RuntimeEnvironment.getApplication()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).contactId("u2").start();
        host.await("Avi's talk page", () -> host.find("imageViewOpenMenu") != null);
        host.tap("imageViewOpenMenu");
        host.tapMenuItem(RuntimeEnvironment.getApplication().getString(R.string.more_info));
        // The shared 32.08 and 34.78 show with four decimals, as 32.0800 and 34.7800.
        host.await("Avi's location", () -> host.find("32.0800, 34.7800") != null);
    }

    @Test
    public void anotherUsersEmergencyShowsOnTheirMarker() throws Exception {
        host.tap("MapFragment");
        // Unlike the other tests, the map is already shown when the location arrives, so the
        // marker is added to a live map.
        shareLocation("0502345678", 32.08, 34.78);
        host.await("Avi on the map", () -> presenceOnTheMap("u2").equals("available"));

        // Written on the socket shareLocation left open, so the server takes it as presence from
        // the user who is already logged in; flush pushes it out of the writer's buffer.
        out.write("{\"type\":\"presence\",\"mode\":\"emergency\"}\n");
        out.flush();
        host.await("Avi's emergency on the map", () -> presenceOnTheMap("u2").equals("emergency"));
    }

    @Test
    public void aContactAndAPlaceAreFoundByTheMapSearchWhichKeepsTheSearches() throws Exception {
        shareLocation("0502345678", 32.08, 34.78);
        host.tap("MapFragment");
        host.await("Avi on the map", () -> contactsOnTheMap().equals(List.of("u2")));

        host.tap("imageViewSearch");
        host.tap("searchContacts");
        host.type("editTextSearch", "Avi");
        host.tap("buttonSearch");
        // The search for the other user's name finds exactly the one shared contact.
        host.await("one result", () -> host.find("1 result") != null);

        host.tap("imageViewCancelSearch");
        // Cancelling and then tapping the empty field again shows the search screen, where the
        // history tab lists the earlier query.
        host.tap("editTextSearch");
        host.tap("radioButtonHistory");
        host.await("the search in the history", () -> host.find("Avi") != null);

        host.tap("searchLocations");
        host.type("editTextSearch", "jaffa");
        host.await("the place that the phone's geocoder knows", () -> host.find("Jaffa Port, Tel Aviv-Yafo") != null);
        host.tap("Jaffa Port, Tel Aviv-Yafo");
        // The instanceof check also fails when find returns null, so the place name must be
        // present as a TextView beside the location panel.
        host.await("the place on the map", () -> host.find("textViewGroLocationInformation") != null
                && host.find("Jaffa Port, Tel Aviv-Yafo") instanceof android.widget.TextView);
    }

    @Test
    public void theBuildingThatAContactIsInShowsItsFloorsAndTheFloorThatTheUserPicks() throws Exception {
        shareLocation("0502345678", 32.0746, 34.7917); // inside the server's building
        host.tap("MapFragment");
        host.await("Avi on the map", () -> contactsOnTheMap().equals(List.of("u2")));

        // the search's one result centres the map on Avi, close enough to see the building
        host.tap("imageViewSearch");
        host.tap("searchContacts");
        host.type("editTextSearch", "Avi");
        host.tap("buttonSearch");
        // G labels the ground floor among the floor buttons.
        host.await("the building's floors", () -> host.find("floorSelectionButton") != null && host.find("G") != null);
        // the server's plan of each floor is a picture as wide as the floor's number plus one
        host.await("the ground floor's plan", () -> floorPlanWidth() == 1);

        host.tap("2");
        // Floor 2 gives 2 + 1 = 3 pixels, so the width shows which floor's plan the source now
        // holds.
        host.await("the second floor's plan", () -> floorPlanWidth() == 3);
    }

    @Test
    public void theUserSendsHisLocationOpensItOnTheMapAndSharesThePoint() {
        // the device knows where it is, and the user allowed the app to read it
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.0853);
        here.setLongitude(34.7818);
        here.setTime(System.currentTimeMillis());
        // The shadow location manager reports this fix, and the permission below lets the app read
        // it.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // startWithChat(true) opens the contact's chat, where the attach button and message field
        // live.
        TalkActivity_.intent(RuntimeEnvironment.getApplication()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).contactId("u2").startWithChat(true).start();
        host.await("Avi's chat", () -> host.find("messageEditText") != null);

        host.tap("imageViewAttachFileButton");
        host.tap("frameLayoutAttachmentLocation");
        host.await("the location's map snapshot in the chat", () -> host.find("imageViewAttached") != null);
        host.tap("imageViewAttached");
        // The share action is found by its resource label, so the test follows the string
        // resource.
        host.tap(RuntimeEnvironment.getApplication().getString(R.string.share_location));
        // The map screen formats the point as both values with four decimals, separated by two
        // spaces.
        host.await("the point on the map", () -> host.current() instanceof MapActivity_ && host.find("32.0853  34.7818") != null);

        host.tap("shareMapButton");
        host.tap(RuntimeEnvironment.getApplication().getString(R.string.share_location));
        host.tap("Avi Cohen");
        host.tap("buttonShare");
        // Two back presses leave the share flow and the map, returning to the talk screen where
        // the shared point must now appear.
        host.back();
        host.back();
        host.await("the point's address in the chat", () -> host.current() instanceof TalkActivity_ && host.find("32.0853  34.7818") != null);
    }

    /** A tap on the map type and filters panel that the map opens over itself. */
    private void tapInTypeAndFilters(int id) {
        Fragment panel = find(((FragmentActivity) host.current()).getSupportFragmentManager(), MapTypeAndFiltersFragment.class);
        assertNotNull("the map type and filters panel on " + host.describe(), panel);
        panel.getView().findViewById(id).performClick();
        host.pump();
    }

    /**
     * Depth-first search over the manager's fragments and each fragment's child manager; returns
     * the first instance of the type, or null when none matches.
     */
    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = type.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The other user's app, logged in, sends its position. */
    private void shareLocation(String phone, double latitude, double longitude) throws Exception {
        otherUser = new Socket("127.0.0.1", server.getSessionPort());
        out = new OutputStreamWriter(otherUser.getOutputStream(), StandardCharsets.UTF_8);
        out.write("{\"type\":\"login\",\"requestId\":\"1\",\"username\":\"" + phone + "\",\"password\":\"1234\"}\n");
        out.write("{\"type\":\"location\",\"latitude\":" + latitude + ",\"longitude\":" + longitude + ",\"time\":" + System.currentTimeMillis() + "}\n");
        out.flush();
    }

    /** The presence mode that the contact's marker shows, or "" with no marker. */
    private String presenceOnTheMap(String contactId) {
        // The lambda cannot assign a local, so the result is gathered in a list; when several
        // features carry the id, only the first's mode is returned.
        List<String> modes = new ArrayList<>();
        MapView map = host.current().findViewById(R.id.mapViewMapBox);
        map.getMapAsync(mapboxMap -> {
            GeoJsonSource contacts = mapboxMap.getStyle() == null ? null : mapboxMap.getStyle().getSourceAs("contacts_source");
            if (contacts != null) {
                contacts.getFeatures().stream().filter(f -> contactId.equals(f.getStringProperty("contact-id-field")))
                        .forEach(f -> modes.add(f.getStringProperty("presence-mode-field")));
            }
        });
        // Runs the queued getMapAsync callback; without it modes would still be empty.
        host.pump();
        // An empty string covers no loaded style, no contacts source or no feature for the id.
        return modes.isEmpty() ? "" : modes.get(0);
    }

    /** The width of the floor plan that the map's building source shows, or 0 with none. */
    private int floorPlanWidth() {
        // A one-element array, so the map callback can write the width.
        int[] width = {0};
        MapView map = host.current().findViewById(R.id.mapViewMapBox);
        map.getMapAsync(mapboxMap -> {
            ImageSource plan = mapboxMap.getStyle() == null ? null : mapboxMap.getStyle().getSourceAs("indoor-building-source-1");
            // Reports 0 while the indoor source is absent, for example before the map is close
            // enough to show the building.
            width[0] = plan == null ? 0 : plan.getImage().getWidth();
        });
        host.pump();
        return width[0];
    }

    /** The contact ids of the markers that the map's contacts source holds. */
    private List<String> contactsOnTheMap() {
        List<String> ids = new ArrayList<>();
        MapView map = host.current().findViewById(R.id.mapViewMapBox);
        map.getMapAsync(mapboxMap -> {
            GeoJsonSource contacts = mapboxMap.getStyle() == null ? null : mapboxMap.getStyle().getSourceAs("contacts_source");
            if (contacts != null) {
                // Keeps the ids in the source's feature order, so callers compare against an
                // ordered list.
                ids.addAll(contacts.getFeatures().stream().map(f -> f.getStringProperty("contact-id-field")).collect(Collectors.toList()));
            }
        });
        host.pump();
        return ids;
    }
}
