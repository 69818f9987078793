// Stand-in for the outside "Bucket" content service that BucketNetworkHelper asks: the login
// (POST /start/login on https://service.example) and the bucket list (GET
// /bucket/getBucketsByCby/<cuid> on https://academy.service.example). One local HTTP server answers
// both and keeps the accounts and buckets the run gives it:
// - login {username, password}: the password is the SHA-256 hex of lower-cased e-mail + password +
//   the app's salt, as the app sends it; answers {"status":"ok","result":[{"una","uid"}]}, or
//   {"status":"fail","errMsg":"@invalidPassword" | "not a valid username"};
// - the list: {"status":"success","buckets":[...]} with the buckets kept for that user id
//   (each {_id, name, cat, images:[{name, contentUrl, thumbnailUrl, width, height}], videos, texts}).
// Point both addresses at origin() with the "einsview.servers" setting (ServerAddress).
package outsideservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BucketService {

    private static final String SALT = "LOGIN_SALT_PLACEHOLDER";

    private static final class Account {
        final String name, uid, passwordHash;
        final JsonArray buckets = new JsonArray();

        Account(String name, String uid, String passwordHash) {
            this.name = name;
            this.uid = uid;
            this.passwordHash = passwordHash;
        }
    }

    /** Accounts by lower-cased e-mail. */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final HttpServer server;

    public BucketService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/start/login", ex -> {
            JsonObject login = SearchServers.body(ex);
            Account account = accounts.get(login.get("username").getAsString().toLowerCase(Locale.ROOT).trim());
            JsonObject answer = new JsonObject();
            if (account == null || !account.passwordHash.equals(login.get("password").getAsString())) {
                answer.addProperty("status", "fail");
                answer.addProperty("errMsg", account == null ? "not a valid username" : "@invalidPassword");
            } else {
                JsonObject user = new JsonObject();
                user.addProperty("una", account.name);
                user.addProperty("uid", account.uid);
                JsonArray result = new JsonArray();
                result.add(user);
                answer.addProperty("status", "ok");
                answer.add("result", result);
            }
            SearchServers.reply(ex, answer);
        });
        server.createContext("/bucket/getBucketsByCby/", ex -> {
            String path = ex.getRequestURI().getPath();
            String uid = path.substring(path.lastIndexOf('/') + 1);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "fail");
            for (Account account : accounts.values()) {
                if (!account.uid.equals(uid)) continue;
                answer.addProperty("status", "success");
                synchronized (account.buckets) {
                    answer.add("buckets", account.buckets.deepCopy());
                }
            }
            SearchServers.reply(ex, answer);
        });
        server.start();
    }

    /** Opens an account; returns its user id. */
    public String addAccount(String email, String password, String name) {
        String key = email.toLowerCase(Locale.ROOT).trim();
        Account account = new Account(name, "u" + Math.abs(key.hashCode()), sha256(key + password.trim() + SALT));
        accounts.put(key, account);
        return account.uid;
    }

    /** Keeps a bucket for the account with this e-mail. */
    public void addBucket(String email, JsonObject bucket) {
        Account account = accounts.get(email.toLowerCase(Locale.ROOT).trim());
        synchronized (account.buckets) {
            account.buckets.add(bucket);
        }
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
