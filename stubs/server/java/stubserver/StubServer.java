/*
 * Replacement for the app's API server, and plain stand-in for the payment gateway (a billing
 * service that is not rebuilt): a JDK HTTP server on 127.0.0.1 keeping its data in memory, loaded
 * from the seed data in seed.json. The file name of a path picks the endpoint; prefixes are ignored.
 * The gateway answers unpaid unless a test's own call to markPaid marked that checkout paid.
 * Like a real server's access log, it keeps each request's method and URL (not its body).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    private final HttpServer server;
    private final Path seed;
    private JsonArray users;
    private JsonArray requests;
    private final Map<String, Boolean> checkouts = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final List<String> accessLog = new ArrayList<>();

    private StubServer(Path seed) throws IOException {
        this.seed = seed;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(Path seed) throws IOException {
        return new StubServer(seed);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Back to the seed data. */
    public synchronized void reset() throws IOException {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        users = data.getAsJsonArray("users");
        requests = data.getAsJsonArray("requests");
        checkouts.clear();
        photos.clear();
        accessLog.clear();
    }

    /** The logged request lines, one per line. */
    public synchronized String accessLog() {
        return String.join("\n", accessLog);
    }

    /** The gateway's side of a paid checkout. */
    public synchronized void markPaid(String hostedCheckoutId) {
        checkouts.put(hostedCheckoutId, true);
    }

    public synchronized JsonObject request(String demandeId) {
        return find(requests, "demande_id", demandeId);
    }

    public synchronized JsonObject user(String email) {
        return find(users, "email", email);
    }

    /** The user with a new token, or null when email and password don't match. */
    public synchronized JsonObject login(String email, String password, String deviceId) {
        JsonObject user = find(users, "email", email);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return null;
        }
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("device_id", deviceId);
        return user;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(key) && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        byte[] body;
        String type = "application/json; charset=UTF-8";
        int code = 200;
        synchronized (this) {
            accessLog.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if (photos.containsKey(name)) {
                body = photos.get(name);
                type = "image/jpeg";
            } else if (name.equals("checkout.php")) {
                body = "<html><body><h1>Paiement</h1></body></html>".getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=UTF-8";
            } else {
                JsonObject answer = answer(name, params);
                if (answer == null) {
                    code = 404;
                    answer = new JsonObject();
                }
                body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String name, Map<String, String> params) {
        switch (name) {
            case "login_kg.php": {
                JsonObject user = login(params.get("email"), params.get("password"), params.get("device_id"));
                return user == null ? status("status", "0") : withUser(user);
            }
            case "hostedPaymentProd.php": {
                String id = UUID.randomUUID().toString();
                checkouts.put(id, false);
                JsonObject response = new JsonObject();
                response.addProperty("hostedCheckoutId", id);
                response.addProperty("partialRedirectUrl", url() + "/pay/checkout.php?hostedCheckoutId=" + id);
                JsonObject data = new JsonObject();
                data.add("response", response);
                JsonObject answer = status("success", "1");
                answer.add("data", data);
                return answer;
            }
            case "checkPaymentProd.php":
                return status("success", Boolean.TRUE.equals(checkouts.get(params.get("hostedCheckoutId"))) ? "1" : "0");
            default:
                break;
        }
        JsonObject user = find(users, "token", String.valueOf(params.get("token")));
        if (name.equals("modifyPassword.php")) {
            if (user == null) {
                return status("success", "0");
            }
            user.addProperty("password", params.get("mdp"));
            return status("success", "1");
        }
        if (user == null) {
            return status("status", "0");
        }
        String userId = user.get("userId").getAsString();
        switch (name) {
            case "getDemandes.php":
                return withRequests("", "0");
            case "getKossDemandes.php":
                return withRequests(userId, params.get("status"));
            case "updateDemandeKG.php": {
                JsonObject request = find(requests, "demande_id", params.get("demande_id"));
                if (request == null) {
                    return status("status", "0");
                }
                request.addProperty("status", params.get("status"));
                request.addProperty("koss_id", userId);
                return status("status", "1");
            }
            case "paymentDemandeKG.php": {
                JsonObject request = find(requests, "demande_id", params.get("demande_id"));
                if (request == null) {
                    return status("status", "0");
                }
                for (String key : new String[]{"descriptipn", "prix_paye", "produits_complementaires", "status", "ref_bancaire"}) {
                    request.addProperty(key, params.get(key));
                }
                return status("status", "1");
            }
            case "getSoldeKg.php": {
                BigDecimal total = BigDecimal.ZERO;
                for (JsonElement element : requests) {
                    JsonObject request = element.getAsJsonObject();
                    if (request.get("koss_id").getAsString().equals(userId) && request.get("status").getAsString().equals("2")) {
                        total = total.add(new BigDecimal(request.get("prix_paye").getAsString()));
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("total", total.stripTrailingZeros().toPlainString());
                return withData(data);
            }
            case "getRateKg.php": {
                JsonObject data = new JsonObject();
                data.addProperty("rate", user.get("rate").getAsString());
                return withData(data);
            }
            case "updateProfileKG.php":
                user.addProperty("email", params.get("email"));
                user.addProperty("phone", params.get("portable"));
                user.addProperty("password", params.get("password"));
                user.addProperty("iban", params.get("iban"));
                return withUser(user);
            case "updateProfilePhotoKG.php": {
                String file = userId + "-" + UUID.randomUUID() + ".jpg";
                photos.put(file, Base64.getMimeDecoder().decode(params.get("photo")));
                user.addProperty("photo", url() + "/photos/" + file);
                return withUser(user);
            }
            default:
                return null;
        }
    }

    private JsonObject withRequests(String kossId, String status) {
        JsonArray found = new JsonArray();
        for (JsonElement element : requests) {
            JsonObject request = element.getAsJsonObject();
            if (request.get("koss_id").getAsString().equals(kossId) && request.get("status").getAsString().equals(status)) {
                found.add(request);
            }
        }
        JsonObject data = new JsonObject();
        data.add("demandes", found);
        return withData(data);
    }

    private static JsonObject withUser(JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("user", user);
        return withData(data);
    }

    private static JsonObject withData(JsonObject data) {
        JsonObject answer = status("status", "1");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject status(String key, String value) {
        JsonObject answer = new JsonObject();
        answer.addProperty(key, value);
        return answer;
    }

    private static void parse(String encoded, Map<String, String> params) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
