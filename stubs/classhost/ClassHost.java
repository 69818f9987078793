// Stand-in for the class host: the device that holds a class (the teacher's side, which is not in
// this project) together with the remote forwarder through which a class is reached from other
// networks. A plain stand-in that lets the app's join and class code run, on 127.0.0.1:
// - 8080 HTTP GET /checkFlowId/<flowId>: the class-link check (ParseLinkCallback):
//   {"message":"exists","name":<class name>,...} for a class it holds, else {"message":"not found"};
// - 8082 WebSocket: the class session, FlowClient's JSON messages (see Session);
// - 8083 UDP: {"type":"search-class","classKey":K} is answered to its sender with {"type":"class-found",
//   "classKey":K,"classUrl":"http://127.0.0.1:8080/checkFlowId/<flowId>"} (NetworkHelper.SearchClassById);
// - 9000 HTTP GET /checkFlowId/<classKey>: the forwarder's lookup (DashBoardVM.checkFlowId):
//   {"id":HOST_ID,"boardId":<flowId>,...}, or 404 for no class;
// - 9080 WebSocket: the forwarder's relay; {"type":"register","serverId":HOST_ID,"boardId":<flowId>} is
//   answered with {"type":"client-register","forwardedClientId":<client id>} (or, for no such class,
//   {"type":"remote-class-not-exists"}), then the session goes on as on 8082 (both share the classes).
// Uploads (POST /upload/ on 3000 and 9001) and files (GET /file/<id>/<bytesId> on 8080 and 9000) are
// not served yet: add them in start(), next to the /checkFlowId contexts.
package classhost;

import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ClassHost {

    public static final String HOST = "127.0.0.1";
    /** The host's id at the forwarder: "id" of the lookup, "serverId" of a client's register. */
    public static final String HOST_ID = "class-host";

    private static final Map<String, Board> boards = new LinkedHashMap<>();
    private static final List<Session> sessions = new ArrayList<>();
    private static final List<HttpServer> httpServers = new ArrayList<>();
    private static DatagramSocket udp;

    private ClassHost() {
    }

    /** A class the host holds: its board in the .ecls form of FileSaveManager. */
    public static final class Board {
        public final String flowId, name, classKey;
        private final Map<String, JSONObject> items = new LinkedHashMap<>();
        private final List<Integer> pages = new ArrayList<>();
        private int selPageId;

        Board(String flowId, String name, String classKey) {
            this.flowId = flowId;
            this.name = name;
            this.classKey = classKey;
        }

        /** The class link a host shows (its QR code holds it, with ":SSID:<network>" added). */
        public String link() {
            return "http://" + HOST + ":8080/checkFlowId/" + flowId + "?id=" + classKey;
        }

        /** {"name","items","pageCollection","selPageId"}, as an .ecls file holds a board. */
        public JSONObject toJson() {
            synchronized (ClassHost.class) {
                try {
                    return new JSONObject().put("name", name).put("items", new JSONArray(items.values()))
                            .put("pageCollection", new JSONArray(pages)).put("selPageId", selPageId);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        private void load(JSONObject ecls) {
            items.clear();
            pages.clear();
            JSONArray list = ecls.optJSONArray("items");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) items.put(item.optString("id"), item);
            }
            JSONArray pageIds = ecls.optJSONArray("pageCollection");
            for (int i = 0; pageIds != null && i < pageIds.length(); i++) pages.add(pageIds.optInt(i));
            if (pages.isEmpty()) pages.add(0);
            selPageId = ecls.optInt("selPageId", pages.get(0));
        }

        /** Keeps what a client sent: new items, moves, property changes, removals and pages. */
        private void keep(JSONObject msg) throws JSONException {
            String type = msg.optString("type");
            JSONObject item = items.get(msg.optString("id"));
            switch (type) {
                case "manipulation":
                    JSONArray ids = msg.getJSONArray("ids");
                    for (int i = 0; i < ids.length(); i++) {
                        JSONObject moved = items.get(ids.getString(i));
                        if (moved == null) continue;
                        JSONObject pos = msg.getJSONArray("endPos").getJSONObject(i);
                        JSONObject bounds = moved.optJSONObject("bounds");
                        if (bounds != null) bounds.put("x", pos.get("x")).put("y", pos.get("y"));
                        moved.put("scale", msg.getJSONArray("endScales").get(i)).put("angle", msg.getJSONArray("endAngles").get(i));
                    }
                    break;
                case "prop-changed":
                    if (item != null) item.put(msg.getString("prop"), msg.get("value"));
                    break;
                case "remove":
                    items.remove(msg.optString("id"));
                    break;
                case "page-add":
                    if (!pages.contains(msg.getInt("pageid"))) pages.add(msg.getInt("pageid"));
                    break;
                case "page-delete":
                    int page = msg.getInt("pageid");
                    pages.remove((Integer) page);
                    for (Iterator<JSONObject> it = items.values().iterator(); it.hasNext(); ) {
                        if (it.next().optInt("pageId") == page) it.remove();
                    }
                    break;
                case "page-select":
                    selPageId = msg.getInt("pageid");
                    break;
                default:
                    // A new item or note carries its toJson and "isNew"; strokes still being drawn
                    // ("drawing") carry no id and are only passed on.
                    if (msg.optBoolean("isNew") && msg.has("id") && !type.equals("drawing")) {
                        JSONObject kept = new JSONObject(msg.toString());
                        for (String key : new String[]{"isNew", "isMagic", "clientId", "flowId"}) kept.remove(key);
                        items.put(msg.getString("id"), kept);
                    }
            }
        }
    }

    /** Holds a class; ecls gives its items and pages as an .ecls file does (may be empty). */
    public static synchronized Board addBoard(String flowId, String name, String classKey, JSONObject ecls) {
        Board board = new Board(flowId, name, classKey);
        board.load(ecls);
        boards.put(flowId, board);
        return board;
    }

    /** The class with this flow id or class key, or null. */
    public static synchronized Board board(String flowIdOrKey) {
        for (Board board : boards.values()) {
            if (board.flowId.equals(flowIdOrKey) || board.classKey.equalsIgnoreCase(flowIdOrKey)) return board;
        }
        return null;
    }

    public static synchronized void clearBoards() {
        boards.clear();
    }

    /** Starts serving (once); the ports are listed at the top of this file. */
    public static synchronized void start() throws IOException {
        if (udp != null) return;
        try {
            for (int port : new int[]{8082, 9080}) {
                Session session = new Session(port);
                sessions.add(session);
                session.setReuseAddr(true);
                session.start();
                if (!session.started.await(10, TimeUnit.SECONDS) || session.failure != null) {
                    throw new IOException("class host: port " + port + " not open", session.failure);
                }
            }
            for (int port : new int[]{8080, 9000}) {
                HttpServer http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
                httpServers.add(http);
                boolean remote = port == 9000;
                http.createContext("/checkFlowId/", ex -> {
                    String path = ex.getRequestURI().getPath();
                    Board board = board(path.substring(path.lastIndexOf('/') + 1));
                    byte[] body = (board == null ? "{\"message\":\"not found\"}" : "{\"message\":\"exists\",\"name\":"
                            + JSONObject.quote(board.name) + ",\"id\":\"" + HOST_ID + "\",\"boardId\":"
                            + JSONObject.quote(board.flowId) + "}").getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().add("Content-Type", "application/json");
                    ex.sendResponseHeaders(board == null && remote ? 404 : 200, body.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(body);
                    }
                });
                http.start();
            }
            udp = new DatagramSocket(null);
            udp.setReuseAddress(true);
            udp.bind(new InetSocketAddress(HOST, 8083));
        } catch (IOException | InterruptedException e) {
            stop();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        DatagramSocket socket = udp;
        Thread search = new Thread(() -> answerSearches(socket), "class-host-udp");
        search.setDaemon(true);
        search.start();
    }

    public static void stop() {
        List<Session> running;
        synchronized (ClassHost.class) {
            running = new ArrayList<>(sessions);
            sessions.clear();
            for (HttpServer http : httpServers) http.stop(0);
            httpServers.clear();
            if (udp != null) udp.close();
            udp = null;
        }
        // Outside the lock: closing a session calls onClose, which takes it.
        for (Session session : running) {
            try {
                session.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void answerSearches(DatagramSocket socket) {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                JSONObject msg = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                Board board = "search-class".equals(msg.optString("type")) ? board(msg.optString("classKey")) : null;
                if (board == null) continue;
                byte[] answer = new JSONObject().put("type", "class-found").put("classKey", msg.optString("classKey"))
                        .put("classUrl", "http://" + HOST + ":8080/checkFlowId/" + board.flowId).toString()
                        .getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (SocketException e) {
                return;
            } catch (IOException | JSONException e) {
                // not a search: ignored
            }
        }
    }

    /** A client of a class session; "login" names it, "joinBoard" puts it in a class. */
    private static final class Client {
        String id = "", name = "", flowId;
    }

    /**
     * The class session on one port. A client sends "login" {name, id}, then "joinBoard" {flowId}; it
     * gets {"type":"joinBoard","name","flowId","classKey","users"} and the board as {"type":"flowItems",
     * "items","pageCollection","selPageId"}, or {"type":"boardNotFound"}; the others get "userJoined"
     * (and "userExited" when it leaves). Every other message of a joined client is kept in its board
     * (Board.keep) and passed on unchanged to the class's other clients.
     */
    private static final class Session extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Session(int port) {
            super(new InetSocketAddress(HOST, port));
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            conn.setAttachment(new Client());
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            if (text.equals("pong")) return;
            synchronized (ClassHost.class) {
                try {
                    handle(conn, conn.getAttachment(), new JSONObject(text), text);
                } catch (JSONException e) {
                    System.err.println("class host: unreadable message " + text);
                }
            }
        }

        private void handle(WebSocket conn, Client client, JSONObject msg, String text) throws JSONException {
            switch (msg.optString("type")) {
                case "register":
                    Board registered = HOST_ID.equals(msg.optString("serverId")) ? boards.get(msg.optString("boardId")) : null;
                    conn.send(registered == null ? "{\"type\":\"remote-class-not-exists\"}"
                            : new JSONObject().put("type", "client-register").put("forwardedClientId", msg.optString("id")).toString());
                    return;
                case "login":
                    client.id = msg.optString("id");
                    client.name = msg.optString("name");
                    return;
                case "joinBoard":
                    Board board = boards.get(msg.optString("flowId"));
                    if (board == null) {
                        conn.send("{\"type\":\"boardNotFound\"}");
                        return;
                    }
                    if (msg.has("items")) board.load(msg);
                    client.flowId = board.flowId;
                    JSONArray users = new JSONArray();
                    for (WebSocket other : classmates(null, board.flowId)) {
                        Client c = other.getAttachment();
                        users.put(new JSONObject().put("id", c.id).put("name", c.name));
                    }
                    conn.send(new JSONObject().put("type", "joinBoard").put("name", board.name).put("flowId", board.flowId)
                            .put("classKey", board.classKey).put("users", users).toString());
                    conn.send(board.toJson().put("type", "flowItems").toString());
                    passOn(conn, client, new JSONObject().put("type", "userJoined").put("id", client.id).put("name", client.name).toString());
                    return;
                default:
                    Board joined = client.flowId == null ? null : boards.get(client.flowId);
                    if (joined == null) return;
                    joined.keep(msg);
                    passOn(conn, client, text);
            }
        }

        private static void passOn(WebSocket from, Client client, String text) {
            for (WebSocket other : classmates(from, client.flowId)) other.send(text);
        }

        /** The open connections of both ports joined to this class, but for one. */
        private static List<WebSocket> classmates(WebSocket but, String flowId) {
            List<WebSocket> list = new ArrayList<>();
            for (Session session : sessions) {
                for (WebSocket conn : session.getConnections()) {
                    Client c = conn.getAttachment();
                    if (conn != but && conn.isOpen() && c != null && flowId.equals(c.flowId)) list.add(conn);
                }
            }
            return list;
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Client client = conn.getAttachment();
            if (client == null || client.flowId == null) return;
            synchronized (ClassHost.class) {
                try {
                    passOn(conn, client, new JSONObject().put("type", "userExited").put("id", client.id).toString());
                } catch (JSONException ignored) {
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failure = ex;
                started.countDown();
            }
        }
    }

    /**
     * Serves the classes of the given .ecls files (flow id: the file name; class key: six hex
     * digits from it), or one empty class, and prints their links and keys.
     */
    public static void main(String[] args) throws Exception {
        for (String path : args) {
            String id = new File(path).getName().replaceFirst("\\.ecls$", "");
            JSONObject ecls = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            addBoard(id, ecls.optString("name", id), String.format("%06X", id.hashCode() & 0xFFFFFF), ecls);
        }
        if (args.length == 0) addBoard("class1", "Class", "C1A551", new JSONObject());
        start();
        for (Board board : boards.values()) {
            System.out.println(board.name + ": link " + board.link() + "  key " + board.classKey);
        }
    }
}
