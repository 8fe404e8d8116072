// Stand-in for the vehicle cloud server, written for tests and local runs. It answers the request
// library's paths on 127.0.0.1 from an in-memory state seeded from stubs/server/seed.json, and it
// commands no car.
package vehiclecloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server, its routing and its state. The routes themselves are in AccountRoutes,
 * VehicleRoutes and AlertRoutes. A 2xx answer carries the JSON body the app reads; any other
 * answer carries {"errorCode","errorMessage"}, as the library's ConnectionManager expects.
 * Requests are handled one at a time.
 */
public class VehicleCloudServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Path DEFAULT_SEED = Paths.get("stubs", "server", "seed.json");

    /**
     * PUBLIC needs no token. SIGNED_IN needs a valid one. DEMO takes a valid one or none: demo mode
     * sends none, and such a request acts on the vehicle of any account.
     */
    enum Access { PUBLIC, DEMO, SIGNED_IN }

    /** One request as it arrived: the path keeps its query string. */
    public record Recorded(String method, String path, Map<String, String> headers, String body) {
    }

    interface Handler {
        /** Returns a JsonElement, or a String sent as plain text. */
        Object handle(Call call);
    }

    private record Route(String method, Pattern pattern, Access access, Handler handler) {
    }

    private final HttpServer server;
    private final JsonObject state;
    /** Session token to account id. */
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final List<Recorded> requests = new ArrayList<>();

    private VehicleCloudServer(JsonObject state, int port) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        AccountRoutes.register(this);
        VehicleRoutes.register(this);
        AlertRoutes.register(this);
    }

    /** Starts on a free loopback port with stubs/server/seed.json (relative to the working directory). */
    public static VehicleCloudServer start() {
        return start(DEFAULT_SEED);
    }

    public static VehicleCloudServer start(Path seed) {
        return start(seed, 0);
    }

    public static VehicleCloudServer start(Path seed, int port) {
        try {
            JsonObject state = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
            VehicleCloudServer vehicleCloud = new VehicleCloudServer(state, port);
            vehicleCloud.server.start();
            return vehicleCloud;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Like http://127.0.0.1:PORT, the value for the vehiclecloud.baseUrl property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request received so far, oldest first. */
    public synchronized List<Recorded> requests() {
        return new ArrayList<>(requests);
    }

    /** A copy of the whole state, in the seed's shape. */
    public synchronized JsonObject state() {
        return state.deepCopy();
    }

    /** A copy of one vehicle's state, or null. */
    public synchronized JsonObject vehicle(String vin) {
        JsonObject vehicle = findVehicle(vin);
        return vehicle == null ? null : vehicle.deepCopy();
    }

    /** Changes the state between requests, as the car or the back office would (a new reading, a new day). */
    public synchronized void change(Consumer<JsonObject> edit) {
        edit.accept(state);
    }

    /** Usage: VehicleCloudServer [port]. Serves stubs/server/seed.json until killed. */
    public static void main(String[] args) {
        VehicleCloudServer vehicleCloud = start(DEFAULT_SEED, args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(vehicleCloud.url());
    }

    // ---- routing

    /** Adds a route; each {} in the template matches one path segment. */
    void route(String method, String template, Access access, Handler handler) {
        String regex = ("\\Q" + template + "\\E").replace("{}", "\\E([^/]+)\\Q");
        routes.add(new Route(method, Pattern.compile(regex), access, handler));
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, String.join(",", values)));
        int status = 200;
        Object answer;
        synchronized (this) {
            requests.add(new Recorded(method, query == null ? path : path + "?" + query, headers, body));
            try {
                answer = dispatch(method, path, query, body, exchange.getRequestHeaders().getFirst("Authorization"));
            } catch (ApiError e) {
                status = e.status;
                answer = json("errorCode", e.code, "errorMessage", e.getMessage());
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                     | ClassCastException | NumberFormatException e) {
                status = 400;
                answer = json("errorCode", 400, "errorMessage", "Malformed request: " + e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                answer = json("errorCode", 500, "errorMessage", "Server error: " + e);
            }
        }
        boolean text = answer instanceof String;
        byte[] bytes = (text ? (String) answer : GSON.toJson((JsonElement) answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (text ? "text/plain" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(String method, String path, String query, String body, String token) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(method)) {
                continue;
            }
            JsonObject account = null;
            if (route.access == Access.SIGNED_IN || (route.access == Access.DEMO && token != null)) {
                account = token == null ? null : accountById(tokens.get(token));
                if (account == null) {
                    throw new ApiError(401, 401, "The session is not valid. Please sign in again.");
                }
            }
            String[] params = new String[matcher.groupCount()];
            for (int i = 0; i < params.length; i++) {
                params[i] = matcher.group(i + 1);
            }
            return route.handler.handle(new Call(this, params, query, body, account, token));
        }
        throw pathKnown ? new ApiError(405, 405, method + " is not allowed on " + path)
                : new ApiError(404, 404, "No such path: " + path);
    }

    // ---- state

    JsonObject settings() {
        return state.getAsJsonObject("settings");
    }

    /** A list at the top of the state, added empty when missing. */
    JsonArray list(String key) {
        return arr(state, key);
    }

    JsonArray accounts() {
        return state.getAsJsonArray("accounts");
    }

    JsonObject accountById(String accountId) {
        for (JsonElement account : accounts()) {
            if (account.getAsJsonObject().get("accountID").getAsString().equals(accountId)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject accountByUser(String userId) {
        for (JsonElement account : accounts()) {
            if (account.getAsJsonObject().get("userId").getAsString().equalsIgnoreCase(userId)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account holding the VIN, or null. */
    JsonObject ownerOf(String vin) {
        for (JsonElement account : accounts()) {
            if (vehicleOf(account.getAsJsonObject(), vin) != null) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject findVehicle(String vin) {
        JsonObject owner = ownerOf(vin);
        return owner == null ? null : vehicleOf(owner, vin);
    }

    static JsonObject vehicleOf(JsonObject account, String vin) {
        for (JsonElement vehicle : account.getAsJsonArray("vehicles")) {
            if (vehicle.getAsJsonObject().get("uvi").getAsString().equals(vin)) {
                return vehicle.getAsJsonObject();
            }
        }
        return null;
    }

    String issueToken(JsonObject account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.get("accountID").getAsString());
        return token;
    }

    void dropToken(String token) {
        tokens.remove(token);
    }

    void dropTokens(String accountId) {
        tokens.values().removeIf(accountId::equals);
    }

    // ---- helpers for the routes

    /** A UTC time stamp like 2024-05-01T08:30:00Z, the form the app parses. */
    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    static String newId() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    /** Builds an object from key, value pairs; a value is a JsonElement, String, Number, Boolean or null. */
    static JsonObject json(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], element(keysAndValues[i + 1]));
        }
        return object;
    }

    static JsonElement element(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(value.toString());
    }

    /** The member as a string, or null when it is missing or null. */
    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The member object, added empty when missing. */
    static JsonObject obj(JsonObject parent, String key) {
        JsonElement value = parent.get(key);
        if (value == null || !value.isJsonObject()) {
            value = new JsonObject();
            parent.add(key, value);
        }
        return value.getAsJsonObject();
    }

    /** The member array, added empty when missing. */
    static JsonArray arr(JsonObject parent, String key) {
        JsonElement value = parent.get(key);
        if (value == null || !value.isJsonArray()) {
            value = new JsonArray();
            parent.add(key, value);
        }
        return value.getAsJsonArray();
    }

    /** The answer to an accepted command. */
    static JsonObject delivered(String serviceRequestId) {
        return json("messageDeliveryStatus", "Success", "serviceRequestId", serviceRequestId);
    }

    /** An error answer: the HTTP status, and the errorCode and errorMessage of the body. */
    static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /**
     * One matched request: the path segments the route's {} matched, the query, the body, and the
     * signed-in account with its token (both null for a request without one).
     */
    static final class Call {
        final VehicleCloudServer server;
        final String[] params;
        final String query;
        final JsonObject account;
        final String token;
        private final String rawBody;

        Call(VehicleCloudServer server, String[] params, String query, String rawBody, JsonObject account, String token) {
            this.server = server;
            this.params = params;
            this.query = query == null ? "" : query;
            this.rawBody = rawBody;
            this.account = account;
            this.token = account == null ? null : token;
        }

        String param(int index) {
            return params[index];
        }

        String rawBody() {
            return rawBody;
        }

        /** The JSON body; an empty body is an empty object. */
        JsonObject body() {
            if (rawBody.isBlank()) {
                return new JsonObject();
            }
            JsonElement body = JsonParser.parseString(rawBody);
            if (!body.isJsonObject()) {
                throw new ApiError(400, 400, "The body must be a JSON object");
            }
            return body.getAsJsonObject();
        }

        /** The query parameter's value, or null. */
        String queryParam(String name) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && pair.substring(0, equals).equals(name)) {
                    return pair.substring(equals + 1);
                }
            }
            return null;
        }

        /**
         * The vehicle whose VIN is path segment index: one of the account's, or, for a demo request
         * without a token, any vehicle.
         */
        JsonObject vehicle(int index) {
            String vin = params[index];
            JsonObject vehicle = account != null ? vehicleOf(account, vin) : server.findVehicle(vin);
            if (vehicle == null) {
                throw new ApiError(404, 404, "Vehicle " + vin + (account != null ? " is not on this account" : " is not known"));
            }
            return vehicle;
        }

        /** Checks that path segment index is the signed-in account's id. */
        void checkAccount(int index) {
            if (!account.get("accountID").getAsString().equals(params[index])) {
                throw new ApiError(404, 404, "Account " + params[index] + " is not the signed-in account");
            }
        }
    }
}
