// Stand-in for the outside search services the AskEins screen and My cloud ask: the image search (POST
// /search/getResults on 203.0.113.11:8080, https://media-search.example and
// https://media-api.example), the YouTube Data API (GET /youtube/v3/search on
// https://www.googleapis.com) and Wikipedia's text extracts (GET /w/api.php on
// https://en.wikipedia.org). One local HTTP server answers all three from a catalogue the run gives
// (a title, a text and a picture file per topic) and serves the pictures under /files/<n>:
// - images and videos: the topics whose title or text holds every word of the search term;
// - text: the topic whose title is the asked title, ignoring case (as Wikipedia's redirects do).
// Point these addresses at origin() with the "einsview.servers" setting (ServerAddress).
package outsideservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class SearchServers {

    public static class Topic {
        final String title, text;
        final File picture;

        public Topic(String title, String text, File picture) {
            this.title = title;
            this.text = text;
            this.picture = picture;
        }
    }

    private final List<Topic> catalogue;
    private final HttpServer server;

    public SearchServers(List<Topic> catalogue) throws IOException {
        this.catalogue = catalogue;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search/getResults", ex -> reply(ex, images(body(ex).get("searchTerm").getAsString())));
        server.createContext("/youtube/v3/search", ex -> reply(ex, videos(query(ex, "q"),
                Integer.parseInt(query(ex, "maxResults")))));
        server.createContext("/w/api.php", ex -> reply(ex, extracts(query(ex, "titles"))));
        server.createContext("/files/", ex -> {
            File picture = catalogue.get(Integer.parseInt(ex.getRequestURI().getPath().substring(7))).picture;
            send(ex, URLConnection.guessContentTypeFromName(picture.getName()), Files.readAllBytes(picture.toPath()));
        });
        server.start();
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private List<Integer> find(String term) {
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < catalogue.size(); i++) {
            String haystack = (catalogue.get(i).title + " " + catalogue.get(i).text).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : term.toLowerCase(Locale.ROOT).split("\\s+")) all &= haystack.contains(word);
            if (all) found.add(i);
        }
        return found;
    }

    /** CloudMediaResults: {count, result: [{title, contentUrl, width, height, thumbnail}]}. */
    private JsonObject images(String term) throws IOException {
        JsonArray result = new JsonArray();
        for (int i : find(term)) {
            JsonObject image = picture(i), thumbnail = image.deepCopy();
            thumbnail.add("thumbnailSrc", thumbnail.remove("url"));
            thumbnail.add("thumbnailUrl", thumbnail.get("thumbnailSrc"));
            image.addProperty("title", catalogue.get(i).title);
            image.add("contentUrl", image.remove("url"));
            image.add("thumbnail", thumbnail);
            result.add(image);
        }
        JsonObject body = new JsonObject();
        body.addProperty("count", result.size());
        body.add("result", result);
        return body;
    }

    /** A search list: up to max items of {id: {videoId}, snippet: {title, thumbnails: {default, high}}}. */
    private JsonObject videos(String term, int max) throws IOException {
        JsonArray items = new JsonArray();
        List<Integer> found = find(term);
        for (int i : found.subList(0, Math.min(max, found.size()))) {
            JsonObject id = new JsonObject(), snippet = new JsonObject(), thumbnails = new JsonObject(), item = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", "topic" + i);
            thumbnails.add("default", picture(i));
            thumbnails.add("high", picture(i));
            snippet.addProperty("title", catalogue.get(i).title);
            snippet.add("thumbnails", thumbnails);
            item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("items", items);
        return body;
    }

    /** query.pages keyed by page id; a title with no page gets id -1 and "missing". */
    private JsonObject extracts(String title) {
        JsonObject page = new JsonObject(), pages = new JsonObject(), query = new JsonObject(), body = new JsonObject();
        String id = "-1";
        page.addProperty("title", title);
        for (int i = 0; i < catalogue.size() && id.equals("-1"); i++) {
            if (!catalogue.get(i).title.equalsIgnoreCase(title)) continue;
            id = String.valueOf(i + 1);
            page.addProperty("title", catalogue.get(i).title);
            page.addProperty("extract", "<p>" + catalogue.get(i).text + "</p>");
        }
        if (id.equals("-1")) page.addProperty("missing", "");
        pages.add(id, page);
        query.add("pages", pages);
        body.add("query", query);
        return body;
    }

    private JsonObject picture(int i) throws IOException {
        BufferedImage image = ImageIO.read(catalogue.get(i).picture);
        JsonObject picture = new JsonObject();
        picture.addProperty("url", origin() + "/files/" + i);
        picture.addProperty("width", image.getWidth());
        picture.addProperty("height", image.getHeight());
        return picture;
    }

    /** The decoded value of the query parameter, or "" (no such parameter, or no query). */
    static String query(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        }
        return "";
    }

    /** The request's JSON object body. */
    static JsonObject body(HttpExchange ex) {
        return new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void reply(HttpExchange ex, Object json) throws IOException {
        send(ex, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
