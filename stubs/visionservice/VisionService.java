// Stand-in for the cloud image analysis service that the smart camera calls (an Azure-style
// Computer Vision REST API, v2.0): POST /vision/v2.0/describe and /vision/v2.0/ocr with a picture's
// bytes. A plain local HTTP server that knows the pictures the run gives it, each with a caption,
// tags and the text it shows. A posted picture is compared with them (16x16 samples, mean channel
// difference) and the nearest one within reach answers:
// - describe: {"description":{"tags":[...],"captions":[{"text","confidence"}]},"metadata":{...}};
// - ocr: {"language":"en","orientation":"Up","regions":[{"lines":[{"words":[{"text"}]}]}]}, a
//   line per line of its text.
// A picture it does not know gets no caption and no tags, or no regions. Point the service's origin
// at origin() with the "einsview.servers" setting (ServerAddress).
package visionservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import javax.imageio.ImageIO;

import outsideservers.SearchServers;

public class VisionService {

    public static class Picture {
        final BufferedImage image;
        final String caption, text;
        final String[] tags;

        public Picture(BufferedImage image, String caption, String text, String... tags) {
            this.image = image;
            this.caption = caption;
            this.text = text;
            this.tags = tags;
        }
    }

    /** Mean channel difference (0-255) beyond which a picture is not the known one. */
    private static final double REACH = 40;
    private final List<Picture> known;
    private final HttpServer server;

    public VisionService(List<Picture> known) throws IOException {
        this.known = known;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vision/v2.0/describe", ex -> SearchServers.reply(ex, describe(read(ex))));
        server.createContext("/vision/v2.0/ocr", ex -> SearchServers.reply(ex, ocr(nearest(read(ex)))));
        server.start();
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static BufferedImage read(HttpExchange ex) throws IOException {
        BufferedImage image = ImageIO.read(ex.getRequestBody());
        if (image == null) throw new IOException("not a picture");
        return image;
    }

    private Picture nearest(BufferedImage posted) {
        Picture best = null;
        double bestDistance = REACH;
        for (Picture picture : known) {
            double distance = distance(posted, picture.image);
            if (distance < bestDistance) {
                best = picture;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static double distance(BufferedImage a, BufferedImage b) {
        double sum = 0;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int p = a.getRGB((2 * x + 1) * a.getWidth() / 32, (2 * y + 1) * a.getHeight() / 32);
                int q = b.getRGB((2 * x + 1) * b.getWidth() / 32, (2 * y + 1) * b.getHeight() / 32);
                for (int shift = 0; shift < 24; shift += 8) sum += Math.abs((p >> shift & 255) - (q >> shift & 255));
            }
        }
        return sum / (16 * 16 * 3);
    }

    private JsonObject describe(BufferedImage posted) {
        Picture picture = nearest(posted);
        JsonArray tags = new JsonArray(), captions = new JsonArray();
        if (picture != null) {
            for (String tag : picture.tags) tags.add(tag);
            JsonObject caption = new JsonObject();
            caption.addProperty("text", picture.caption);
            caption.addProperty("confidence", 1 - distance(posted, picture.image) / 255);
            captions.add(caption);
        }
        JsonObject description = new JsonObject(), metadata = new JsonObject(), body = new JsonObject();
        description.add("tags", tags);
        description.add("captions", captions);
        metadata.addProperty("width", posted.getWidth());
        metadata.addProperty("height", posted.getHeight());
        metadata.addProperty("format", "Jpeg");
        body.add("description", description);
        body.add("metadata", metadata);
        return body;
    }

    private static JsonObject ocr(Picture picture) {
        JsonArray regions = new JsonArray();
        if (picture != null && !picture.text.isEmpty()) {
            JsonArray lines = new JsonArray();
            for (String text : picture.text.split("\n")) {
                JsonArray words = new JsonArray();
                for (String one : text.trim().split("\\s+")) {
                    JsonObject word = new JsonObject();
                    word.addProperty("text", one);
                    words.add(word);
                }
                JsonObject line = new JsonObject();
                line.add("words", words);
                lines.add(line);
            }
            JsonObject region = new JsonObject();
            region.add("lines", lines);
            regions.add(region);
        }
        JsonObject body = new JsonObject();
        body.addProperty("language", "en");
        body.addProperty("orientation", "Up");
        body.add("regions", regions);
        return body;
    }
}
