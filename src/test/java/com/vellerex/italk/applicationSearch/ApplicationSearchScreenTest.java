/*
 * Drives the application search screen against a local OperatorServer that also has one bot, b1,
 * registered with "scan". Before each test the host logs in and the search activity is started
 * over it. The first test types a query that matches nothing and then one that matches, and opens
 * the found contact. The second puts a QR code in front of the shadowed camera and waits for
 * ScannerRepository to report the decoded text. PhoneDevices.inFront is static, so it is reset
 * after each test to keep the picture from leaking into later tests.
 */
package com.vellerex.italk.applicationSearch;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.PhoneDevices;
import com.vellerex.italk.unifiedContactScreen.UnifiedContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;

import operatorserver.OperatorServer;
import scanner.ScannerRepository;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.koin.java.KoinJavaComponent.get;
import static org.robolectric.Shadows.shadowOf;

/** The application search: contacts by name, one opened; a bot that scans opens the code scanner. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationSearchScreenTest {

    private final OperatorServer server = new OperatorServer();
    private AndroidHost host;

    @Before
    public void open() throws Exception {
        server.start(0, 0);
        // The bot is added before the host logs in, so it is already part of the server's data
        // when the app loads its contacts.
        server.addBot("b1", "Scan Bot", "scan");
        host = new AndroidHost(server);
        host.launchLoggedIn(server, "0501234567");
        Application app = RuntimeEnvironment.getApplication();
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        app.startActivity(new Intent(app, ApplicationSearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.await("the search", () -> host.current() instanceof ApplicationSearchActivity);
    }

    @After
    public void stop() {
        PhoneDevices.inFront = null;
        host.shutDown();
        server.stop();
    }

    @Test
    public void findsContactsByNameAndOpensOne() {
        // A query that matches no name must show textViewNoResult, and a matching query must hide
        // it again.
        host.type("searchEditText", "zzz");
        assertNotNull(host.find("textViewNoResult"));
        host.type("searchEditText", "noa");
        assertNull(host.find("textViewNoResult"));
        host.tap("Noa Mizrahi");
        // The opened screen is identified both by its class and by the contactId extra, u3, so
        // opening the wrong contact fails the wait.
        host.await("Noa's screen", () -> host.current() instanceof UnifiedContactActivity
                && "u3".equals(host.current().getIntent().getStringExtra("contactId")));
    }

    @Test
    public void aScanningBotOpensTheScannerThatReadsTheCodeShown() throws Exception {
        BitMatrix code = new QRCodeWriter().encode("ticket 42", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage picture = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // Each module of the 200 by 200 matrix becomes one pixel: a set bit is drawn as RGB 0
        // (black) and a clear bit as 0xFFFFFF (white). The Photo shadow then scales this picture
        // into every captured frame.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // The picture is placed before the scanner opens, so its first frames already contain the
        // code.
        PhoneDevices.inFront = picture;
        // the user allowed the camera before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.type("searchEditText", "scan");
        host.tap("Scan Bot");
        host.await("the scanner", () -> host.find("scanner_view") != null);
        ScannerRepository scanner = get(ScannerRepository.class);
        // The wait is on ScannerRepository's scanned value rather than on a view, so it passes
        // only once the frame has actually been decoded.
        host.await("the code's text", () -> "ticket 42".equals(scanner.getScannedCode().getValue()));
    }
}
