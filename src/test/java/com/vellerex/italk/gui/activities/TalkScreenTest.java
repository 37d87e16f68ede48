/*
 * Runs a logged-in user through the talk screen against the in-process server. The tests cover
 * PTT, chat, replies, copy, delete, forward, voice messages, photos from camera and gallery,
 * location, and a video talk started from the phone's contacts app. Most tests open the screen
 * directly with open(), which waits for the message field. They then act by view id or text and
 * wait until the app and the server agree. The server pushes messages and photos in with chatFrom
 * and photoFrom and reports read receipts by message id. PhoneContacts answers the contacts
 * authority with a contact id, so a video-call intent resolves to a contact.
 */
package com.vellerex.italk.gui.activities;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;
import com.vellerex.italk.gui.views.widgets.PttButton;
import com.vellerex.italk.service.iTalkService;
import com.pelberen.sdk.models.PttState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A logged-in user opens a contact: talks, chats and sends attachments. */
@RunWith(RobolectricTestRunner.class)
public class TalkScreenTest {

    private final OperatorServer server = new OperatorServer();
    private AndroidHost host;

    @Before
    public void logIn() throws Exception {
        server.start(0, 0);
        host = new AndroidHost(server);
        host.launchLoggedIn(server, "0501234567");
    }

    @After
    public void stop() {
        host.shutDown();
        server.stop();
    }

    /** Opens the contact's screen with the extras that the main screen gives it. */
    private void open(String contactId, boolean startWithChat) {
        // Starting an activity from the application context, not from an activity, needs
        // FLAG_ACTIVITY_NEW_TASK; the extras go through the generated intent builder.
        TalkActivity_.intent(RuntimeEnvironment.getApplication()).flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .contactId(contactId).startWithChat(startWithChat).start();
        // Waiting for the message field as well as the activity lets callers type or tap as soon
        // as open returns.
        host.await("the talk screen", () -> host.current() instanceof TalkActivity_ && host.find("messageEditText") != null);
    }

    private PttState ptt() {
        // Callers use this only while the talk page shows its PTT button, comparing it with the
        // states the button passes through.
        return ((PttButton) host.find("pttButton")).getPttState();
    }

    /** A small JPEG, as a phone's camera would make it. */
    private static byte[] photo() {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            // Encodes an 8 by 8 RGB image, all black because new pixels are zero, with the JDK's
            // ImageIO, which is available because these tests run on the JVM.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            // The stream is in memory, so an IOException is not expected; it is rethrown unchecked
            // so photo() can be used inside expressions.
            throw new IllegalStateException(e);
        }
    }

    private String text(int id) {
        // Texts come from the app's resources, so the assertions follow the current wording.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void theUserHoldsThePttButtonToTalkAndGoesBack() {
        open("u2", false);
        assertEquals("Avi Cohen", ((android.widget.TextView) host.find("textViewHeader")).getText().toString());

        host.press("pttButton");
        host.await("the floor", () -> ptt() == PttState.Active);
        host.release("pttButton");
        host.await("the floor released", () -> ptt() == PttState.None);
        // A floor event for another contact id goes straight to the connection manager; pump runs
        // the queued main-thread work, and this contact's button must stay at None.
        ServiceConnectionManager_.getInstance_(RuntimeEnvironment.getApplication()).onContactPttStateChanged("g1", PttState.Active, null);
        host.pump();
        assertEquals("another contact's floor", PttState.None, ptt());

        host.tap("imageViewOpenMenu");
        host.tapMenuItem(text(R.string.more_info));
        // More info replaces the talk page, so the PTT button is gone while the details show
        // Operations.
        host.await("Avi's details", () -> host.find("pttButton") == null && host.find("Operations") != null);
        host.back();
        host.await("the talk page again", () -> host.find("pttButton") != null);

        host.tap("imageViewArrowBack");
        host.await("the main screen", () -> host.current() instanceof StartActivity_);
    }

    @Test
    public void theUserOpensAGroupsMembersAndTalksToOne() {
        open("g1", false);
        host.tap("imageViewOpenMenu");
        host.tapMenuItem(text(R.string.show_group_members));
        host.await("the group's members", () -> host.find("textViewSearch") != null && host.find("recyclerView") != null);
        // Noa may lie outside the visible rows, so the list is scrolled to her before the tap.
        host.scrollTo("recyclerView", "Noa Mizrahi");
        host.tap("Noa Mizrahi");
        host.await("Noa's talk page", () -> host.find("textViewHeader") != null
                && "Noa Mizrahi".contentEquals(((android.widget.TextView) host.find("textViewHeader")).getText()));
        host.press("pttButton");
        host.await("the floor", () -> ptt() == PttState.Active);
        host.release("pttButton");
    }

    @Test
    public void theUserChatsWithAContact() {
        open("u2", true);
        // an empty field has no send button: the button records a voice message
        assertEquals(text(R.string.frg_record_hold_to_record), host.find("audioRecordButton").getContentDescription());

        // Once the field has text, the same button sends instead of recording.
        host.type("messageEditText", "Hello Avi");
        host.press("audioRecordButton");
        host.release("audioRecordButton");
        host.await("the message sent", () -> host.find("Hello Avi") != null && host.find(text(R.string.message_status_received)) != null);
        assertEquals("", ((android.widget.EditText) host.find("messageEditText")).getText().toString());

        // chatFrom returns the message's id, which is used below to check its read receipt.
        String reply = server.chatFrom("u2", "u1", "Hi Dana");
        host.await("the reply", () -> host.find("Hi Dana") != null);
        // a reply quotes it; answering reads it, and the server gets the read receipt for Avi
        host.longPress("Hi Dana");
        host.tap("imageViewReplay");
        assertEquals("Hi Dana", ((android.widget.TextView) host.find("replayMessage")).getText().toString());
        host.type("messageEditText", "See you");
        host.press("audioRecordButton");
        host.release("audioRecordButton");
        host.await("the read receipt for the reply", () -> server.isRead(reply));
        // The reply bar closes once the answer is sent.
        host.await("the answer", () -> host.find("See you") != null && host.find("imageViewReplay") == null);
    }

    @Test
    public void olderMessagesLoadAsTheUserScrollsUp() throws InterruptedException {
        for (int i = 1; i <= 45; i++) {
            server.chatFrom("u2", "u1", "m" + i);
            // each message has a time of its own, as a person's messages have
            Thread.sleep(2);
        }
        // All 45 are stored on the phone as unread before the chat is first opened.
        host.await("the messages kept on the phone", () -> host.service(iTalkService.class).getChatService().getChatUnreadMessages("u2") == 45);
        // once read, the chat opens on its newest page
        open("u2", true);
        // Opening the chat reads them; after backing out the count drops to 0, so the next open
        // starts on the newest page.
        host.back();
        host.await("the chat read", () -> host.service(iTalkService.class).getChatService().getChatUnreadMessages("u2") == 0);
        open("u2", true);
        // m20 is the 26th newest of 45, so reaching it needs the list to load older messages as it
        // scrolls up.
        host.scrollTo("chatListRecyclerView", "m20");
    }

    @Test
    public void theUserSendsAVoiceMessage() {
        open("u2", true);
        host.press("audioRecordButton");
        long start = System.currentTimeMillis();
        // the phone's microphone records for as long as the button is held
        host.await("a second and a half of speech", () -> System.currentTimeMillis() - start >= 1500);
        host.release("audioRecordButton");
        // imageViewPlayPause is the voice message's player in the chat.
        host.await("the voice message sent", () -> host.find("imageViewPlayPause") != null
                && host.find(text(R.string.message_status_received)) != null);
    }

    @Test
    public void theUserTakesAPhotoWithTheCameraAndSendsIt() {
        open("u2", true);
        host.tap("imageViewAttachFileButton");
        host.tap("frameLayoutAttachmentFromCamera");
        host.await("the camera", () -> host.current() instanceof CameraActivity_ && host.find("cameraRecordButton") != null);
        long shown = System.currentTimeMillis();
        // the camera opens on its own thread while the user aims
        host.await("a second of aiming", () -> System.currentTimeMillis() - shown >= 1000);
        // Taking the picture leads to the preview, whose send button returns to the talk screen
        // with the photo attached.
        host.tap("cameraRecordButton");
        host.await("the photo's preview", () -> host.current() instanceof AttachmentPreviewActivity_);
        host.tap("imageViewMsgSendButton");
        host.await("the photo sent", () -> host.current() instanceof TalkActivity_
                && host.find("imageViewAttached") != null && host.find(text(R.string.message_status_received)) != null);
    }

    @Test
    public void theUserSendsHisLocation() {
        open("u2", true);
        host.tap("imageViewAttachFileButton");
        host.tap("frameLayoutAttachmentLocation");
        host.await("the location sent", () -> host.find(text(R.string.message_status_received)) != null);
        // Sending the location also closes the attachment panel.
        assertNull(host.find("frameLayoutAttachmentLocation"));
    }

    @Test
    public void theUserCopiesDeletesAndForwardsMessages() {
        open("u2", true);
        host.type("messageEditText", "Wrong room");
        host.press("audioRecordButton");
        host.release("audioRecordButton");
        host.await("the message sent", () -> host.find("Wrong room") != null);

        host.longPress("Wrong room");
        // Back closes the long-press actions without acting on the message.
        host.back();
        host.await("the message's actions closed", () -> host.find("imageViewCopy") == null && host.current() instanceof TalkActivity_);
        host.longPress("Wrong room");
        host.tap("imageViewCopy");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the message's text in the first item of the primary clip.
        assertEquals("Wrong room", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        host.longPress("Wrong room");
        host.tap("imageViewDelete");
        // Delete asks for confirmation; the OK text comes from the resources.
        host.tap(text(R.string.ok));
        host.await("the message deleted", () -> host.find("Wrong room") == null && host.find("imageViewDelete") == null);

        host.type("messageEditText", "Hello Avi");
        host.press("audioRecordButton");
        host.release("audioRecordButton");
        host.await("the message sent", () -> host.find("Hello Avi") != null);

        host.longPress("Hello Avi");
        host.tap("imageViewForward");
        // Forward opens the contact picker; Dispatch is picked and shared, and the message then
        // shows in that group's chat.
        host.await("the contacts to forward to", () -> host.current() instanceof SelectContactActivity_ && host.find("Dispatch") != null);
        host.tap("Dispatch");
        host.tap("buttonShare");
        host.await("the group's chat with the message", () -> host.current() instanceof TalkActivity_
                && "Dispatch".contentEquals(((android.widget.TextView) host.find("textViewHeader")).getText())
                && host.find("Hello Avi") != null);
    }

    @Test
    public void theUserSendsAPhotoAndOpensTheOneHeGets() throws Exception {
        open("u2", true);
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/site.jpg");
        // The DCIM folder may not exist yet, so it is created before the photo is written.
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), photo());
        host.tap("imageViewAttachFileButton");
        host.tap("frameLayoutAttachmentFromGallery");
        // the phone's gallery gives back the picture the user picks
        host.answer(Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(
                RuntimeEnvironment.getApplication(), "com.vellerex.italk.fileprovider", picture)));
        host.await("the photo's preview", () -> host.current() instanceof AttachmentPreviewActivity_);
        host.tap("imageViewMsgSendButton");
        host.await("the photo sent", () -> host.current() instanceof TalkActivity_
                && host.find("imageViewAttached") != null && host.find(text(R.string.message_status_received)) != null);

        server.photoFrom("u2", "u1", "answer.jpg", photo());
        // The wait ends when the received status text is no longer found, not on the incoming
        // photo's own view.
        host.await("Avi's photo", () -> host.find(text(R.string.message_status_received)) == null);
        host.tap("imageViewAttached");
        host.await("the photo opened", () -> host.current() instanceof AttachmentActivity_ && host.find("imageViewAttached") != null);
    }

    /** The phone's contacts: the app's rows, each with the contact's id in data1. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any query, whatever its Uri or selection, gets the same single row with u2 in data1;
            // the other operations change nothing.
            MatrixCursor rows = new MatrixCursor(new String[]{"data1"});
            rows.addRow(new Object[]{"u2"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void thePhonesContactsAppStartsAVideoTalk() {
        // Registering the provider under the contacts authority routes the app's queries for that
        // authority to PhoneContacts.
        Robolectric.buildContentProvider(PhoneContacts.class).create("com.android.contacts");
        // A view intent with the app's video-call MIME type opens a contact's data row; the row
        // number in the Uri does not matter because the provider ignores it.
        Intent videoCall = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://com.android.contacts/data/7"),
                text(R.string.mime_type_video_call)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity finds the app's activity declared for that type, and its package and
        // class are then set so the start goes straight to it.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(videoCall, 0);
        RuntimeEnvironment.getApplication().startActivity(videoCall.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        // The talk screen counts as being in video once it shows videoPttView.
        host.await("Avi's talk screen in video", () -> host.current() instanceof TalkActivity_ && host.find("videoPttView") != null);
        assertEquals("Avi Cohen", ((android.widget.TextView) host.find("textViewHeader")).getText().toString());

        host.press("pttButton");
        host.await("the video floor", () -> ptt() == PttState.Active);
        host.release("pttButton");
        host.await("the floor released", () -> ptt() == PttState.None);
    }
}
