// A stand-in for the operator's server (which can't be had here): it keeps accounts, contacts,
// groups, presence, locations, chat, PTT floors and indoor maps in memory and speaks the SDK's
// protocol: one-time-code endpoints over HTTP and the session as JSON lines over a socket.
package operatorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/** The operator's server stand-in: seed directory, OTP endpoints and the session, all in memory. */
public class OperatorServer {

    private static final int MAX_CODE_REQUESTS = 5;
    private static final String[] COLORS = {"#1E88E5", "#43A047", "#F4511E", "#8E24AA"};

    private final String applicationId;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, String[]> cameras = new LinkedHashMap<>();
    private final JsonArray buildings = new JsonArray();
    private final Map<String, Client> online = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Integer> codeRequests = new HashMap<>();
    private final Map<String, String> userTokens = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, Floor> floors = new HashMap<>();
    private final Map<String, StoredMessage> messages = new HashMap<>();
    private final Map<String, List<JsonObject>> outbox = new HashMap<>();
    private final Map<String, JsonObject> locations = new LinkedHashMap<>();
    private final Set<Client> clients = new HashSet<>();

    private String mandatoryVersion;
    private String recommendedVersion;

    private HttpServer http;
    private ServerSocket sessionSocket;
    private Thread acceptThread;

    public OperatorServer() {
        this("italk");
    }

    public OperatorServer(String applicationId) {
        this.applicationId = applicationId;
        addUser("u1", "Dana Levi", "0501234567", true);
        addUser("u2", "Avi Cohen", "0502345678", true);
        addUser("u3", "Noa Mizrahi", "0503456789", true);
        addUser("u4", "Yossi Katz", "0504567890", false);
        groups.put("g1", new Group("g1", "Field Team", "u1", "u2", "u3"));
        groups.put("g2", new Group("g2", "Dispatch", "u1", "u2"));
        cameras.put("c1", new String[]{"Gate Camera", "rtsp://localhost/c1"});
        addBuilding(1, 32.0752, 34.7910, 32.0740, 34.7925, "Ground", "First", "Second");
    }

    /**
     * A building whose floors 0, 1, ... have image maps on the same corners (north-west, south-east
     * given); each floor's plan is a grey picture 1 px high and floor + 1 px wide.
     */
    private void addBuilding(int id, double north, double west, double south, double east, String... titles) {
        JsonArray maps = new JsonArray();
        for (int floor = 0; floor < titles.length; floor++) {
            JsonObject map = new JsonObject();
            map.addProperty("floor", floor);
            map.addProperty("title", titles[floor]);
            map.addProperty("url", "data:image/png;base64," + FLOOR_PLANS[floor]);
            JsonArray corners = new JsonArray();
            for (double[] corner : new double[][]{{north, west}, {north, east}, {south, east}, {south, west}}) {
                JsonObject c = new JsonObject();
                c.addProperty("latitude", corner[0]);
                c.addProperty("longitude", corner[1]);
                corners.add(c);
            }
            map.add("coordinates", corners);
            maps.add(map);
        }
        JsonObject building = new JsonObject();
        building.addProperty("id", id);
        building.add("maps", maps);
        buildings.add(building);
    }

    private static final String[] FLOOR_PLANS = {
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4ceIEAAS0AlkWLoFAAAAAAElFTkSuQmCC",
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAAC0lEQVR4nGM4AQYAEG8EsXsvZQ8AAAAASUVORK5CYII=",
            "iVBORw0KGgoAAAANSUhEUgAAAAMAAAABCAIAAACUgoPjAAAAC0lEQVR4nGM4AQMAIzIHCUOPdm0AAAAASUVORK5CYII="};

    private void addUser(String id, String name, String phone, boolean active) {
        users.put(id, new User(id, name, phone, "1234", active, users.size()));
    }

    public static void main(String[] args) throws Exception {
        OperatorServer server = new OperatorServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8580,
                args.length > 1 ? Integer.parseInt(args[1]) : 8581);
        System.out.println("Operator server stand-in: OTP at " + server.httpUrl("/otp/")
                + ", session at 127.0.0.1:" + server.getSessionPort());
        server.acceptThread.join();
    }

    /** Starts both channels on 127.0.0.1; a port of 0 takes any free port. */
    public synchronized void start(int httpPort, int sessionPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/otp/request", ex -> answer(ex, this::requestCode));
        http.createContext("/otp/token", ex -> answer(ex, this::userToken));
        http.createContext("/otp/access", ex -> answer(ex, this::accessToken));
        http.start();
        sessionSocket = new ServerSocket(sessionPort, 50, loopback);
        ServerSocket listening = sessionSocket;
        acceptThread = new Thread(() -> accept(listening), "operator-server-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public void stop() {
        HttpServer httpServer;
        synchronized (this) {
            httpServer = http;
            closeQuietly(sessionSocket);
            for (Client client : clients) {
                client.userId = null;
                closeQuietly(client.socket);
            }
            clients.clear();
            online.clear();
            floors.clear();
        }
        // outside the lock: stopping waits for the HTTP dispatcher, whose handlers take the lock
        if (httpServer != null) {
            httpServer.stop(0);
        }
    }

    public synchronized int getHttpPort() {
        return http.getAddress().getPort();
    }

    public synchronized int getSessionPort() {
        return sessionSocket.getLocalPort();
    }

    public String httpUrl(String path) {
        return "http://127.0.0.1:" + getHttpPort() + path;
    }

    /** The versions below which the app must (mandatory) or should (recommended) be updated; null for none. */
    public synchronized void setMinimalVersions(String mandatory, String recommended) {
        mandatoryVersion = mandatory;
        recommendedVersion = recommended;
    }

    /** The last code "sent by SMS" to this number, or null. */
    public synchronized String lastCodeFor(String mdn) {
        return lastCodes.get(mdn);
    }

    /** Turns a user's account off: a logged-in session gets "deactivated" and is closed. */
    public synchronized void deactivate(String userId) {
        User user = users.get(userId);
        if (user == null) {
            return;
        }
        user.active = false;
        Client client = online.get(userId);
        if (client != null) {
            client.send(message("deactivated"));
            goOffline(client);
            closeQuietly(client.socket);
        }
        for (Client other : online.values()) {
            other.send(contacts(users.get(other.userId)));
        }
    }

    /** Another user sends a chat message from his phone, as if over his own session; returns its id. */
    public synchronized String chatFrom(String senderId, String contactId, String text) {
        return chatFrom(senderId, contactId, text, null);
    }

    /** Another user sends a photo (JPEG bytes) from his phone; returns the message's id. */
    public synchronized String photoFrom(String senderId, String contactId, String name, byte[] jpeg) {
        JsonObject attachment = new JsonObject();
        attachment.addProperty("type", "jpg");
        attachment.addProperty("name", name);
        attachment.addProperty("data", java.util.Base64.getEncoder().encodeToString(jpeg));
        return chatFrom(senderId, contactId, "", attachment);
    }

    private String chatFrom(String senderId, String contactId, String text, JsonObject attachment) {
        JsonObject msg = message("chat");
        String messageId = "m" + random.nextInt(Integer.MAX_VALUE);
        msg.addProperty("messageId", messageId);
        msg.addProperty("contactId", contactId);
        msg.addProperty("text", text);
        msg.addProperty("sentAt", System.currentTimeMillis());
        if (attachment != null) {
            msg.add("attachment", attachment);
        }
        chat(null, users.get(senderId), msg);
        return messageId;
    }

    /** A bot, everyone's contact, whose PTT does an action instead of talking (e.g. "scan" opens the code scanner). */
    public synchronized void addBot(String id, String name, String pushToAction) {
        User bot = new User(id, name, "", newToken(), true, users.size());
        bot.pushToAction = pushToAction;
        users.put(id, bot);
    }

    /** Another user holds his PTT to a contact (a group, or a user: the app's) from his phone, or lets it go. */
    public synchronized void talkFrom(String speakerId, String contactId, boolean talking) {
        User me = users.get(speakerId);
        String key = floorKey(me, contactId);
        if (!talking) {
            floorRelease(me, contactId);
        } else if (key != null && !floors.containsKey(key)) {
            takeFloor(me, key, contactId, false);
        }
    }

    /** Who holds the floor of a user's talk with a contact (a group he is in, or the other user), or null. */
    public synchronized String floorHolder(String userId, String contactId) {
        String key = floorKey(users.get(userId), contactId);
        Floor floor = key == null ? null : floors.get(key);
        return floor == null ? null : floor.holderId;
    }

    /** Whether a recipient has read the message (his "read" came in). */
    /** The user's profile picture as the app sent it (base64 JPEG), or null when there is none. */
    public synchronized String profileImageOf(String userId) {
        return users.get(userId).image;
    }

    public synchronized boolean isRead(String messageId) {
        StoredMessage stored = messages.get(messageId);
        return stored != null && stored.read;
    }

    // ---- HTTP one-time-code endpoints ----

    private void answer(HttpExchange exchange, Function<JsonObject, JsonObject> handler) throws IOException {
        JsonObject reply;
        int status = 200;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement parsed = JsonParser.parseString(body);
            if (!"POST".equals(exchange.getRequestMethod()) || !parsed.isJsonObject()) {
                throw new IllegalArgumentException();
            }
            synchronized (this) {
                reply = handler.apply(parsed.getAsJsonObject());
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = retCode("1", "Bad Params");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject requestCode(JsonObject body) {
        String mdn = str(body, "MDN");
        if (!applicationId.equals(str(body, "ApplicationID")) || mdn == null || !mdn.matches("0\\d{9}")) {
            return retCode("1", "Bad Params");
        }
        if (userByPhone(mdn) == null) {
            return retCode("1", "Failed to Authinticate");
        }
        int count = codeRequests.merge(mdn, 1, Integer::sum);
        if (count > MAX_CODE_REQUESTS) {
            return retCode("16", "Too many retries");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        codes.put(mdn, code);
        lastCodes.put(mdn, code);
        System.out.println("SMS to " + mdn + ": your code is " + code);
        return retCode("0", "OK");
    }

    private JsonObject userToken(JsonObject body) {
        if (!applicationId.equals(str(body, "ApplicationID"))) {
            return retCode("1", "Bad Params");
        }
        String mdn = str(body, "MDN");
        String code = mdn == null ? null : codes.get(mdn);
        if (code == null || !code.equals(str(body, "OTP"))) {
            return retCode("18", "Invalid verification code");
        }
        codes.remove(mdn);
        codeRequests.remove(mdn);
        String token = newToken();
        userTokens.put(token, userByPhone(mdn).id);
        JsonObject reply = retCode("0", "OK");
        reply.addProperty("UserToken", token);
        return reply;
    }

    private JsonObject accessToken(JsonObject body) {
        if (!applicationId.equals(str(body, "ApplicationID"))) {
            return retCode("1", "Bad Params");
        }
        String token = str(body, "UserToken");
        String userId = token == null ? null : userTokens.get(token);
        if (userId == null) {
            return retCode("2", "Unknown user token");
        }
        String access = newToken();
        accessTokens.put(access, userId);
        JsonObject reply = retCode("0", "OK");
        reply.addProperty("UserToken", token);
        reply.addProperty("AccessToken", access);
        return reply;
    }

    private static JsonObject retCode(String code, String desc) {
        JsonObject reply = new JsonObject();
        reply.addProperty("RetCode", code);
        reply.addProperty("RetDesc", desc);
        return reply;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b));
        }
        return sb.toString();
    }

    // ---- the session ----

    private void accept(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                Socket socket = listening.accept();
                Client client = new Client(socket);
                synchronized (this) {
                    clients.add(client);
                }
                Thread thread = new Thread(client, "operator-server-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!listening.isClosed()) {
                    System.err.println("accept failed: " + e.getMessage());
                    pause();
                }
            }
        }
    }

    private synchronized void handle(Client client, JsonObject msg) {
        String type = str(msg, "type");
        if ("login".equals(type)) {
            login(client, msg);
            return;
        }
        User me = client.userId == null ? null : users.get(client.userId);
        if (me == null || online.get(me.id) != client) {
            if (msg.has("requestId")) {
                JsonObject reply = reply(msg);
                reply.addProperty("error", "NotLoggedIn");
                client.send(reply);
            }
            return;
        }
        switch (type == null ? "" : type) {
            case "logout":
                goOffline(client);
                closeQuietly(client.socket);
                break;
            case "presence":
                me.mode = str(msg, "mode") != null ? str(msg, "mode") : "available";
                me.status = str(msg, "status");
                sendToOthers(me.id, presence(me));
                break;
            case "floorRequest":
                floorRequest(client, me, msg);
                break;
            case "floorRelease":
                floorRelease(me, str(msg, "contactId"));
                break;
            case "chat":
                chat(client, me, msg);
                break;
            case "read":
                read(me, msg);
                break;
            case "location":
                location(me, msg);
                break;
            case "searchUsers":
                searchUsers(client, me, msg);
                break;
            case "createGroup":
                createGroup(client, me, msg);
                break;
            case "editGroup":
                editGroup(client, me, msg);
                break;
            case "versionCheck": {
                String version = str(msg, "version");
                JsonObject reply = reply(msg);
                reply.addProperty("status", below(version, mandatoryVersion) ? "OUT_DATED"
                        : below(version, recommendedVersion) ? "UPGRADE_AVAILABLE" : "UP_TO_DATE");
                client.send(reply);
                break;
            }
            case "profileImage":
                // the user's picture (a JPEG, base64), or none: it is removed
                me.image = str(msg, "image");
                JsonObject imageReply = reply(msg);
                imageReply.addProperty("ok", true);
                client.send(imageReply);
                break;
            case "assignContact": {
                User other = users.get(str(msg, "contactId"));
                boolean ok = other != null && other != me;
                if (ok) {
                    me.assigned.add(other.id);
                }
                JsonObject reply = reply(msg);
                reply.addProperty("ok", ok);
                client.send(reply);
                if (ok) {
                    client.send(contacts(me));
                }
                break;
            }
            default:
                if (msg.has("requestId")) {
                    JsonObject reply = reply(msg);
                    reply.addProperty("error", "UnknownType");
                    client.send(reply);
                }
        }
    }

    private void login(Client client, JsonObject msg) {
        User user = null;
        String access = str(msg, "accessToken");
        if (access != null) {
            user = users.get(accessTokens.get(access));
        } else {
            String name = str(msg, "username");
            User byName = name == null ? null : users.containsKey(name) ? users.get(name)
                    : userByPhone(name.startsWith("+972") ? "0" + name.substring(4) : name);
            if (byName != null && byName.password.equals(str(msg, "password"))) {
                user = byName;
            }
        }
        JsonObject reply = reply(msg);
        if (user == null || !user.active) {
            reply.addProperty("ok", false);
            reply.addProperty("reason", user == null ? "WrongData" : "Deactivated");
            client.send(reply);
            return;
        }
        if (client.userId != null && online.get(client.userId) == client) {
            goOffline(client);
        }
        Client previous = online.get(user.id);
        if (previous != null && previous != client) {
            previous.userId = null;
            closeQuietly(previous.socket);
        }
        client.userId = user.id;
        online.put(user.id, client);
        user.mode = "available";
        user.status = null;
        reply.addProperty("ok", true);
        reply.add("account", account(user));
        client.send(reply);
        client.send(contacts(user));
        JsonObject indoorMaps = message("indoorMaps");
        indoorMaps.add("buildings", buildings);
        client.send(indoorMaps);
        JsonArray presences = new JsonArray();
        JsonArray known = new JsonArray();
        for (User other : contactUsers(user)) {
            presences.add(presenceEntry(other));
            if (locations.containsKey(other.id)) {
                known.add(locations.get(other.id));
            }
        }
        JsonObject presencesMsg = message("presences");
        presencesMsg.add("users", presences);
        client.send(presencesMsg);
        JsonObject locationsMsg = message("locations");
        locationsMsg.add("users", known);
        client.send(locationsMsg);
        List<JsonObject> kept = outbox.remove(user.id);
        if (kept != null) {
            for (JsonObject item : kept) {
                client.send(item);
                if ("chat".equals(str(item, "type"))) {
                    delivered(str(item, "messageId"));
                }
            }
        }
        sendToOthers(user.id, presence(user));
    }

    /** Marks the client's user offline, releases its floors and tells the others. */
    private void goOffline(Client client) {
        String userId = client.userId;
        if (userId == null || online.get(userId) != client) {
            return;
        }
        online.remove(userId);
        client.userId = null;
        User user = users.get(userId);
        for (Map.Entry<String, Floor> floor : new ArrayList<>(floors.entrySet())) {
            if (floor.getValue().holderId.equals(userId)) {
                releaseFloor(user, floor.getKey(), floor.getValue().contactId);
            }
        }
        user.mode = "unavailable";
        user.status = null;
        sendToOthers(userId, presence(user));
    }

    private void floorRequest(Client client, User me, JsonObject msg) {
        String contactId = str(msg, "contactId");
        boolean video = msg.has("video") && msg.get("video").getAsBoolean();
        String key = floorKey(me, contactId);
        JsonObject reply = reply(msg);
        Floor floor = key == null ? null : floors.get(key);
        if (key == null || (floor != null && !floor.holderId.equals(me.id))) {
            reply.addProperty("granted", false);
            if (floor != null) {
                reply.addProperty("speakerId", floor.holderId);
            }
            client.send(reply);
            return;
        }
        reply.addProperty("granted", true);
        reply.addProperty("speakerId", me.id);
        client.send(reply);
        if (floor == null) {
            takeFloor(me, key, contactId, video);
        }
    }

    private void takeFloor(User me, String key, String contactId, boolean video) {
        floors.put(key, new Floor(me.id, contactId));
        for (String memberId : floorMembers(me, contactId)) {
            JsonObject t = message("transmission");
            t.addProperty("contactId", groups.containsKey(contactId) ? contactId : me.id);
            t.addProperty("speakerId", me.id);
            t.addProperty("speakerName", me.name);
            t.addProperty("video", video);
            t.addProperty("active", true);
            sendTo(memberId, t, false);
        }
    }

    private void floorRelease(User me, String contactId) {
        String key = floorKey(me, contactId);
        Floor floor = key == null ? null : floors.get(key);
        if (floor != null && floor.holderId.equals(me.id)) {
            releaseFloor(me, key, contactId);
        }
    }

    private void releaseFloor(User me, String key, String contactId) {
        floors.remove(key);
        for (String memberId : floorMembers(me, contactId)) {
            JsonObject t = message("transmission");
            t.addProperty("contactId", groups.containsKey(contactId) ? contactId : me.id);
            t.addProperty("speakerId", me.id);
            t.addProperty("active", false);
            sendTo(memberId, t, false);
        }
    }

    /** The floor a user asks for: a group he is in, or the pair with another active user; null if none. */
    private String floorKey(User me, String contactId) {
        Group group = contactId == null ? null : groups.get(contactId);
        if (group != null) {
            return group.members.contains(me.id) ? "g:" + contactId : null;
        }
        User other = contactId == null ? null : users.get(contactId);
        if (other == null || other == me || !other.active) {
            return null;
        }
        return me.id.compareTo(other.id) < 0 ? "p:" + me.id + "|" + other.id : "p:" + other.id + "|" + me.id;
    }

    private List<String> floorMembers(User me, String contactId) {
        List<String> members = new ArrayList<>();
        Group group = groups.get(contactId);
        if (group != null) {
            members.addAll(group.members);
        } else {
            members.add(contactId);
        }
        members.remove(me.id);
        return members;
    }

    private void chat(Client client, User me, JsonObject msg) {
        String messageId = str(msg, "messageId");
        String contactId = str(msg, "contactId");
        List<String> recipients = null;
        String conversationId = null;
        if (messageId != null && contactId != null) {
            Group group = groups.get(contactId);
            if (group != null && group.members.contains(me.id)) {
                recipients = new ArrayList<>(group.members);
                recipients.remove(me.id);
                conversationId = contactId;
            } else if (group == null && users.containsKey(contactId) && !contactId.equals(me.id)) {
                recipients = List.of(contactId);
                conversationId = me.id;
            }
        }
        JsonObject reply = reply(msg);
        reply.addProperty("messageId", messageId);
        if (recipients == null) {
            reply.addProperty("state", "Failed");
            client.send(reply);
            return;
        }
        boolean anyOnline = recipients.stream().anyMatch(online::containsKey);
        reply.addProperty("state", anyOnline ? "Delivered" : "Completed");
        if (client != null) {
            // (a message sent through chatFrom has no session to answer)
            client.send(reply);
        }
        messages.put(messageId, new StoredMessage(me.id, contactId));
        JsonObject out = message("chat");
        out.addProperty("messageId", messageId);
        out.addProperty("conversationId", conversationId);
        out.addProperty("senderId", me.id);
        out.addProperty("senderName", me.name);
        for (String field : new String[]{"text", "attachment", "sentAt"}) {
            if (msg.has(field) && !msg.get(field).isJsonNull()) {
                out.add(field, msg.get(field).deepCopy());
            }
        }
        for (String recipient : recipients) {
            if (sendTo(recipient, out, true)) {
                delivered(messageId);
            }
        }
    }

    /** The first delivery of a message sends its sender a "Delivered" receipt. */
    private void delivered(String messageId) {
        StoredMessage stored = messages.get(messageId);
        if (stored == null || stored.delivered) {
            return;
        }
        stored.delivered = true;
        sendTo(stored.senderId, receipt(messageId, stored, "Delivered"), true);
    }

    private void read(User me, JsonObject msg) {
        String messageId = str(msg, "messageId");
        StoredMessage stored = messageId == null ? null : messages.get(messageId);
        if (stored != null && !stored.senderId.equals(me.id)) {
            stored.read = true;
            sendTo(stored.senderId, receipt(messageId, stored, "Read"), true);
        }
    }

    private JsonObject receipt(String messageId, StoredMessage stored, String state) {
        JsonObject r = message("receipt");
        r.addProperty("messageId", messageId);
        r.addProperty("conversationId", stored.conversationId);
        r.addProperty("state", state);
        return r;
    }

    private void location(User me, JsonObject msg) {
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", me.id);
        for (String field : new String[]{"latitude", "longitude", "time"}) {
            if (msg.has(field)) {
                entry.add(field, msg.get(field).deepCopy());
            }
        }
        locations.put(me.id, entry);
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject out = message("locations");
        out.add("users", list);
        sendToOthers(me.id, out);
    }

    private void searchUsers(Client client, User me, JsonObject msg) {
        String query = str(msg, "query") == null ? "" : str(msg, "query").toLowerCase(Locale.ROOT);
        List<User> contacts = contactUsers(me);
        JsonArray found = new JsonArray();
        for (User user : users.values()) {
            if (user != me && !contacts.contains(user) && user.name.toLowerCase(Locale.ROOT).contains(query)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("userId", user.id);
                entry.addProperty("displayName", user.name);
                entry.addProperty("phone", user.phone);
                found.add(entry);
            }
        }
        JsonObject reply = reply(msg);
        reply.add("users", found);
        client.send(reply);
    }

    /** An ad hoc group of the user (its manager) and the members; its name is its id, and a name is taken once. */
    private void createGroup(Client client, User me, JsonObject msg) {
        String name = str(msg, "name");
        JsonObject reply = reply(msg);
        String error = name == null || name.trim().isEmpty() ? "general" : nameTaken(name, null) ? "groupAlreadyExist" : null;
        reply.addProperty("ok", error == null);
        if (error != null) {
            reply.addProperty("error", error);
            client.send(reply);
            return;
        }
        Group group = new Group(name, name, me.id);
        addMembers(group, msg.getAsJsonArray("members"));
        group.broadcastOnly = msg.has("broadcastOnly") && msg.get("broadcastOnly").getAsBoolean();
        groups.put(name, group);
        // the members have the group before the answer comes
        sendContacts(group.members);
        reply.addProperty("groupId", name);
        client.send(reply);
    }

    /** A group's manager renames it, adds or removes members, makes a member a manager or not, or lets only managers talk. */
    private void editGroup(Client client, User me, JsonObject msg) {
        Group group = groups.get(str(msg, "groupId"));
        String name = str(msg, "name");
        boolean ok = group != null && group.admins.contains(me.id)
                && (name == null || (!name.trim().isEmpty() && !nameTaken(name, group)));
        JsonObject reply = reply(msg);
        reply.addProperty("ok", ok);
        if (!ok) {
            client.send(reply);
            return;
        }
        Set<String> told = new HashSet<>(group.members);
        if (name != null) {
            group.name = name;
        }
        addMembers(group, msg.getAsJsonArray("add"));
        if (msg.has("remove")) {
            msg.getAsJsonArray("remove").forEach(id -> {
                group.members.remove(id.getAsString());
                group.admins.remove(id.getAsString());
            });
        }
        String managerId = str(msg, "managerId");
        if (managerId != null && group.members.contains(managerId)) {
            if (msg.get("manager").getAsBoolean()) {
                group.admins.add(managerId);
            } else {
                group.admins.remove(managerId);
            }
        }
        if (msg.has("broadcastOnly")) {
            group.broadcastOnly = msg.get("broadcastOnly").getAsBoolean();
        }
        told.addAll(group.members);
        sendContacts(told);
        client.send(reply);
    }

    private boolean nameTaken(String name, Group except) {
        return groups.values().stream().anyMatch(g -> g != except && (g.id.equalsIgnoreCase(name) || g.name.equalsIgnoreCase(name)));
    }

    private void addMembers(Group group, JsonArray ids) {
        if (ids != null) {
            ids.forEach(id -> {
                if (users.containsKey(id.getAsString()) && !group.members.contains(id.getAsString())) {
                    group.members.add(id.getAsString());
                }
            });
        }
    }

    /** Each of the users who is logged in gets his contacts again. */
    private void sendContacts(java.util.Collection<String> userIds) {
        for (String userId : userIds) {
            sendTo(userId, contacts(users.get(userId)), false);
        }
    }

    // ---- messages ----

    private List<User> contactUsers(User me) {
        List<User> list = new ArrayList<>();
        for (User user : users.values()) {
            if (user != me && (user.active || me.assigned.contains(user.id))) {
                list.add(user);
            }
        }
        return list;
    }

    private JsonObject contacts(User me) {
        JsonArray userList = new JsonArray();
        for (User user : contactUsers(me)) {
            JsonObject u = new JsonObject();
            u.addProperty("id", user.id);
            u.addProperty("displayName", user.name);
            u.addProperty("phone", user.phone);
            u.addProperty("email", user.id + "@example.com");
            u.addProperty("role", "Field");
            u.addProperty("department", "Operations");
            u.addProperty("shortCode", String.valueOf(100 + user.index + 1));
            u.addProperty("color", COLORS[user.index % COLORS.length]);
            if (user.pushToAction != null) {
                u.addProperty("permission", "Bot");
                u.addProperty("pushToAction", user.pushToAction);
            }
            for (String support : new String[]{"audioSupport", "videoSupport", "mapSupport", "messageSupport"}) {
                u.addProperty(support, true);
            }
            userList.add(u);
        }
        JsonArray groupList = new JsonArray();
        for (Group group : groups.values()) {
            if (group.members.contains(me.id)) {
                JsonObject g = new JsonObject();
                g.addProperty("id", group.id);
                g.addProperty("displayName", group.name);
                g.add("members", ids(group.members));
                g.add("admins", ids(new ArrayList<>(group.admins)));
                g.addProperty("groupOnlyBroadcast", group.broadcastOnly);
                groupList.add(g);
            }
        }
        JsonArray cameraList = new JsonArray();
        for (Map.Entry<String, String[]> camera : cameras.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("id", camera.getKey());
            c.addProperty("displayName", camera.getValue()[0]);
            c.addProperty("url", camera.getValue()[1]);
            cameraList.add(c);
        }
        JsonObject out = message("contacts");
        out.add("users", userList);
        out.add("groups", groupList);
        out.add("cameras", cameraList);
        return out;
    }

    private JsonObject account(User user) {
        JsonObject features = new JsonObject();
        for (String f : new String[]{"chat", "location", "map", "ptv", "sos", "pttLock", "searchUnlinkedUsers"}) {
            features.addProperty(f, true);
        }
        JsonObject account = new JsonObject();
        account.addProperty("userId", user.id);
        account.addProperty("displayName", user.name);
        account.addProperty("organizationId", "org1");
        account.addProperty("phone", user.phone);
        account.add("features", features);
        return account;
    }

    private JsonObject presenceEntry(User user) {
        return presenceInto(new JsonObject(), user);
    }

    private JsonObject presence(User user) {
        return presenceInto(message("presence"), user);
    }

    private JsonObject presenceInto(JsonObject p, User user) {
        p.addProperty("userId", user.id);
        boolean isOnline = online.containsKey(user.id);
        p.addProperty("mode", isOnline ? user.mode : "unavailable");
        if (isOnline && user.status != null) {
            p.addProperty("status", user.status);
        }
        p.addProperty("online", isOnline);
        return p;
    }

    /** Whether the version comes before the minimal one, numbers compared part by part; false without a minimum. */
    private static boolean below(String version, String minimal) {
        if (minimal == null) {
            return false;
        }
        String[] have = (version == null ? "0" : version).split("\\.");
        String[] need = minimal.split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int a = i < have.length ? Integer.parseInt(have[i]) : 0;
            int b = i < need.length ? Integer.parseInt(need[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    private static JsonArray ids(List<String> ids) {
        JsonArray array = new JsonArray();
        ids.forEach(array::add);
        return array;
    }

    private static JsonObject message(String type) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        return m;
    }

    private static JsonObject reply(JsonObject request) {
        JsonObject r = message(str(request, "type") + "Result");
        if (request.has("requestId")) {
            r.add("requestId", request.get("requestId"));
        }
        return r;
    }

    private void sendToOthers(String userId, JsonObject message) {
        for (Client client : online.values()) {
            if (!userId.equals(client.userId)) {
                client.send(message);
            }
        }
    }

    /** Sends to a logged-in user; true if sent. Otherwise keeps it for his next login if asked to. */
    private boolean sendTo(String userId, JsonObject message, boolean keep) {
        Client client = online.get(userId);
        if (client != null) {
            client.send(message);
            return true;
        }
        if (keep) {
            outbox.computeIfAbsent(userId, k -> new ArrayList<>()).add(message);
        }
        return false;
    }

    private User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    // ---- state ----

    private static final class User {
        final String id;
        final String name;
        final String phone;
        final String password;
        final int index;
        final Set<String> assigned = new HashSet<>();
        boolean active;
        String mode = "unavailable";
        String status;
        /** A bot's action; null for a person. */
        String pushToAction;
        String image;

        User(String id, String name, String phone, String password, boolean active, int index) {
            this.id = id;
            this.name = name;
            this.phone = phone;
            this.password = password;
            this.active = active;
            this.index = index;
        }
    }

    /** A group; its first member manages it. */
    private static final class Group {
        final String id;
        String name;
        final List<String> members;
        final Set<String> admins = new HashSet<>();
        boolean broadcastOnly;

        Group(String id, String name, String... members) {
            this.id = id;
            this.name = name;
            this.members = new ArrayList<>(List.of(members));
            admins.add(members[0]);
        }
    }

    private static final class Floor {
        final String holderId;
        final String contactId;

        Floor(String holderId, String contactId) {
            this.holderId = holderId;
            this.contactId = contactId;
        }
    }

    /** A chat message as its sender sees it: the sender and the conversation's id on his side. */
    private static final class StoredMessage {
        final String senderId;
        final String conversationId;
        boolean delivered;
        boolean read;

        StoredMessage(String senderId, String conversationId) {
            this.senderId = senderId;
            this.conversationId = conversationId;
        }
    }

    /** One session connection; its thread reads JSON lines until the socket closes. */
    private final class Client implements Runnable {
        final Socket socket;
        final Writer writer;
        String userId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void send(JsonObject message) {
            try {
                writer.write(message.toString());
                writer.write('\n');
                writer.flush();
            } catch (IOException e) {
                closeQuietly(socket);
            }
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    JsonElement parsed;
                    try {
                        parsed = JsonParser.parseString(line);
                    } catch (RuntimeException e) {
                        continue;
                    }
                    if (parsed.isJsonObject()) {
                        handle(this, parsed.getAsJsonObject());
                    }
                }
            } catch (IOException ignored) {
                // the connection ended
            } finally {
                synchronized (OperatorServer.this) {
                    goOffline(this);
                    clients.remove(this);
                }
                closeQuietly(socket);
            }
        }
    }
}
