// Stand-in for the motel's web API (and for the directions service the map screen asks for a
// route): a small local HTTP server for tests and manual runs. It is not the real server. It keeps
// its data in memory, loaded from a JSON file at start, and computes every answer from that data
// and from the request; what POSTs change stays changed while it runs (never written back).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data file (UTF-8 JSON object):
 * <pre>
 * contact        {instagram, twitter (a format with one %s), googleplus, youtupe, facebook,
 *                 latitude, longitude, address, phone, others: [{id, key, ar_value, en_value, ku_value}]}
 * welcome, leave {ar_value, en_value, ku_value} (each may hold one %s for the fence id)
 * fence          {latitude, longitude, minutes, r}
 * items, offers  [{id, ar_title, en_title, ku_title, image, price, ar_description,
 *                  en_description, ku_description, updated_at}]
 * gallery_images [{id, image, ar_description, en_description, ku_description}]
 * about          {ar_value, en_value, ku_value}
 * quiz           {id, questions: [{id, ar_text, en_text, ku_text,
 *                  answers: [{id, ar_text, en_text, ku_text, is_true}]}]}, or null for no quiz
 * target_points  the target of customers that have none of their own
 * statement      {ar, en, ku}: formats, %1$s = the customer's points, %2$s = the target
 * customers      [{identifier, points, target_points (optional)}]; login adds new ones with 0 points
 * </pre>
 */
public class MotelServer {

    private final HttpServer httpServer;
    private final JsonObject data;
    private final List<JsonObject> registrations = new ArrayList<>();
    private final List<JsonObject> quizEntries = new ArrayList<>();
    /** token -> customer (an object inside data's "customers"). */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private MotelServer(HttpServer httpServer, JsonObject data) {
        this.httpServer = httpServer;
        this.data = data;
    }

    /** Port 0 picks a free port. Binds 127.0.0.1 only. */
    public static MotelServer start(int port, Path dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        if (!data.has("customers")) {
            data.add("customers", new JsonArray());
        }
        HttpServer httpServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final MotelServer server = new MotelServer(httpServer, data);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
            }
        });
        httpServer.start();
        return server;
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public String getDirectionsUrl() {
        return "http://127.0.0.1:" + getPort() + "/directions";
    }

    public void stop() {
        httpServer.stop(0);
    }

    /** The live data object (customers included). */
    public synchronized JsonObject data() {
        return data;
    }

    /** The quiz entries taken so far, each the posted {participant, results} object. */
    public synchronized List<JsonObject> quizEntries() {
        return new ArrayList<>(quizEntries);
    }

    /** The device registrations kept so far, each {reg_id (when sent), os, device_id}. */
    public synchronized List<JsonObject> registrations() {
        return new ArrayList<>(registrations);
    }

    /** args: port (default 8089), data file (default stubs/data/motel-sample.json). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/data/motel-sample.json");
        MotelServer server = start(port, file);
        System.out.println(server.getBaseUrl());
    }

    //------------------------------------------------------------------------------ requests ----//

    /** An answer that is not 200. */
    private static class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            String method = exchange.getRequestMethod();
            String allowed = allowedMethods(path);
            if (allowed == null) {
                throw new HttpError(404, "not found");
            }
            if (!allowed.contains(method)) {
                exchange.getResponseHeaders().set("Allow", allowed);
                throw new HttpError(405, "method not allowed");
            }
            Map<String, String> params;
            if (method.equals("POST")) {
                params = parseForm(readBody(exchange.getRequestBody()));
            } else {
                params = parseForm(exchange.getRequestURI().getRawQuery());
            }
            send(exchange, 200, answer(path, method, params));
        } catch (HttpError e) {
            send(exchange, e.status, error(e.getMessage()));
        } catch (RuntimeException e) {
            send(exchange, 500, error(String.valueOf(e)));
        }
    }

    private static String allowedMethods(String path) {
        switch (path) {
            case "contact_addresses":
            case "items":
            case "offers":
            case "gallery_images":
            case "about-us":
            case "customers/is-login":
            case "customers/logout":
            case "directions":
                return "GET";
            case "register":
            case "items/updates":
            case "offers/updates":
            case "customers/login":
                return "POST";
            case "quizes":
                return "GET, POST";
            default:
                return null;
        }
    }

    private JsonElement answer(String path, String method, Map<String, String> params)
            throws HttpError {
        switch (path) {
            case "contact_addresses":
                return data.get("contact").deepCopy();
            case "register":
                return register(params);
            case "items":
                return data.get("items").deepCopy();
            case "items/updates":
                return updates(data.getAsJsonArray("items"), params.get("items"));
            case "offers":
                return data.get("offers").deepCopy();
            case "offers/updates":
                return updates(data.getAsJsonArray("offers"), params.get("offers"));
            case "gallery_images":
                return data.get("gallery_images").deepCopy();
            case "about-us":
                return data.get("about").deepCopy();
            case "quizes":
                return method.equals("GET") ? questions() : takeQuizEntry(params.get("quize"));
            case "customers/login":
                return login(params);
            case "customers/is-login":
                return isLogin(params.get("token"));
            case "customers/logout":
                return logout(params.get("token"));
            default: // "directions"
                return directions(params);
        }
    }

    //------------------------------------------------------------------------------- answers ----//

    private JsonObject register(Map<String, String> params) {
        JsonObject registration = new JsonObject();
        copySent(params, registration);
        // One registration per device: a new one replaces the device's earlier one.
        for (int i = 0; i < registrations.size(); i++) {
            if (same(registrations.get(i).get("device_id"), params.get("device_id"))) {
                registrations.remove(i);
                break;
            }
        }
        registrations.add(registration);

        JsonObject fence = data.getAsJsonObject("fence");
        JsonObject answer = new JsonObject();
        answer.add("welcome", data.get("welcome").deepCopy());
        answer.add("leave", data.get("leave").deepCopy());
        answer.add("latitude", fence.get("latitude").deepCopy());
        answer.add("longitude", fence.get("longitude").deepCopy());
        answer.add("minutes", fence.get("minutes").deepCopy());
        answer.add("r", fence.get("r").deepCopy());
        return answer;
    }

    /**
     * sent: JSON array of {id, timestamp}. updated = own entries whose id was sent with another
     * timestamp than their updated_at, deleted = {id} of sent ids not owned, new = own entries
     * whose id was not sent.
     */
    private JsonObject updates(JsonArray own, String sent) throws HttpError {
        JsonArray sentArray;
        try {
            sentArray = JsonParser.parseString(sent == null ? "" : sent).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new HttpError(400, "expected a JSON array of {id, timestamp}");
        }
        Map<String, JsonElement> sentTimestamps = new LinkedHashMap<>();
        Map<String, JsonElement> sentIds = new HashMap<>();
        for (JsonElement element : sentArray) {
            if (element.isJsonObject() && text(element.getAsJsonObject().get("id")) != null) {
                JsonObject entry = element.getAsJsonObject();
                sentTimestamps.put(text(entry.get("id")), entry.get("timestamp"));
                sentIds.put(text(entry.get("id")), entry.get("id"));
            }
        }
        JsonArray updated = new JsonArray();
        JsonArray added = new JsonArray();
        Map<String, Boolean> ownIds = new HashMap<>();
        for (JsonElement element : own) {
            JsonObject entry = element.getAsJsonObject();
            String id = text(entry.get("id"));
            ownIds.put(id, Boolean.TRUE);
            if (!sentTimestamps.containsKey(id)) {
                added.add(entry.deepCopy());
            } else if (!same(entry.get("updated_at"), text(sentTimestamps.get(id)))) {
                updated.add(entry.deepCopy());
            }
        }
        JsonArray deleted = new JsonArray();
        for (String id : sentTimestamps.keySet()) {
            if (!ownIds.containsKey(id)) {
                JsonObject gone = new JsonObject();
                gone.add("id", sentIds.get(id).deepCopy());
                deleted.add(gone);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("updated", updated);
        answer.add("deleted", deleted);
        answer.add("new", added);
        return answer;
    }

    /** The quiz's questions with quize_id and each answer's question_id; [] when there is none. */
    private JsonArray questions() {
        JsonArray answer = new JsonArray();
        JsonElement quiz = data.get("quiz");
        if (quiz == null || !quiz.isJsonObject()) {
            return answer;
        }
        for (JsonElement element : quiz.getAsJsonObject().getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject().deepCopy();
            question.add("quize_id", quiz.getAsJsonObject().get("id").deepCopy());
            for (JsonElement answerElement : question.getAsJsonArray("answers")) {
                answerElement.getAsJsonObject().add("question_id", question.get("id").deepCopy());
            }
            answer.add(question);
        }
        return answer;
    }

    /**
     * quize: {"participant":{"name","mobile","email"},"results":[{"question_id","answer_id"}]}.
     * Taken unless malformed, without a mobile, naming a question or answer the quiz does not
     * have, or from a mobile that already entered.
     */
    private JsonObject takeQuizEntry(String quize) {
        JsonObject entry;
        JsonObject participant;
        JsonArray results;
        try {
            entry = JsonParser.parseString(quize == null ? "" : quize).getAsJsonObject();
            participant = entry.getAsJsonObject("participant");
            results = entry.getAsJsonArray("results");
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            return success(false);
        }
        if (participant == null || results == null) {
            return success(false);
        }
        String mobile = text(participant.get("mobile"));
        if (mobile == null || mobile.isEmpty()) {
            return success(false);
        }
        for (JsonElement element : results) {
            if (!element.isJsonObject()) {
                return success(false);
            }
            JsonObject result = element.getAsJsonObject();
            JsonObject question = findQuestion(text(result.get("question_id")));
            if (question == null
                    || findById(question.getAsJsonArray("answers"), text(result.get("answer_id"))) == null) {
                return success(false);
            }
        }
        for (JsonObject earlier : quizEntries) {
            if (same(earlier.getAsJsonObject("participant").get("mobile"), mobile)) {
                return success(false);
            }
        }
        quizEntries.add(entry);
        return success(true);
    }

    private JsonObject findQuestion(String id) {
        JsonElement quiz = data.get("quiz");
        if (quiz == null || !quiz.isJsonObject()) {
            return null;
        }
        return findById(quiz.getAsJsonObject().getAsJsonArray("questions"), id);
    }

    private JsonObject login(Map<String, String> params) throws HttpError {
        String identifier = params.get("identifier");
        if (identifier == null || identifier.isEmpty()) {
            throw new HttpError(400, "identifier required");
        }
        JsonArray customers = data.getAsJsonArray("customers");
        JsonObject customer = null;
        for (JsonElement element : customers) {
            if (same(element.getAsJsonObject().get("identifier"), identifier)) {
                customer = element.getAsJsonObject();
                break;
            }
        }
        if (customer == null) {
            customer = new JsonObject();
            customer.addProperty("identifier", identifier);
            customer.addProperty("points", 0);
            customers.add(customer);
        }
        copySent(params, customer);

        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        sessions.put(token.toString(), customer);

        JsonObject answer = new JsonObject();
        answer.add("points", customer.get("points").deepCopy());
        answer.add("target_points", targetPoints(customer).deepCopy());
        answer.addProperty("token", token.toString());
        return answer;
    }

    private JsonObject isLogin(String token) {
        JsonObject answer = new JsonObject();
        JsonObject customer = token == null ? null : sessions.get(token);
        if (customer == null) {
            answer.addProperty("logged_in", "0");
            return answer;
        }
        JsonElement points = customer.get("points");
        JsonElement target = targetPoints(customer);
        JsonObject templates = data.getAsJsonObject("statement");
        JsonObject statement = new JsonObject();
        String[] languages = {"ar", "en", "ku"};
        for (String language : languages) {
            statement.addProperty(language,
                    String.format(text(templates.get(language)), text(points), text(target)));
        }
        answer.addProperty("logged_in", "1");
        answer.add("points", points.deepCopy());
        answer.add("target_points", target.deepCopy());
        answer.add("statement", statement);
        return answer;
    }

    private JsonObject logout(String token) {
        return success(token != null && sessions.remove(token) != null);
    }

    private JsonElement targetPoints(JsonObject customer) {
        return customer.has("target_points") ? customer.get("target_points") : data.get("target_points");
    }

    /**
     * origin=LAT,LNG&destination=LAT,LNG&mode=...: ten points along the straight line from origin
     * to destination, both ends included.
     */
    private JsonObject directions(Map<String, String> params) {
        double[] origin = coordinates(params.get("origin"));
        double[] destination = coordinates(params.get("destination"));
        JsonObject answer = new JsonObject();
        JsonArray points = new JsonArray();
        if (origin == null || destination == null) {
            answer.addProperty("status", "INVALID_REQUEST");
            answer.add("points", points);
            return answer;
        }
        int count = 10;
        for (int i = 0; i < count; i++) {
            double t = (double) i / (count - 1);
            JsonObject point = new JsonObject();
            point.addProperty("lat", i == count - 1 ? destination[0] : origin[0] + (destination[0] - origin[0]) * t);
            point.addProperty("lng", i == count - 1 ? destination[1] : origin[1] + (destination[1] - origin[1]) * t);
            points.add(point);
        }
        answer.addProperty("status", "OK");
        answer.add("points", points);
        return answer;
    }

    /** "LAT,LNG" as {lat, lng}, or null when it is not a pair of coordinates. */
    private static double[] coordinates(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",", -1);
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (!(lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180)) {
                return null;
            }
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    //------------------------------------------------------------------------------- helpers ----//

    /** Copies reg_id, os and device_id, those that were sent, into target. */
    private static void copySent(Map<String, String> params, JsonObject target) {
        String[] names = {"reg_id", "os", "device_id"};
        for (String name : names) {
            if (params.containsKey(name)) {
                target.addProperty(name, params.get(name));
            }
        }
    }

    private static JsonObject success(boolean success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return answer;
    }

    /** A value as text: strings and numbers alike ("1" and 1 both give "1"); null when absent. */
    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static boolean same(JsonElement element, String value) {
        String text = text(element);
        return text == null ? value == null : text.equals(value);
    }

    private static JsonObject findById(JsonArray array, String id) {
        if (array == null || id == null) {
            return null;
        }
        for (JsonElement element : array) {
            if (same(element.getAsJsonObject().get("id"), id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** name=value&... (urlencoded, UTF-8); a later repeat of a name wins. */
    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(decode(name), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
