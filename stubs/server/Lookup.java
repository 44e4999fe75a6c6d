// Shared look-ups for the catalog, wallet and rewards endpoints: the app config (locations, rewards,
// settings), fan records, access tokens, and small JSON and time helpers.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class Lookup {

    private static final Random RANDOM = new Random();

    private Lookup() {
    }

    // ---- JSON ------------------------------------------------------------------------------

    /** An object from key, value pairs; values are strings, numbers, booleans or JSON elements. */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            object.add((String) pairs[i], json(pairs[i + 1]));
        }
        return object;
    }

    static JsonElement json(Object value) {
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

    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static double num(JsonObject object, String key) {
        return parse(str(object, key));
    }

    static double parse(String text) {
        try {
            return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int integer(String text) {
        return (int) Math.round(parse(text));
    }

    static JsonObject child(JsonObject parent, String key) {
        JsonElement value = parent.get(key);
        if (value == null || !value.isJsonObject()) {
            value = new JsonObject();
            parent.add(key, value);
        }
        return value.getAsJsonObject();
    }

    /** The object under key, or an empty one (the parent is left unchanged). */
    static JsonObject sub(JsonObject parent, String key) {
        JsonElement value = parent == null ? null : parent.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    static JsonArray list(JsonObject parent, String key) {
        JsonElement value = parent.get(key);
        if (value == null || !value.isJsonArray()) {
            value = new JsonArray();
            parent.add(key, value);
        }
        return value.getAsJsonArray();
    }

    static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : array.getAsJsonArray()) {
                if (element.isJsonObject()) {
                    out.add(element.getAsJsonObject());
                }
            }
        }
        return out;
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    // ---- replies ---------------------------------------------------------------------------

    /** {"result": {"status": status, "message": message, ...extra}} with HTTP 200. */
    static BackendServer.Reply answer(Object status, String message, Object... extra) {
        return reply(200, status, message, extra);
    }

    /** The same answer with another HTTP code (a failure the caller reads in its onFailure). */
    static BackendServer.Reply reply(int code, Object status, String message, Object... extra) {
        JsonObject result = obj(extra);
        JsonObject ordered = obj("status", status, "message", message);
        for (Map.Entry<String, JsonElement> entry : result.entrySet()) {
            ordered.add(entry.getKey(), entry.getValue());
        }
        return BackendServer.Reply.json(code, obj("result", ordered));
    }

    // ---- time and codes --------------------------------------------------------------------

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static long epochSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** A code of upper-case letters and digits not yet in used (a JSON object keyed by code). */
    static String newCode(int length, JsonObject used) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < length; i++) {
                code.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
            }
            if (used == null || !used.has(code.toString())) {
                return code.toString();
            }
        }
    }

    /** The next number of a counter kept in state "id_counters" (each kind counts from its own start). */
    static String nextId(JsonObject state, String kind, int start) {
        JsonObject counters = child(state, "id_counters");
        int next = counters.has(kind) ? counters.get(kind).getAsInt() + 1 : start;
        counters.addProperty(kind, next);
        return String.valueOf(next);
    }

    /** Image URL the stand-in serves for a code (a plain square named after the code). */
    static String codeImage(String code) {
        return "http://127.0.0.1/img/code_" + code + ".png";
    }

    // ---- the app config --------------------------------------------------------------------

    /** The app named by mobapp_id (or app_id), or the only / first app when the request names none. */
    static JsonObject app(JsonObject state, BackendServer.Request request) {
        JsonObject apps = state.getAsJsonObject("apps");
        String id = request == null ? null : request.param("mobapp_id", request.param("app_id"));
        if (id != null && apps.has(id)) {
            return apps.getAsJsonObject(id);
        }
        for (Map.Entry<String, JsonElement> entry : apps.entrySet()) {
            return entry.getValue().getAsJsonObject();
        }
        return new JsonObject();
    }

    static JsonObject appData(JsonObject state, BackendServer.Request request) {
        JsonObject app = app(state, request);
        return app.has("data") ? app.getAsJsonObject("data") : new JsonObject();
    }

    static JsonObject settings(JsonObject state, BackendServer.Request request) {
        JsonObject data = appData(state, request);
        return data.has("MobappSetting") ? data.getAsJsonObject("MobappSetting") : new JsonObject();
    }

    static List<JsonObject> tabs(JsonObject state, BackendServer.Request request) {
        return objects(appData(state, request).get("Apptab"));
    }

    static JsonObject tab(JsonObject state, BackendServer.Request request, String apptabId) {
        for (JsonObject tab : tabs(state, request)) {
            if (str(tab, "id").equals(apptabId)) {
                return tab;
            }
        }
        return null;
    }

    /** Every outlet of the app (the Location lists of its tabs), once per id. */
    static List<JsonObject> locations(JsonObject state, BackendServer.Request request) {
        List<JsonObject> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject tab : tabs(state, request)) {
            for (JsonObject location : objects(tab.get("Location"))) {
                if (!seen.contains(str(location, "id"))) {
                    seen.add(str(location, "id"));
                    out.add(location);
                }
            }
        }
        return out;
    }

    static JsonObject location(JsonObject state, BackendServer.Request request, String id) {
        for (JsonObject location : locations(state, request)) {
            if (str(location, "id").equals(id)) {
                return location;
            }
        }
        return null;
    }

    static String locationName(JsonObject location) {
        if (location == null) {
            return "";
        }
        String branch = str(location, "branch");
        return branch.isEmpty() ? str(location, "name") : str(location, "name") + ", " + branch;
    }

    /**
     * A reward by id: the Reward lists of the config's tabs, then those of the tabs' extra data
     * (state "apptab_data": a tab's "Reward" list and its cloud bar "Category" lists).
     */
    static JsonObject reward(JsonObject state, BackendServer.Request request, String id) {
        for (JsonObject reward : rewards(state, request)) {
            if (str(reward, "id").equals(id)) {
                return reward;
            }
        }
        return null;
    }

    static List<JsonObject> rewards(JsonObject state, BackendServer.Request request) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject tab : tabs(state, request)) {
            out.addAll(objects(tab.get("Reward")));
        }
        for (Map.Entry<String, JsonElement> entry : sub(state, "apptab_data").entrySet()) {
            if (entry.getValue().isJsonObject()) {
                out.addAll(objects(entry.getValue().getAsJsonObject().get("Reward")));
                for (JsonObject category : objects(entry.getValue().getAsJsonObject().get("Category"))) {
                    out.addAll(objects(category.get("Reward")));
                }
            }
        }
        return out;
    }

    /** The cloud bar category name of a reward, or "". */
    static String category(JsonObject state, String rewardId) {
        for (Map.Entry<String, JsonElement> entry : sub(state, "apptab_data").entrySet()) {
            if (entry.getValue().isJsonObject()) {
                for (JsonObject category : objects(entry.getValue().getAsJsonObject().get("Category"))) {
                    for (JsonObject reward : objects(category.get("Reward"))) {
                        if (str(reward, "id").equals(rewardId)) {
                            return str(sub(category, "UrbarCategory"), "name");
                        }
                    }
                }
            }
        }
        return "";
    }

    /** Whether a comma list such as "201,202" holds the id (an empty list holds every id). */
    static boolean listed(String commaList, String id) {
        if (commaList == null || commaList.trim().isEmpty()) {
            return true;
        }
        for (String part : commaList.split(",")) {
            if (part.trim().equals(id)) {
                return true;
            }
        }
        return false;
    }

    // ---- fans ------------------------------------------------------------------------------

    /** The fan id a request names: fan_id, or the fan whose session s_id it carries. */
    static String fanId(JsonObject state, BackendServer.Request request) {
        String id = request.param("fan_id");
        if (id != null && !id.trim().isEmpty() && !id.equals("null") && !id.equals("0")) {
            return id.trim();
        }
        String session = request.param("s_id");
        if (session != null && !session.isEmpty()) {
            for (JsonObject fan : fans(state)) {
                if (session.equals(str(fan, "s_id"))) {
                    return fanKey(fan);
                }
            }
        }
        return null;
    }

    /** The fan records of the account endpoints (state "fans"), merged-away accounts left out. */
    static List<JsonObject> fans(JsonObject state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject fan : objects(state.get("fans"))) {
            if (str(fan, "merged_into").isEmpty()) {
                out.add(fan);
            }
        }
        return out;
    }

    static String fanKey(JsonObject fan) {
        return str(fan, "id");
    }

    static JsonObject fan(JsonObject state, String fanId) {
        return AccountEndpoints.fan(state, fanId);
    }

    static String fanName(JsonObject state, String fanId) {
        JsonObject fan = fan(state, fanId);
        if (fan == null) {
            return "Fan " + fanId;
        }
        String name = str(fan, "name");
        if (name.isEmpty()) {
            name = (str(fan, "firstName") + " " + str(fan, "lastName")).trim();
        }
        return name.isEmpty() ? "Fan " + fanId : name;
    }
}
