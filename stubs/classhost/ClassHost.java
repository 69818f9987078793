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
// - 3000 (9001 for a remote class) HTTP POST /upload/: a client's file for an item or a note's
//   picture (see upload); the host keeps it in the class and tells the class's clients where it is
//   (Board.announce), and its board keeps the file's "bytesId" on the item;
// - 8080 and 9000 HTTP GET /file/<id>/<bytesId>[/<publicClientId>]: such a file's bytes, or 404.
// The teacher's side of the class's tools runs on a test's call: polls (startPoll, endPoll; answers
// keeps the replies), answers to a client's request to cast its screen (answerCast), and any other
// host message such as a write permission (tell); invites are answered as mailed; inbox gives what
// the clients sent.
// A client's request for write permission is answered at once as writeAnswer says (the teacher grants
// by default); answerWrite answers or blocks at any time; writePermission gives a client's state.
package classhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ClassHost {

    public static final String HOST = "127.0.0.1";
    /** The host's id at the forwarder: "id" of the lookup, "serverId" of a client's register. */
    public static final String HOST_ID = "class-host";
    /**
     * How the teacher answers a client's "write-permission" request: "permission-granted",
     * "permission-declined" or "blocked" (see answerWrite); null leaves it unanswered.
     */
    public static volatile String writeAnswer = "permission-granted";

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
        /** What the class's clients sent, in order: the host's inbox (see inbox). */
        private final List<JSONObject> received = new ArrayList<>();
        /** The files the class's clients uploaded, by the id of their item (or of a note's picture). */
        private final Map<String, Upload> uploads = new LinkedHashMap<>();
        /** Each client's write permission: "requested", or the teacher's last answer (see answerWrite). */
        private final Map<String, String> writePermissions = new LinkedHashMap<>();

        Board(String flowId, String name, String classKey) {
            this.flowId = flowId;
            this.name = name;
            this.classKey = classKey;
        }

        /** The class link a host shows (its QR code holds it, with ":SSID:<network>" added). */
        public String link() {
            return checkUrl() + "?id=" + classKey;
        }

        /** Where the class-link check for this class is answered. */
        String checkUrl() {
            return "http://" + HOST + ":8080/checkFlowId/" + flowId;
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

        /**
         * Once an upload and its item are both here: keeps the file's bytesId on the item (on the
         * note's "noteImage" for a note's picture) and tells the class's clients where to fetch it,
         * {"type":"image-changed" (a picture) or "document-changed" (a document or video),"id",
         * "bytesId","srcfilename","clientId":<uploader>}, with "cardId" for a note's picture.
         */
        private void announce(String uploadId) throws JSONException {
            Upload upload = uploads.get(uploadId);
            JSONObject item = items.get(uploadId), card = null;
            for (JSONObject each : items.values()) {
                JSONObject image = each.optJSONObject("noteImage");
                if (image != null && uploadId.equals(image.optString("id"))) card = each;
            }
            if (upload == null || (item == null && card == null)) return;
            (item != null ? item : card.getJSONObject("noteImage")).put("bytesId", upload.bytesId);
            JSONObject msg = new JSONObject().put("type", upload.fileType.startsWith("document") ? "document-changed"
                    : "image-changed").put("id", uploadId).put("bytesId", upload.bytesId)
                    .put("srcfilename", upload.srcName).put("clientId", upload.clientId);
            if (item == null) msg.put("cardId", card.getString("id"));
            for (WebSocket conn : Session.classmates(null, flowId)) conn.send(msg.toString());
        }
    }

    /** A file a client uploaded, with the id it is fetched by. */
    private static final class Upload {
        final String bytesId = UUID.randomUUID().toString(), fileType, srcName, clientId;
        final byte[] bytes;

        Upload(byte[] bytes, String fileType, String srcName, String clientId) {
            this.bytes = bytes;
            this.fileType = String.valueOf(fileType);
            this.srcName = srcName;
            this.clientId = clientId;
        }
    }

    /**
     * POST /upload/ (GlobalSharedData.uploadData): multipart/form-data with a part "action"
     * {"clientId","flowId"} and a part "uploaded" whose filename is the item's id, and the headers
     * "filetype" ("image" or "document/<extension>") and "srcfilename". Answers {"bytesId"}, or 404
     * for no such class, 400 for a body without these parts.
     */
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void upload(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = IOUtils.toByteArray(in);
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        JSONObject action = null;
        String itemId = null;
        byte[] bytes = null;
        int status = 400;
        String answer = "{}";
        try {
            // ISO-8859-1 keeps each byte as one char, so the file's bytes come back unchanged.
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                Matcher file = FILE_NAME.matcher(head);
                if (head.contains("name=\"action\"")) action = new JSONObject(content);
                else if (head.contains("name=\"uploaded\"") && file.find()) {
                    itemId = file.group(1);
                    bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            synchronized (ClassHost.class) {
                Board board = action == null ? null : boards.get(action.optString("flowId"));
                if (board != null && itemId != null) {
                    Upload upload = new Upload(bytes, ex.getRequestHeaders().getFirst("filetype"),
                            ex.getRequestHeaders().getFirst("srcfilename"), action.optString("clientId"));
                    board.uploads.put(itemId, upload);
                    board.announce(itemId);
                    status = 200;
                    answer = new JSONObject().put("bytesId", upload.bytesId).toString();
                } else if (action != null) {
                    status = 404;
                }
            }
        } catch (JSONException e) {
            // not an upload: 400
        }
        send(ex, status, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** GET /file/<id>/<bytesId>[/<publicClientId>]: the bytes of that upload, or 404. */
    private static void file(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        byte[] bytes = null;
        synchronized (ClassHost.class) {
            for (Board board : boards.values()) {
                Upload upload = path.length > 3 ? board.uploads.get(path[2]) : null;
                if (upload != null && upload.bytesId.equals(path[3])) bytes = upload.bytes;
            }
        }
        send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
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
                http.createContext("/file/", ClassHost::file);
                http.createContext("/checkFlowId/", ex -> {
                    String path = ex.getRequestURI().getPath();
                    Board board = board(path.substring(path.lastIndexOf('/') + 1));
                    byte[] body = (board == null ? "{\"message\":\"not found\"}" : "{\"message\":\"exists\",\"name\":"
                            + JSONObject.quote(board.name) + ",\"id\":\"" + HOST_ID + "\",\"boardId\":"
                            + JSONObject.quote(board.flowId) + "}").getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().add("Content-Type", "application/json");
                    send(ex, board == null && remote ? 404 : 200, body);
                });
                http.start();
            }
            for (int port : new int[]{3000, 9001}) {
                HttpServer http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
                httpServers.add(http);
                http.createContext("/upload/", ClassHost::upload);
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
        List<HttpServer> servers;
        synchronized (ClassHost.class) {
            running = new ArrayList<>(sessions);
            sessions.clear();
            servers = new ArrayList<>(httpServers);
            httpServers.clear();
            if (udp != null) udp.close();
            udp = null;
        }
        // Outside the lock: a request in flight, or a session closing (onClose), takes it.
        for (HttpServer http : servers) http.stop(0);
        for (Session session : running) {
            try {
                session.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The messages of this type that the class's clients sent (write-permission, invite, casting...). */
    public static synchronized List<JSONObject> inbox(String flowId, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject msg : boards.get(flowId).received) if (msg.optString("type").equals(type)) list.add(msg);
        return list;
    }

    /** Sends msg as the host to the class's clients, or only to the client with this id. */
    public static synchronized void tell(String flowId, String clientId, JSONObject msg) {
        for (WebSocket conn : Session.classmates(null, flowId)) {
            if (clientId == null || clientId.equals(((Client) conn.getAttachment()).id)) conn.send(msg.toString());
        }
    }

    /** Sends the class a poll ("poll-create"; seconds to answer it) and returns its id. */
    public static String startPoll(String flowId, String title, int seconds, String... options) throws JSONException {
        String pollId = "poll-" + System.nanoTime();
        tell(flowId, null, new JSONObject().put("type", "poll-create").put("pollId", pollId).put("title", title)
                .put("options", new JSONArray(options)).put("duration", String.valueOf(seconds)).put("flowId", flowId));
        return pollId;
    }

    /** Ends the poll for the class ("poll-inactive"). */
    public static void endPoll(String flowId, String pollId) throws JSONException {
        tell(flowId, null, new JSONObject().put("type", "poll-inactive").put("pollId", pollId).put("flowId", flowId)
                .put("activeStat", false));
    }

    /** The answers to a poll: client id to the option it sent ("poll-response"). */
    public static Map<String, String> answers(String flowId, String pollId) {
        Map<String, String> answers = new LinkedHashMap<>();
        for (JSONObject msg : inbox(flowId, "poll-response")) {
            if (pollId.equals(msg.optString("pollId"))) answers.put(msg.optString("id"), msg.optString("response"));
        }
        return answers;
    }

    /**
     * The teacher's answer on a client's write permission ("permission-granted", "permission-declined"
     * or "blocked", which also takes it back): kept as that client's permission and sent to the
     * class's clients as {"type":answer,"id":clientId}.
     */
    public static synchronized void answerWrite(String flowId, String clientId, String answer) throws JSONException {
        boards.get(flowId).writePermissions.put(clientId, answer);
        tell(flowId, null, new JSONObject().put("type", answer).put("id", clientId).put("clientId", HOST_ID));
    }

    /** A client's write permission as the host holds it: "requested", the teacher's answer, or null. */
    public static synchronized String writePermission(String flowId, String clientId) {
        return boards.get(flowId).writePermissions.get(clientId);
    }

    /** Answers the class's last request to cast a screen to the host, to its sender; false when none came. */
    public static boolean answerCast(String flowId, boolean accept) throws JSONException {
        JSONObject request = null;
        for (JSONObject msg : inbox(flowId, "casting")) if (msg.optString("what").equals("request")) request = msg;
        if (request == null) return false;
        String id = request.getString("clientId");
        tell(flowId, id, new JSONObject().put("type", "casting").put("what", accept ? "accepted" : "rejected")
                .put("clientId", id).put("isMagic", true));
        return true;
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
                        .put("classUrl", board.checkUrl()).toString()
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
                    joined.received.add(msg);
                    joined.keep(msg);
                    if (msg.optString("type").equals("write-permission")) {
                        joined.writePermissions.put(client.id, "requested");
                        if (writeAnswer != null) answerWrite(joined.flowId, client.id, writeAnswer);
                    }
                    // The host mails an invite and tells its sender ("err" null: sent).
                    if (msg.optString("type").equals("invite")) conn.send("{\"type\":\"invite\",\"err\":null}");
                    else passOn(conn, client, text);
                    // A note goes back to its sender too: the sender's board shows it only then.
                    if (msg.optString("type").equals("card")) conn.send(text);
                    // An item (or a note's picture) whose file came first is announced now.
                    if (msg.optBoolean("isNew")) {
                        joined.announce(msg.optString("id"));
                        if (msg.has("noteImage")) joined.announce(msg.getJSONObject("noteImage").optString("id"));
                    }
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
