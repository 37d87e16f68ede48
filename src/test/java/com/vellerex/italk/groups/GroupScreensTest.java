/*
 * Drives the group creation and group editing screens as the logged-in user against a fresh
 * OperatorServer. Creation first tries to continue with no contact ticked, then ticks two
 * contacts. It then tries "Field Team", a name already in use, before a free name, and checks the
 * member count in the SDK. Editing opens group g1, renames it, switches talking to managers only,
 * removes a member and adds her back, and makes u2 an admin. Results are checked both in views,
 * through text(), and in the SDK's contacts service reached through Koin's ContactRepository.
 */
package com.vellerex.italk.groups;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.pelberen.sdk.models.contacts.MucAffiliation;
import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.createGroupScreen.CreateGroupActivity;
import com.vellerex.italk.groupEditingScreen.EditGroupActivity;
import com.vellerex.italk.unifiedContactScreen.UnifiedContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import n9.ContactRepository;
import operatorserver.OperatorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.koin.java.KoinJavaComponent.get;

/** Dana (u1, the manager of Field Team) creates a group; she renames Field Team, lets only managers talk in it and changes its members. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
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

    /**
     * Reads the text of the view that host.find resolves from the name. A missing view ends in a
     * NullPointerException, and a view that is not a TextView ends in a ClassCastException.
     */
    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void createsAGroupOfTwoMembersWhoseNameIsFree() {
        app.startActivity(new Intent(app, CreateGroupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.await("the group's members", () -> host.find("Avi Cohen") != null);
        host.tap("createButton");
        // With no contact ticked, createButton does not advance to the naming step, so the name
        // input must not exist yet.
        assertNull("Continue with no contact ticked is disabled", host.find("groupNameInput"));
        host.tap("Avi Cohen");
        host.tap("Noa Mizrahi");
        host.tap("createButton");
        host.type("groupNameInput", "Field Team");
        host.tap("createButton");
        // The refusal text must appear and the screen must stay put, which is why a second name is
        // typed into the same field.
        host.await("the name refused", () -> host.find("A group with this name already exists") != null);
        host.type("groupNameInput", "Night Shift");
        host.tap("createButton");
        host.await("the new group's screen", () -> host.current() instanceof UnifiedContactActivity);
        ContactRepository contacts = get(ContactRepository.class);
        // Members are looked up by the group's name, "Night Shift"; the expected 3 is one more
        // than the two contacts ticked.
        assertEquals(3, contacts.getSdk().getContactsService().getGroupMembers("Night Shift").size());
    }

    @Test
    public void renamesAGroupAndChangesItsMembers() {
        app.startActivity(new Intent(app, EditGroupActivity.class).putExtra("GROUP_ID", "g1").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Waiting for "3 members" ensures the group's data has loaded before anything is edited.
        host.await("the group's details", () -> "3 members".equals(text("contactMembersTv")));
        host.tap("contactNameTransparentClickView");
        host.type("editTextGroupName", "");
        // An empty name must keep saveButton disabled, so a group can never be saved without a
        // name.
        assertFalse(host.find("saveButton").isEnabled());
        host.type("editTextGroupName", "Field Crew");
        host.tap("saveButton");
        // The rename counts as done only when no dialog is showing and the header shows the new
        // name.
        host.await("the new name", () -> host.dialog() == null && "Field Crew".equals(text("contactNameTv")));
        // Tapping the icon sets the managers-only mode, which is confirmed by the text beside it.
        host.tap("onlyicon");
        host.await("only managers talk", () -> "Only group managers can contribute".equals(text("onlyicontext")));

        host.tap("contactMembersLl");
        host.longPress("Noa Mizrahi");
        host.tapMenuItem("Remove from group");
        // The removed member disappears from the list before confirmButton is tapped.
        host.await("Noa gone", () -> host.find("Noa Mizrahi") == null);
        host.tap("confirmButton");
        host.longPress("Noa Mizrahi");
        assertNull("a user who is not a member can't be made a manager or removed", host.menu());
        // Tapping the non-member ticks her again; after confirming, the title must read "3
        // members" once more.
        host.tap("Noa Mizrahi");
        host.tap("confirmButton");
        host.await("Noa back", () -> host.find("Noa Mizrahi") != null && "3 members".equals(text("title")));
        host.longPress("Avi Cohen");
        host.tapMenuItem("Make manager");
        ContactRepository contacts = get(ContactRepository.class);
        // Promotion is confirmed in the SDK: u2's affiliation in g1 must become
        // MucAffiliation.admin.
        host.await("Avi a manager", () -> contacts.getSdk().getContactsService().getGroupMembers("g1").get("u2").getMucAffiliation() == MucAffiliation.admin);
    }
}
