// Stand-in for the content-deck store on 203.0.113.10:3333 that AskEins and the board use. A local
// HTTP server keeps the decks in memory by their code:
// - POST /botitems with a deck {item_name, item_id, item_images, item_videos, item_text} keeps it
//   under its item_id (a later deck with the same code replaces it) and answers it back;
// - GET /botitems?item_id=CODE answers a JSON array with that deck, or an empty array.
// Point the address at origin() with the "einsview.servers" setting (ServerAddress).
package outsideservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeckStore {

    private final Map<String, JsonObject> decks = new ConcurrentHashMap<>();
    private final HttpServer server;

    public DeckStore() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/botitems", ex -> {
            if ("POST".equals(ex.getRequestMethod())) {
                JsonObject deck = SearchServers.body(ex);
                decks.put(deck.get("item_id").getAsString(), deck);
                SearchServers.reply(ex, deck);
                return;
            }
            JsonArray found = new JsonArray();
            JsonObject deck = decks.get(SearchServers.query(ex, "item_id"));
            if (deck != null) found.add(deck);
            SearchServers.reply(ex, found);
        });
        server.start();
    }

    /** The deck kept under the code, or null. */
    public JsonObject deck(String code) {
        return decks.get(code);
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
