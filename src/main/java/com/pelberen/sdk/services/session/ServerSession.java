/*
 * Keeps one socket to the server and exchanges newline-delimited JSON messages over it. connect
 * replaces any previous socket and starts a daemon reader thread that parses each line. The reader
 * hands a message to a waiting request when its requestId matches, otherwise to every handler
 * registered for its type. When a reader's socket ends, closed listeners are told only if no newer
 * socket is in place.
 */
package com.pelberen.sdk.services.session;

import com.pelberen.sdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's session to the operator's server: one socket carrying JSON messages, one a line, each
 * with a "type". Replies to a request carry the request's "requestId". Handlers run on the
 * session's reader thread.
 */
public class ServerSession {

    private static final String TAG = ServerSession.class.getSimpleName();
    private static final int CONNECT_TIMEOUT_MS = 5000;

    public interface Handler {
        void onMessage(JSONObject message);
    }

    public interface ClosedListener {
        void onClosed();
    }

    /**
     * Copy-on-write lists let on() add a handler while the reader thread is iterating.
     */
    private final Map<String, List<Handler>> handlers = new ConcurrentHashMap<>();
    private final Map<Integer, LinkedBlockingQueue<JSONObject>> pending = new ConcurrentHashMap<>();
    private final List<ClosedListener> closedListeners = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextRequestId = new AtomicInteger(1);
    private volatile Socket socket;
    private volatile Writer writer;

    public void on(String type, Handler handler) {
        handlers.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(handler);
    }

    public void addClosedListener(ClosedListener listener) {
        closedListeners.add(listener);
    }

    public synchronized void connect(String host, int port) throws IOException {
        // Closing first ends the previous reader; seeing a different socket, it leaves the new one
        // open, but it may still tell closed listeners if it ends before the new socket is stored.
        close();
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        socket = s;
        writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> read(s), "server-session");
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /** Sends a message; false when there is no session. */
    public boolean send(JSONObject message) {
        Writer w = writer;
        if (w == null || !isConnected()) {
            return false;
        }
        try {
            // Writes are serialized on the session's monitor so two threads' messages never
            // interleave within a line.
            synchronized (this) {
                w.write(message.toString());
                w.write('\n');
                w.flush();
            }
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "send failed", e);
            // A failed write closes the socket, which ends the reader and, through it, notifies
            // the closed listeners.
            close();
            return false;
        }
    }

    /** Sends a request and waits for its reply; null when there is no session or no reply in time. */
    public JSONObject request(JSONObject message, long timeoutMs) {
        int id = nextRequestId.getAndIncrement();
        LinkedBlockingQueue<JSONObject> reply = new LinkedBlockingQueue<>(1);
        // Registered before sending, so a fast reply cannot arrive before its queue exists.
        pending.put(id, reply);
        try {
            message.put("requestId", id);
            if (!send(message)) {
                return null;
            }
            return reply.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (JSONException | InterruptedException e) {
            Logger.error(TAG, "request failed", e);
            return null;
        } finally {
            // With the entry gone, a late reply falls through to the type handlers instead.
            pending.remove(id);
        }
    }

    public synchronized void close() {
        Socket s = socket;
        socket = null;
        writer = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private void read(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                dispatch(line);
            }
        } catch (IOException e) {
            Logger.info(TAG, "session ended: " + e.getMessage());
        }
        // Only the reader of the current socket closes it, so a replaced socket's reader cannot
        // close its successor.
        if (s == socket) {
            close();
        }
        // Listeners fire only when no socket is in place, so a replaced connection's end usually
        // goes unreported.
        if (socket == null) {
            for (ClosedListener listener : closedListeners) {
                listener.onClosed();
            }
        }
    }

    private void dispatch(String line) {
        JSONObject message;
        try {
            message = new JSONObject(line);
        } catch (JSONException e) {
            Logger.warn(TAG, "unreadable message: " + line);
            return;
        }
        // A message without requestId looks up -1, which request() does not use because its ids
        // count up from 1.
        LinkedBlockingQueue<JSONObject> reply = pending.get(message.optInt("requestId", -1));
        if (reply != null) {
            reply.offer(message);
            return;
        }
        List<Handler> list = handlers.get(message.optString("type"));
        if (list != null) {
            for (Handler handler : list) {
                // A handler's runtime exception is logged and the remaining handlers still get the
                // message.
                try {
                    handler.onMessage(message);
                } catch (RuntimeException e) {
                    Logger.error(TAG, "handler failed for " + message.optString("type"), e);
                }
            }
        }
    }
}
