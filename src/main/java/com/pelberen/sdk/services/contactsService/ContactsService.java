/*
 * Keeps one address book of users, groups and cameras per process, in static maps guarded by a
 * single lock. The book is mirrored into a Room table, and its changes are posted on the general
 * event bus. init() attaches a server session, reloads the stored rows through load() and
 * subscribes handlers for contacts, presences and locations messages. onContacts replaces the
 * whole book by comparing it with what is held, while onPresences and onLocations patch single
 * users. Mutations change the maps under the lock and write through store(); their events are
 * posted only after the lock is released.
 */
package com.pelberen.sdk.services.contactsService;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;

import com.pelberen.sdk.PelbeRenSdk;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.CameraType;
import com.pelberen.sdk.models.EventBusType;
import com.pelberen.sdk.models.UserPresenceUpdateModel;
import com.pelberen.sdk.models.contacts.Bot;
import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.MucAffiliation;
import com.pelberen.sdk.models.contacts.Permission;
import com.pelberen.sdk.models.contacts.RoleModel;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.location.ExtendLocation;
import com.pelberen.sdk.models.location.UserLocationUpdate;
import com.pelberen.sdk.models.presence.GroupMemberPresenceUpdate;
import com.pelberen.sdk.models.presence.Presence;
import com.pelberen.sdk.models.presence.PresenceMode;
import com.pelberen.sdk.models.presence.PresenceStatus;
import com.pelberen.sdk.models.presence.PresenceType;
import com.pelberen.sdk.models.presence.UserPelbeRenPresenceUpdate;
import com.pelberen.sdk.services.contactsService.events.ContactPresenceChangedEvent;
import com.pelberen.sdk.services.contactsService.events.ContactsAddedEvent;
import com.pelberen.sdk.services.contactsService.events.ContactsChangedEvent;
import com.pelberen.sdk.services.contactsService.events.ContactsDetailsUpdateEvent;
import com.pelberen.sdk.services.contactsService.events.ContactsRemovedEvent;
import com.pelberen.sdk.services.contactsService.events.GroupMembersPresenceChangedEvent;
import com.pelberen.sdk.services.session.ServerSession;
import com.pelberen.sdk.services.xmpp.events.PelbeRenPresencesChangedEvent;
import com.pelberen.sdk.services.xmpp.events.UsersLocationsChangedEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import contact.ContactDao;

/**
 * The address book: the users, groups and cameras that the server's contacts message gives,
 * their presences and locations, the own user, and the flags kept on the device (pinned, PTT and
 * chat mute, favourite). Contacts are stored in ContactDbHelper, so the last known address book
 * is there at start. Group members are known from the server's message only.
 */
public class ContactsService {

    private static final String TAG = ContactsService.class.getSimpleName();
    private static final String DATABASE_NAME = "contacts.db";

    // Values of the Contact table's type column.
    private static final int TYPE_USER = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CAMERA = 2;
    private static final int TYPE_BOT = 3;
    /**
     * Marks the row of the logged-in user, which load() turns into myContact rather than a listed
     * user.
     */
    private static final int TYPE_MY_USER = 4;

    /**
     * Orders names case-insensitively, treating a null name as empty, and breaks ties by id, so
     * "Ann" and "ann" still get a stable order. getId() must not be null.
     */
    private static final Comparator<Contact> BY_NAME = (left, right) -> {
        String l = left.getDisplayName() != null ? left.getDisplayName() : "";
        String r = right.getDisplayName() != null ? right.getDisplayName() : "";
        int compare = l.compareToIgnoreCase(r);
        return compare != 0 ? compare : left.getId().compareTo(right.getId());
    };

    // One address book per process, shared by every instance (the SDK's and ContactsService_).
    private static final Object lock = new Object();
    /**
     * The attached session. init() returns early when given this same session again, so its
     * handlers are registered once.
     */
    private static ServerSession session;
    /**
     * Set by load(); ensureLoaded() reads the database only while this is false.
     */
    private static boolean loaded;
    // Null when the database could not be opened: the address book is then kept in memory only.
    private static ContactDao contactDao;

    /**
     * Keyed by contact id. users also holds Bot instances, but never the own user, which lives in
     * myContact.
     */
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, Group> groups = new HashMap<>();
    private static final Map<String, Camera> cameras = new HashMap<>();
    /**
     * Sorted snapshots of the maps, built by rebuildLists(). They are replaced whole and never
     * edited, so a copy taken under the lock is consistent.
     */
    private static ArrayList<User> sortedUsers = new ArrayList<>();
    private static ArrayList<Group> sortedGroups = new ArrayList<>();
    private static ArrayList<Camera> sortedCameras = new ArrayList<>();
    /**
     * Per group id: member ids in server order, and the admin ids. Both come only from the latest
     * contacts message and are not stored, so they are empty after load() until the server sends
     * the book.
     */
    private static final Map<String, List<String>> groupMemberIds = new HashMap<>();
    private static final Map<String, Set<String>> groupAdminIds = new HashMap<>();
    // Presences of group members that are not in the address book.
    private static final Map<String, Presence> memberPresences = new HashMap<>();
    /**
     * Insertion-ordered, so getPinnedContacts() returns pin order. It holds only ids of listed
     * users, groups and cameras.
     */
    private static final LinkedHashSet<String> pinnedIds = new LinkedHashSet<>();
    /**
     * Null when no user is logged in or the account had no userId.
     */
    private static String myUserId;
    private static User myContact;
    /**
     * volatile because getIsContactsInitialized() reads it without the lock.
     */
    private static volatile boolean contactsInitialized;

    protected Context context;

    /**
     * Leaves context null. A context must be set before init() or ensureLoaded(); otherwise load()
     * runs without a database and the book lives in memory only.
     */
    ContactsService() {
    }

    public ContactsService(Context context, ServerSession session, PelbeRenSdk sdk) {
        // Keeps the application context when there is one, so the database is not tied to a
        // short-lived component; otherwise the given context is used.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
        init(session, sdk);
    }

    /**
     * Connects the address book to the session: a new session reloads it from this context's
     * database and its handlers then receive the server's contacts, presences and locations.
     */
    public void init(ServerSession session, PelbeRenSdk sdk) {
        // The session check and load() run under the lock so that two callers cannot both reload;
        // the handlers are registered after the lock is released.
        synchronized (lock) {
            // A null session, or the one already attached, changes nothing, so the handlers below
            // are not added twice.
            if (session == null || session == ContactsService.session) {
                return;
            }
            ContactsService.session = session;
            // Each new session drops everything held and rereads the database, including myUserId
            // and myContact from the stored own-user row.
            load(context);
        }
        session.on("contacts", this::onContacts);
        // The bulk presences message (its users array) and a single presence message both go
        // through onPresences; the single one is wrapped into a one-element array.
        session.on("presences", message -> onPresences(message.optJSONArray("users")));
        session.on("presence", message -> onPresences(new JSONArray().put(message)));
        session.on("locations", this::onLocations);
    }

    /**
     * Loads the stored address book when none is loaded yet, for an instance without a session.
     */
    void ensureLoaded() {
        synchronized (lock) {
            if (!loaded) {
                load(context);
            }
        }
    }

    /**
     * Closes any Room instance left in the companion before building a new one for this context,
     * then publishes the new instance through setInstance.
     */
    private static ContactDao openDatabase(Context context) {
        try {
            ContactDbHelper previous = ContactDbHelper.Companion.getInstance();
            if (previous != null) {
                previous.close();
            }
            // allowMainThreadQueries lets the synchronous reads and writes in load() and store()
            // run even when the caller is on the UI thread.
            ContactDbHelper database = Room.databaseBuilder(context, ContactDbHelper.class, DATABASE_NAME)
                    .addMigrations(ContactDbHelper.Companion.getMIGRATION_9_10())
                    .allowMainThreadQueries()
                    .build();
            ContactDbHelper.Companion.setInstance(database);
            return database.contactDao();
        } catch (RuntimeException e) {
            Logger.error(TAG, "contacts database not opened", e);
            return null;
        }
    }

    //
    // Login
    //

    public void onLoggedIn(JSONObject account) {
        // Ids of the groups whose admin flag flips for this user; they are reported after the lock
        // is released.
        HashSet<String> updatedIds = new HashSet<>();
        synchronized (lock) {
            myUserId = str(account, "userId");
            // Without a userId, myUserId becomes null while myContact keeps the previous own user,
            // and nothing is stored.
            if (TextUtils.isEmpty(myUserId)) {
                myUserId = null;
                return;
            }
            User me = new User();
            // The same user logging in again keeps its object, so device flags set on it survive.
            // A different user gets a fresh object, and the previous own-user row is deleted from
            // the database.
            if (myContact != null && myUserId.equals(myContact.getId())) {
                me = myContact;
            } else if (myContact != null) {
                String previousId = myContact.getId();
                store(dao -> dao.deleteByIds(Collections.singletonList(previousId)));
            }
            me.setId(myUserId);
            me.setType(TYPE_MY_USER);
            me.setDisplayName(str(account, "displayName"));
            me.setPhone(str(account, "phone"));
            // The own user is marked connected and available at login, without waiting for a
            // presence message.
            me.setPresence(new Presence(PresenceType.Connected, PresenceMode.available));
            myContact = me;
            List<Contact> rows = new ArrayList<>();
            rows.add(me);
            // Group admin flags depend on who is logged in, so each group whose flag differs is
            // rewritten along with the own user. For example, with groupAdminIds {g1:[u7]},
            // logging in as u7 flips g1 to admin and reports g1.
            for (Group group : groups.values()) {
                boolean admin = isAdmin(group.getId(), myUserId);
                if (group.isGroupAdmin() != admin) {
                    group.setGroupAdmin(admin);
                    rows.add(group);
                    updatedIds.add(group.getId());
                }
            }
            // One upsert covers the own user and every changed group.
            store(dao -> dao.upsertAll(rows));
        }
        if (!updatedIds.isEmpty()) {
            post(new ContactsDetailsUpdateEvent(updatedIds));
        }
    }

    /**
     * Forgets the user and the address book, in memory and in the database.
     */
    public void onLoggedOut() {
        List<User> removedUsers;
        List<Group> removedGroups;
        List<Camera> removedCameras;
        synchronized (lock) {
            // The sorted lists are copied before clearing so that the removed event can name what
            // was dropped.
            removedUsers = new ArrayList<>(sortedUsers);
            removedGroups = new ArrayList<>(sortedGroups);
            removedCameras = new ArrayList<>(sortedCameras);
            myUserId = null;
            myContact = null;
            users.clear();
            groups.clear();
            cameras.clear();
            groupMemberIds.clear();
            groupAdminIds.clear();
            memberPresences.clear();
            pinnedIds.clear();
            // Rebuilding from the cleared maps empties the sorted lists that the getters return.
            rebuildLists();
            contactsInitialized = false;
            // deleteAll also removes the own-user row, so the next load() starts with no one
            // logged in.
            store(ContactDao::deleteAll);
        }
        if (!removedUsers.isEmpty() || !removedGroups.isEmpty() || !removedCameras.isEmpty()) {
            post(new ContactsRemovedEvent(removedUsers, removedGroups, removedCameras));
        }
    }

    //
    // Address book
    //

    public boolean getIsContactsInitialized() {
        // Read without the lock. It is true once onContacts has run, or when load() found stored
        // contacts.
        return contactsInitialized;
    }

    /**
     * Returns a new list of the same contact objects: changing the list is harmless, but changing
     * a contact changes the held one.
     */
    public ArrayList<User> getUsers() {
        synchronized (lock) {
            return new ArrayList<>(sortedUsers);
        }
    }

    public ArrayList<Group> getGroups() {
        synchronized (lock) {
            return new ArrayList<>(sortedGroups);
        }
    }

    public ArrayList<Camera> getCameras() {
        synchronized (lock) {
            return new ArrayList<>(sortedCameras);
        }
    }

    public int getGroupsSize() {
        synchronized (lock) {
            return sortedGroups.size();
        }
    }

    public int getCamerasSize() {
        synchronized (lock) {
            return sortedCameras.size();
        }
    }

    /**
     * The group at that position of getGroups(), or null.
     */
    public Group getGroup(int position) {
        synchronized (lock) {
            return position >= 0 && position < sortedGroups.size() ? sortedGroups.get(position) : null;
        }
    }

    /**
     * The position of the group in getGroups(), or -1.
     */
    public int getGroupPosition(Group group) {
        if (group == null) {
            return -1;
        }
        synchronized (lock) {
            // Matches by id, not identity, so a group object from an earlier getGroups() call
            // still finds its position. The search is linear in the number of groups.
            for (int i = 0; i < sortedGroups.size(); i++) {
                if (sortedGroups.get(i).getId().equals(group.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A user, group or camera of the address book, or the own user; null for an unknown id.
     */
    public Contact getContact(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return null;
        }
        // The lookup order is users, groups, cameras, then the own user, which is kept out of
        // users.
        synchronized (lock) {
            Contact contact = users.get(contactId);
            if (contact == null) {
                contact = groups.get(contactId);
            }
            if (contact == null) {
                contact = cameras.get(contactId);
            }
            if (contact == null && myContact != null && contactId.equals(myContact.getId())) {
                contact = myContact;
            }
            return contact;
        }
    }

    /**
     * Unlike getContact(), this map leaves out the own user.
     */
    public HashMap<String, Contact> getContactsById() {
        synchronized (lock) {
            HashMap<String, Contact> result = new HashMap<>(users);
            result.putAll(groups);
            result.putAll(cameras);
            return result;
        }
    }

    public User getMyContact() {
        synchronized (lock) {
            return myContact;
        }
    }

    /**
     * Compares ids only, so a copy of the own user, such as one from getGroupMembers(), also
     * counts.
     */
    public boolean getIsMyContact(Contact contact) {
        synchronized (lock) {
            return contact != null && myUserId != null && myUserId.equals(contact.getId());
        }
    }

    public ArrayList<Group> getMessagingSupportedGroups() {
        ArrayList<Group> result = new ArrayList<>();
        synchronized (lock) {
            for (Group group : sortedGroups) {
                if (group.isMessageSupport()) {
                    result.add(group);
                }
            }
        }
        return result;
    }

    /**
     * The group's members by id, each a copy with its affiliation set, so a caller may change it
     * freely; null for an unknown group.
     */
    public Hashtable<String, Contact> getGroupMembers(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        synchronized (lock) {
            if (!groups.containsKey(groupId)) {
                return null;
            }
            Hashtable<String, Contact> members = new Hashtable<>();
            List<String> memberIds = groupMemberIds.get(groupId);
            // A group known from the database but not yet in a contacts message has no member
            // list, and gives an empty table rather than null.
            if (memberIds == null) {
                return members;
            }
            for (String memberId : memberIds) {
                User member;
                // Each member is resolved from the own user first, then from the address book.
                // Otherwise a bare user is built, named by its id and given any presence heard for
                // it.
                if (memberId.equals(myUserId) && myContact != null) {
                    member = copyUser(myContact);
                } else if (users.containsKey(memberId)) {
                    member = copyUser(users.get(memberId));
                } else {
                    member = new User();
                    member.setId(memberId);
                    member.setDisplayName(memberId);
                    Presence presence = memberPresences.get(memberId);
                    if (presence != null) {
                        member.setPresence(presence);
                    }
                }
                // The affiliation is set on the copy only, so the held contacts stay unchanged.
                member.setMucAffiliation(isAdmin(groupId, memberId) ? MucAffiliation.admin : MucAffiliation.member);
                members.put(memberId, member);
            }
            return members;
        }
    }

    /**
     * How many of the group's members are connected, the own user counting while logged in.
     */
    public int getOnlineGroupMembersNum(String groupId) {
        int online = 0;
        synchronized (lock) {
            List<String> memberIds = groupMemberIds.get(groupId);
            if (memberIds == null) {
                return 0;
            }
            for (String memberId : memberIds) {
                // The own user counts by the session's connection, not by a presence. For example,
                // members [me, u2, u3] with only u2 connected and the session connected give 2.
                if (memberId.equals(myUserId)) {
                    if (session != null && session.isConnected()) {
                        online++;
                    }
                    continue;
                }
                User user = users.get(memberId);
                // Members outside the address book use the presences kept in memberPresences.
                Presence presence = user != null ? user.getPresence() : memberPresences.get(memberId);
                if (Presence.isConnected(presence)) {
                    online++;
                }
            }
        }
        return online;
    }

    /**
     * One entry per role of the users, flagged when a user with it is connected, and connected
     * with a location.
     */
    public ArrayList<RoleModel> getRoleModels() {
        // The LinkedHashMap keeps roles in the order their first user appears in the name-sorted
        // list, and each role's colour comes from that first user.
        LinkedHashMap<String, RoleModel> roles = new LinkedHashMap<>();
        synchronized (lock) {
            for (User user : sortedUsers) {
                if (TextUtils.isEmpty(user.getRole())) {
                    continue;
                }
                boolean online = Presence.isConnected(user.getPresence());
                // A user counts for the map only when also connected.
                boolean onMap = online && user.getLocation() != null;
                RoleModel role = roles.get(user.getRole());
                if (role == null) {
                    roles.put(user.getRole(), new RoleModel(user.getRole(), user.getColor(), online, onMap));
                } else {
                    if (online) {
                        role.setHaveOnlineUsers(true);
                    }
                    if (onMap) {
                        role.setHaveMapOnlineUsers(true);
                    }
                }
            }
        }
        return new ArrayList<>(roles.values());
    }

    /**
     * The statuses of the user's presence (a copy); empty for an unknown user.
     */
    public HashSet<PresenceStatus> getPresenceStatuses(String contactId) {
        synchronized (lock) {
            User user = users.get(contactId);
            // Falls back to the own user, which is kept out of users.
            if (user == null && myContact != null && myContact.getId().equals(contactId)) {
                user = myContact;
            }
            if (user == null || user.getPresence() == null) {
                return new HashSet<>();
            }
            // The set is copied so that callers cannot change the statuses of the held presence.
            return new HashSet<>(user.getPresence().getPresenceStatuses());
        }
    }

    //
    // Flags kept on the device
    //

    /**
     * The ids of the pinned contacts, in the order they were pinned; after a restart, in the
     * order the contacts were first stored (the table keeps no pin time).
     */
    public ArrayList<String> getPinnedContacts() {
        synchronized (lock) {
            return new ArrayList<>(pinnedIds);
        }
    }

    public boolean setPinned(String contactId, boolean pinned) {
        synchronized (lock) {
            // Only listed contacts can be pinned. The own user and unknown ids return false, and
            // nothing is posted.
            Contact contact = findListed(contactId);
            if (contact == null) {
                return false;
            }
            contact.setPinned(pinned);
            if (pinned) {
                pinnedIds.add(contactId);
            } else {
                pinnedIds.remove(contactId);
            }
            // The flag is written to the stored row so that load() restores it.
            store(dao -> dao.updatePinned(contactId, pinned));
        }
        // Posted outside the lock.
        postDetailsUpdate(contactId);
        return true;
    }

    /**
     * Mutes or unmutes PTT from the contact.
     */
    public boolean setMute(String contactId, boolean mute) {
        synchronized (lock) {
            Contact contact = findListed(contactId);
            if (contact == null) {
                return false;
            }
            // Changes the held contact in place. The sorted lists share these objects, so no
            // rebuild is needed.
            contact.setMutePtt(mute);
            store(dao -> dao.updateMutePtt(contactId, mute));
        }
        postDetailsUpdate(contactId);
        return true;
    }

    public boolean setMuteChat(String contactId, boolean mute) {
        synchronized (lock) {
            Contact contact = findListed(contactId);
            if (contact == null) {
                return false;
            }
            contact.setMuteChat(mute);
            store(dao -> dao.updateMuteChat(contactId, mute));
        }
        postDetailsUpdate(contactId);
        return true;
    }

    /**
     * Accepts muting the contact's current session when the contact is known; the session mute
     * itself is kept by the voice side (the table has no column for it).
     */
    public boolean setTempMute(String contactId, boolean tempMute) {
        synchronized (lock) {
            // Nothing is stored or posted; the result only tells whether the id is listed.
            return findListed(contactId) != null;
        }
    }

    public boolean setFavorite(String contactId, boolean favorite) {
        synchronized (lock) {
            Contact contact = findListed(contactId);
            if (contact == null) {
                return false;
            }
            contact.setFavorite(favorite);
            store(dao -> dao.updateFavorite(contactId, favorite));
        }
        postDetailsUpdate(contactId);
        return true;
    }

    //
    // Server messages
    //

    /**
     * The whole address book: compares it with the one held, keeps the device flags of the
     * contacts that stay, stores it and reports what was added, changed and removed.
     */
    private void onContacts(JSONObject message) {
        ArrayList<User> addedUsers = new ArrayList<>();
        ArrayList<Group> addedGroups = new ArrayList<>();
        ArrayList<Camera> addedCameras = new ArrayList<>();
        ArrayList<User> changedUsers = new ArrayList<>();
        ArrayList<Group> changedGroups = new ArrayList<>();
        ArrayList<Camera> changedCameras = new ArrayList<>();
        ArrayList<User> removedUsers = new ArrayList<>();
        ArrayList<Group> removedGroups = new ArrayList<>();
        ArrayList<Camera> removedCameras = new ArrayList<>();
        HashSet<String> updatedIds = new HashSet<>();

        // Everything from the comparison to the store runs under one lock, so the getters never
        // see a half-applied book.
        synchronized (lock) {
            // The rows to upsert: new contacts and changed ones, written in one batch at the end.
            List<Contact> rows = new ArrayList<>();

            // Ids seen in this message. A repeated id is skipped, and anything held but not seen
            // is removed.
            Set<String> seen = new HashSet<>();
            for (JSONObject json : objects(message.optJSONArray("users"))) {
                User incoming = parseUser(json);
                // Users without an id, the own user and duplicates are skipped, so the own user
                // never enters users.
                if (incoming == null || incoming.getId().equals(myUserId) || !seen.add(incoming.getId())) {
                    continue;
                }
                User existing = users.get(incoming.getId());
                if (existing == null) {
                    users.put(incoming.getId(), incoming);
                    addedUsers.add(incoming);
                    rows.add(incoming);
                } else if (existing.getClass() != incoming.getClass()) {
                    copyDeviceFields(existing, incoming);
                    incoming.setPresence(existing.getPresence());
                    users.put(incoming.getId(), incoming);
                    changedUsers.add(incoming);
                    updatedIds.add(incoming.getId());
                    rows.add(incoming);
                } else if (!sameServerFields(existing, incoming)) {
                    copyServerFields(incoming, existing);
                    changedUsers.add(existing);
                    updatedIds.add(existing.getId());
                    rows.add(existing);
                }
            }
            // Iterates over a copy because removals change the map during the loop.
            for (User user : new ArrayList<>(users.values())) {
                if (!seen.contains(user.getId())) {
                    users.remove(user.getId());
                    removedUsers.add(user);
                }
            }

            seen.clear();
            for (JSONObject json : objects(message.optJSONArray("groups"))) {
                Group incoming = parseGroup(json);
                if (incoming == null || !seen.add(incoming.getId())) {
                    continue;
                }
                String groupId = incoming.getId();
                List<String> members = strings(json.optJSONArray("members"));
                Set<String> admins = new HashSet<>(strings(json.optJSONArray("admins")));
                List<String> previousMembers = groupMemberIds.get(groupId);
                Set<String> previousAdmins = groupAdminIds.get(groupId);
                // Compared as sets, so a reordering alone is no change. It is false for a group
                // not seen in any contacts message since the last load.
                boolean membersChanged = previousMembers != null
                        && (!new HashSet<>(previousMembers).equals(new HashSet<>(members)) || !admins.equals(previousAdmins));
                groupMemberIds.put(groupId, members);
                groupAdminIds.put(groupId, admins);
                // The admin flag is set before the comparison below, so a change in the own user's
                // admin status counts as a server-field change and is stored.
                incoming.setGroupAdmin(myUserId != null && admins.contains(myUserId));

                Group existing = groups.get(groupId);
                if (existing == null) {
                    groups.put(groupId, incoming);
                    addedGroups.add(incoming);
                    rows.add(incoming);
                } else if (!sameServerFields(existing, incoming)) {
                    copyServerFields(incoming, existing);
                    changedGroups.add(existing);
                    updatedIds.add(groupId);
                    rows.add(existing);
                } else if (membersChanged) {
                    changedGroups.add(existing);
                }
            }
            for (Group group : new ArrayList<>(groups.values())) {
                if (!seen.contains(group.getId())) {
                    groups.remove(group.getId());
                    groupMemberIds.remove(group.getId());
                    groupAdminIds.remove(group.getId());
                    removedGroups.add(group);
                }
            }

            seen.clear();
            for (JSONObject json : objects(message.optJSONArray("cameras"))) {
                Camera incoming = parseCamera(json);
                if (incoming == null || !seen.add(incoming.getId())) {
                    continue;
                }
                Camera existing = cameras.get(incoming.getId());
                if (existing == null) {
                    cameras.put(incoming.getId(), incoming);
                    addedCameras.add(incoming);
                    rows.add(incoming);
                } else if (!sameServerFields(existing, incoming)) {
                    copyServerFields(incoming, existing);
                    changedCameras.add(existing);
                    updatedIds.add(existing.getId());
                    rows.add(existing);
                }
            }
            for (Camera camera : new ArrayList<>(cameras.values())) {
                if (!seen.contains(camera.getId())) {
                    cameras.remove(camera.getId());
                    removedCameras.add(camera);
                }
            }

            List<String> removedIds = new ArrayList<>();
            List<Contact> removed = new ArrayList<>(removedUsers);
            removed.addAll(removedGroups);
            removed.addAll(removedCameras);
            for (Contact contact : removed) {
                removedIds.add(contact.getId());
                // A removed contact also loses its pin.
                pinnedIds.remove(contact.getId());
            }
            // Drops the presences of people who are no longer in any group.
            memberPresences.keySet().retainAll(allMemberIds());
            if (!removedIds.isEmpty()) {
                store(dao -> dao.deleteByIds(removedIds));
            }
            if (!rows.isEmpty()) {
                store(dao -> dao.upsertAll(rows));
            }
            rebuildLists();
            // Set even when the message held no contacts, so an empty address book still counts as
            // received.
            contactsInitialized = true;
        }

        // Events go out after the lock, in the order removed, added, changed, details.
        // ContactsChangedEvent gets empty lists for its last two arguments.
        if (!removedUsers.isEmpty() || !removedGroups.isEmpty() || !removedCameras.isEmpty()) {
            post(new ContactsRemovedEvent(removedUsers, removedGroups, removedCameras));
        }
        if (!addedUsers.isEmpty() || !addedGroups.isEmpty() || !addedCameras.isEmpty()) {
            post(new ContactsAddedEvent(addedUsers, addedGroups, addedCameras));
        }
        if (!changedUsers.isEmpty() || !changedGroups.isEmpty() || !changedCameras.isEmpty()) {
            post(new ContactsChangedEvent(changedUsers, changedGroups, changedCameras, new ArrayList<>(), new ArrayList<>()));
        }
        if (!updatedIds.isEmpty()) {
            post(new ContactsDetailsUpdateEvent(updatedIds));
        }
    }

    /**
     * Presence entries {userId, mode, status?, online}. Only a real change gives the user a new
     * Presence object and is reported.
     */
    private void onPresences(JSONArray entries) {
        Hashtable<String, UserPresenceUpdateModel> changed = new Hashtable<>();
        ArrayList<UserPelbeRenPresenceUpdate> presenceUpdates = new ArrayList<>();
        ArrayList<GroupMemberPresenceUpdate> memberUpdates = new ArrayList<>();

        synchronized (lock) {
            for (JSONObject json : objects(entries)) {
                String userId = str(json, "userId");
                if (TextUtils.isEmpty(userId)) {
                    continue;
                }
                Presence presence = parsePresence(json);
                // The own user's presence replaces myContact's without any event.
                if (userId.equals(myUserId)) {
                    if (myContact != null) {
                        myContact.setPresence(presence);
                    }
                    continue;
                }
                User user = users.get(userId);
                boolean member = isGroupMember(userId);
                // Presences of ids that are neither listed nor in any group are ignored.
                if (user == null && !member) {
                    continue;
                }
                Presence previous = user != null ? user.getPresence() : memberPresences.get(userId);
                // A repeated presence with the same type, mode and statuses is dropped. A first
                // presence, where previous is null, always counts as a change.
                if (samePresence(previous, presence)) {
                    continue;
                }
                if (user != null) {
                    // The new Presence carries the user's current location forward.
                    presence.setLocation(user.getLocation());
                    user.setPresence(presence);
                    UserPresenceUpdateModel model = new UserPresenceUpdateModel();
                    model.User = user;
                    model.Presence = presence;
                    // A user with no earlier presence is reported with an empty Presence as the
                    // previous one.
                    model.PreviousPresence = previous != null ? previous : new Presence();
                    changed.put(userId, model);
                    presenceUpdates.add(new UserPelbeRenPresenceUpdate(user, model.PreviousPresence, presence));
                } else {
                    memberPresences.put(userId, presence);
                }
                // Adds one member update for each group that contains the user, whether or not the
                // user is listed.
                for (Map.Entry<String, List<String>> group : groupMemberIds.entrySet()) {
                    if (group.getValue().contains(userId)) {
                        memberUpdates.add(new GroupMemberPresenceUpdate(group.getKey(), userId, presence));
                    }
                }
            }
        }

        // The bulk presence events are posted only for listed users; member-only changes reach
        // only GroupMembersPresenceChangedEvent.
        if (!changed.isEmpty()) {
            post(new ContactPresenceChangedEvent(changed));
            post(new PelbeRenPresencesChangedEvent(presenceUpdates));
        }
        if (!memberUpdates.isEmpty()) {
            post(new GroupMembersPresenceChangedEvent(memberUpdates));
        }
    }

    /**
     * Location entries {userId, latitude, longitude, time}: each user gets a new location,
     * stored with the contact.
     */
    private void onLocations(JSONObject message) {
        ArrayList<UserLocationUpdate> updates = new ArrayList<>();
        synchronized (lock) {
            for (JSONObject json : objects(message.optJSONArray("users"))) {
                // Only listed users take locations: the own user and group-only members are
                // skipped, as are entries without both coordinates.
                User user = users.get(str(json, "userId"));
                if (user == null || !json.has("latitude") || !json.has("longitude")) {
                    continue;
                }
                ExtendLocation location = new ExtendLocation();
                location.setLatitude(json.optDouble("latitude"));
                location.setLongitude(json.optDouble("longitude"));
                // A missing time takes the device clock at receipt.
                location.setTime(json.optLong("time", System.currentTimeMillis()));
                if (json.has("accuracy")) {
                    location.setAccuracy((float) json.optDouble("accuracy"));
                }
                ExtendLocation previous = user.getLocation();
                user.setLocation(location);
                String userId = user.getId();
                store(dao -> dao.updateLocation(userId, location));
                // previous is null for a user's first location.
                updates.add(new UserLocationUpdate(user, previous, location));
            }
        }
        if (!updates.isEmpty()) {
            post(new UsersLocationsChangedEvent(updates));
        }
    }

    //
    // Database
    //

    /**
     * Drops what is held and reads the stored address book; the caller holds the lock.
     */
    private static void load(Context context) {
        users.clear();
        groups.clear();
        cameras.clear();
        groupMemberIds.clear();
        groupAdminIds.clear();
        memberPresences.clear();
        pinnedIds.clear();
        myUserId = null;
        myContact = null;
        contactsInitialized = false;
        // loaded is set before the database is opened, so ensureLoaded() does not retry a failed
        // open.
        loaded = true;
        // Each load reopens the database, and openDatabase closes the earlier handle.
        contactDao = context != null ? openDatabase(context) : null;
        List<Contact> rows = new ArrayList<>();
        if (contactDao != null) {
            try {
                rows = contactDao.getAll();
            } catch (RuntimeException e) {
                Logger.error(TAG, "contacts not loaded", e);
            }
        }
        for (Contact row : rows) {
            // A row without a type is read as a plain user.
            int type = row.getType() != null ? row.getType() : TYPE_USER;
            if (type == TYPE_MY_USER) {
                myContact = copyInto(row, new User());
                myUserId = row.getId();
            } else if (type == TYPE_GROUP) {
                groups.put(row.getId(), copyInto(row, new Group()));
            } else if (type == TYPE_CAMERA) {
                Camera camera = copyInto(row, new Camera());
                // The camera type is not stored, so each loaded camera is set to VIDEO, as
                // parseCamera does.
                camera.setCameraType(CameraType.VIDEO);
                cameras.put(row.getId(), camera);
            } else if (type == TYPE_BOT) {
                users.put(row.getId(), copyInto(row, new Bot()));
            } else {
                users.put(row.getId(), copyInto(row, new User()));
            }
            // After a load, pin order follows the order in which getAll() returns the rows.
            if (row.isPinned() && type != TYPE_MY_USER) {
                pinnedIds.add(row.getId());
            }
        }
        rebuildLists();
        // True only when something is listed; the own user alone does not count.
        contactsInitialized = !users.isEmpty() || !groups.isEmpty() || !cameras.isEmpty();
    }

    //
    // Helpers (callers hold the lock where they touch the maps)
    //

    private static void rebuildLists() {
        // Builds fresh sorted lists and swaps them in instead of sorting the held ones; this costs
        // O(n log n) per call.
        ArrayList<User> newUsers = new ArrayList<>(users.values());
        Collections.sort(newUsers, BY_NAME);
        ArrayList<Group> newGroups = new ArrayList<>(groups.values());
        Collections.sort(newGroups, BY_NAME);
        ArrayList<Camera> newCameras = new ArrayList<>(cameras.values());
        Collections.sort(newCameras, BY_NAME);
        sortedUsers = newUsers;
        sortedGroups = newGroups;
        sortedCameras = newCameras;
    }

    /**
     * Like getContact() but without the own user, so device flags cannot be set on the own user.
     */
    private static Contact findListed(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return null;
        }
        Contact contact = users.get(contactId);
        if (contact == null) {
            contact = groups.get(contactId);
        }
        if (contact == null) {
            contact = cameras.get(contactId);
        }
        return contact;
    }

    /**
     * False for an unknown group or a null user.
     */
    private static boolean isAdmin(String groupId, String userId) {
        Set<String> admins = groupAdminIds.get(groupId);
        return admins != null && userId != null && admins.contains(userId);
    }

    /**
     * Linear in the total member count across all groups.
     */
    private static boolean isGroupMember(String userId) {
        for (List<String> members : groupMemberIds.values()) {
            if (members.contains(userId)) {
                return true;
            }
        }
        return false;
    }

    private static Set<String> allMemberIds() {
        Set<String> ids = new HashSet<>();
        for (List<String> members : groupMemberIds.values()) {
            ids.addAll(members);
        }
        return ids;
    }

    private User parseUser(JSONObject json) {
        String id = str(json, "id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // A permission that Permission.fromValue maps to bot makes a Bot stored with TYPE_BOT; any
        // other gives a User with TYPE_USER.
        String permission = str(json, "permission");
        boolean bot = Permission.fromValue(permission) == Permission.bot;
        User user = bot ? new Bot() : new User();
        user.setId(id);
        user.setType(bot ? TYPE_BOT : TYPE_USER);
        user.setDisplayName(str(json, "displayName"));
        user.setPhone(str(json, "phone"));
        user.setEmail(str(json, "email"));
        user.setRole(str(json, "role"));
        user.setDepartment(str(json, "department"));
        user.setShortCode(str(json, "shortCode"));
        user.setColor(str(json, "color"));
        user.setPermission(permission);
        user.setPushToAction(str(json, "pushToAction"));
        // Missing capability flags read as false for users.
        user.setAudioSupport(json.optBoolean("audioSupport"));
        user.setVideoSupport(json.optBoolean("videoSupport"));
        user.setMapSupport(json.optBoolean("mapSupport"));
        user.setMessageSupport(json.optBoolean("messageSupport"));
        return user;
    }

    private Group parseGroup(JSONObject json) {
        String id = str(json, "id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Group group = new Group();
        group.setId(id);
        group.setType(TYPE_GROUP);
        group.setDisplayName(str(json, "displayName"));
        group.setShortCode(str(json, "shortCode"));
        group.setColor(str(json, "color"));
        group.setGroupOnlyBroadcast(json.optBoolean("groupOnlyBroadcast"));
        // Unlike users, groups default their capability flags to true when the server leaves them
        // out.
        group.setAudioSupport(json.optBoolean("audioSupport", true));
        group.setVideoSupport(json.optBoolean("videoSupport", true));
        group.setMapSupport(json.optBoolean("mapSupport", true));
        group.setMessageSupport(json.optBoolean("messageSupport", true));
        return group;
    }

    private Camera parseCamera(JSONObject json) {
        String id = str(json, "id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Camera camera = new Camera();
        camera.setId(id);
        camera.setType(TYPE_CAMERA);
        camera.setDisplayName(str(json, "displayName"));
        // Cameras are always given video support and the VIDEO type.
        camera.setCameraType(CameraType.VIDEO);
        camera.setVideoSupport(true);
        camera.setMapSupport(json.optBoolean("mapSupport"));
        return camera;
    }

    private static Presence parsePresence(JSONObject json) {
        // An offline entry gets mode unavailable, whatever mode was sent. An online entry whose
        // mode fromString rejects with IllegalArgumentException falls back to available.
        boolean online = json.optBoolean("online");
        PresenceMode mode = PresenceMode.unavailable;
        if (online) {
            try {
                mode = PresenceMode.fromString(str(json, "mode"));
            } catch (IllegalArgumentException e) {
                mode = PresenceMode.available;
            }
        }
        Presence presence = new Presence(online ? PresenceType.Connected : PresenceType.Disconnected, mode);
        HashSet<PresenceStatus> statuses = new HashSet<>();
        JSONArray statusList = json.optJSONArray("status");
        // status may be an array of names or a single name. Names that getPresenceStatus returns
        // null for are dropped.
        List<String> names = statusList != null ? strings(statusList) : Collections.singletonList(str(json, "status"));
        for (String name : names) {
            PresenceStatus status = PresenceStatus.getPresenceStatus(name);
            if (status != null) {
                statuses.add(status);
            }
        }
        presence.setPresenceStatuses(statuses);
        return presence;
    }

    /**
     * Statuses compare as sets, so their order in the message does not matter; location is not
     * compared.
     */
    private static boolean samePresence(Presence a, Presence b) {
        return a != null && b != null
                && a.getPresenceType() == b.getPresenceType()
                && a.getPresenceMode() == b.getPresenceMode()
                && a.getPresenceStatuses().equals(b.getPresenceStatuses());
    }

    /**
     * Compares only the fields the server owns, including the admin flag derived from the group's
     * admins. Device flags, presence and location are left out, so they never trigger an update.
     */
    private static boolean sameServerFields(Contact a, Contact b) {
        return Objects.equals(a.getDisplayName(), b.getDisplayName())
                && Objects.equals(a.getType(), b.getType())
                && Objects.equals(a.getPhone(), b.getPhone())
                && Objects.equals(a.getEmail(), b.getEmail())
                && Objects.equals(a.getRole(), b.getRole())
                && Objects.equals(a.getDepartment(), b.getDepartment())
                && Objects.equals(a.getShortCode(), b.getShortCode())
                && Objects.equals(a.getColor(), b.getColor())
                && Objects.equals(a.getPermission(), b.getPermission())
                && Objects.equals(a.getPushToAction(), b.getPushToAction())
                && a.isAudioSupport() == b.isAudioSupport()
                && a.isVideoSupport() == b.isVideoSupport()
                && a.isMapSupport() == b.isMapSupport()
                && a.isMessageSupport() == b.isMessageSupport()
                && a.isGroupOnlyBroadcast() == b.isGroupOnlyBroadcast()
                && a.isGroupAdmin() == b.isGroupAdmin();
    }

    /**
     * Copies exactly the fields that sameServerFields compares, so the two methods must change
     * together.
     */
    private static void copyServerFields(Contact from, Contact to) {
        to.setDisplayName(from.getDisplayName());
        to.setType(from.getType());
        to.setPhone(from.getPhone());
        to.setEmail(from.getEmail());
        to.setRole(from.getRole());
        to.setDepartment(from.getDepartment());
        to.setShortCode(from.getShortCode());
        to.setColor(from.getColor());
        to.setPermission(from.getPermission());
        to.setPushToAction(from.getPushToAction());
        to.setAudioSupport(from.isAudioSupport());
        to.setVideoSupport(from.isVideoSupport());
        to.setMapSupport(from.isMapSupport());
        to.setMessageSupport(from.isMessageSupport());
        to.setGroupOnlyBroadcast(from.isGroupOnlyBroadcast());
        to.setGroupAdmin(from.isGroupAdmin());
    }

    /**
     * Copies the fields kept on the device, which a contacts message does not carry. Callers copy
     * presence separately.
     */
    private static void copyDeviceFields(Contact from, Contact to) {
        to.setMutePtt(from.isMutePtt());
        to.setMuteChat(from.isMuteChat());
        to.setFavorite(from.isFavorite());
        to.setEnabledPttLocking(from.isEnabledPttLocking());
        to.setPinned(from.isPinned());
        to.setPttTime(from.getPttTime());
        to.setPriority(from.getPriority());
        to.setInfo(from.getInfo());
        to.setLocation(from.getLocation());
    }

    /**
     * Copies the id and both field sets, but not the presence, which copyUser adds.
     */
    private static <T extends Contact> T copyInto(Contact from, T to) {
        to.setId(from.getId());
        copyServerFields(from, to);
        copyDeviceFields(from, to);
        return to;
    }

    private static User copyUser(User user) {
        // The copy keeps the Bot class of a bot and shares the same Presence object.
        User copy = copyInto(user, user instanceof Bot ? new Bot() : new User());
        copy.setPresence(user.getPresence());
        return copy;
    }

    /**
     * Skips entries that are not objects; a null array gives an empty list.
     */
    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * JSON null entries are skipped, and other values become their string form: a number 5 becomes
     * "5".
     */
    private static List<String> strings(JSONArray array) {
        List<String> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    result.add(array.optString(i));
                }
            }
        }
        return result;
    }

    private static String str(JSONObject json, String key) {
        // A missing key and a JSON null both give null, where optString alone would give an empty
        // string.
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    /**
     * Lets store() wrap any DAO call in one null check and one try block.
     */
    private interface DatabaseWrite {
        void run(ContactDao dao);
    }

    /**
     * A failed write is logged; the address book in memory stays as it is.
     */
    private static void store(DatabaseWrite write) {
        // Without a database, writes are skipped without logging.
        if (contactDao == null) {
            return;
        }
        try {
            write.run(contactDao);
        } catch (RuntimeException e) {
            Logger.error(TAG, "contacts database write failed", e);
        }
    }

    private void postDetailsUpdate(String contactId) {
        HashSet<String> ids = new HashSet<>();
        ids.add(contactId);
        post(new ContactsDetailsUpdateEvent(ids));
    }

    /**
     * All events of this service go to the GENERAL bus.
     */
    private static void post(Object event) {
        eventbus.EventBus.getInstance(EventBusType.GENERAL).post(event);
    }
}
