// Stand-in endpoints of the content sections: bios, events, promotions, videos, reservations, a
// tab's own data, and the fan wall (posts, comments, likes). Tab content comes from the app config
// ("apps"); fan-wall posts, comments and likes are written into it (and the app's data version
// goes up, so the app refetches). State keys: events, reservations, apptab_data (per apptab id,
// fields added to the tab's config for /v1/apptabs/apptab_data.json).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendServer.Handler;
import server.BackendServer.Reply;
import server.BackendServer.Request;

import static server.AccountEndpoints.answer;
import static server.AccountEndpoints.appId;
import static server.AccountEndpoints.empty;
import static server.AccountEndpoints.fail;
import static server.AccountEndpoints.fan;
import static server.AccountEndpoints.integer;
import static server.AccountEndpoints.list;
import static server.AccountEndpoints.map;
import static server.AccountEndpoints.nextId;
import static server.AccountEndpoints.ok;
import static server.AccountEndpoints.saveUpload;
import static server.AccountEndpoints.status;
import static server.AccountEndpoints.str;
import static server.AccountEndpoints.tabs;
import static server.AccountEndpoints.withToken;

final class ContentEndpoints {

    private static final int EVENT_PAGE = 10;
    /** State keys holding, by apptab id, fields a tab's apptab_data answer carries beyond its config. */
    private static final String[] TAB_DATA_KEYS = {"apptab_data", "cloudbar"};

    private ContentEndpoints() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("/mobapps/getbio.json", ContentEndpoints::bio);
        routes.put("/v1/events/getEventList.json", ContentEndpoints::eventList);
        routes.put("/v2/events/getEventDetail.json", ContentEndpoints::eventDetail);
        routes.put("/promotions/api.json", (request, state) -> tabList(request, state, "Promotion"));
        // VideosFragment reads a video tab's list under data.Promotion
        routes.put("/videos/api.json", (request, state) -> tabList(request, state, "Video", "Promotion"));
        routes.put("/reservations/create_reservation.json", ContentEndpoints::reservation);
        routes.put("/v1/apptabs/apptab_data.json", withToken(ContentEndpoints::apptabData));
        routes.put("/fans/post.json", ContentEndpoints::addPost);
        routes.put("/comments/postacomment.json", ContentEndpoints::addComment);
        routes.put("/likes/likeapost.json", ContentEndpoints::like);
        routes.put("/v1/posts/get_fanwall_posts.json", ContentEndpoints::posts);
    }

    // ---- tabs of the app config ------------------------------------------------------------------

    /** The app's tab with this apptab id, as the config holds it (null when unknown). */
    static JsonObject tab(JsonObject state, String appId, String apptabId) {
        for (JsonElement element : tabs(state, appId)) {
            if (str(element.getAsJsonObject(), "id").equals(apptabId == null ? "" : apptabId.trim())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Tabs limited to groups are only for fans of those groups (no fan: group "1"). */
    private static boolean allowed(JsonObject tab, JsonObject fan) {
        JsonElement groups = tab.get("groups");
        String group = fan == null || empty(str(fan, "group")) ? "1" : str(fan, "group");
        if (groups == null || !groups.isJsonArray()) {
            return true;
        }
        for (JsonElement element : groups.getAsJsonArray()) {
            if (element.getAsString().equals(group)) {
                return true;
            }
        }
        return false;
    }

    /** Every object of the app's tabs kept in an array under this key whose id matches (depth first). */
    private static void find(JsonElement node, String key, String id, List<JsonObject> found) {
        if (node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : node.getAsJsonObject().entrySet()) {
                if (field.getKey().equals(key) && field.getValue().isJsonArray()) {
                    for (JsonElement item : field.getValue().getAsJsonArray()) {
                        if (item.isJsonObject() && str(item.getAsJsonObject(), "id").equals(id)) {
                            found.add(item.getAsJsonObject());
                        }
                    }
                }
                find(field.getValue(), key, id, found);
            }
        } else if (node.isJsonArray()) {
            for (JsonElement item : node.getAsJsonArray()) {
                find(item, key, id, found);
            }
        }
    }

    private static JsonObject findItem(JsonObject state, String appId, String key, String id) {
        List<JsonObject> found = new ArrayList<>();
        find(tabs(state, appId), key, id == null ? "" : id.trim(), found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The app config changed: its data version goes up, so the app downloads it again. */
    private static void touch(JsonObject state, String appId) {
        JsonObject app = BackendServer.app(state, appId);
        if (app != null) {
            app.addProperty("version", integer(app, "version") + 1);
        }
    }

    // ---- sections --------------------------------------------------------------------------------

    /** One member of a multi-bio tab: {"result":{"status":1,"multibio":{...}}}. */
    private static Reply bio(Request request, JsonObject state) {
        JsonObject apps = state.getAsJsonObject("apps");
        String appId = request.param("mobapp_id");
        for (String candidate : apps.keySet()) {
            if (!empty(appId) && !candidate.equals(appId)) {
                continue;
            }
            JsonObject member = findItem(state, candidate, "Multibio", request.param("multibio_id"));
            if (member != null) {
                JsonObject result = status(1, "");
                result.add("multibio", member.deepCopy());
                return answer(result);
            }
        }
        return fail(404, "No such profile");
    }

    private static long number(JsonObject object, String key) {
        try {
            return Long.parseLong(str(object, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * One page (10) of the tab's events: type "new" those not yet ended (soonest first), "old"
     * the ended ones (latest first); optionally of one location, or matching a query.
     */
    private static Reply eventList(Request request, JsonObject state) {
        boolean upcoming = !request.param("type", "new").equals("old");
        String query = request.param("query", "").trim().toLowerCase();
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement element : list(state, "events")) {
            JsonObject event = element.getAsJsonObject();
            boolean current = number(event, "endDate") >= now;
            boolean textMatch = query.isEmpty() || str(event, "title").toLowerCase().contains(query)
                    || str(event, "description").toLowerCase().contains(query) || str(event, "venue").toLowerCase().contains(query);
            if (str(event, "apptab_id").equals(request.param("apptab_id", "")) && current == upcoming && textMatch
                    && (empty(request.param("location_id")) || str(event, "location_id").equals(request.param("location_id")))) {
                matching.add(event);
            }
        }
        matching.sort((a, b) -> upcoming ? Long.compare(number(a, "startDate"), number(b, "startDate"))
                : Long.compare(number(b, "startDate"), number(a, "startDate")));
        int page;
        try {
            page = Math.max(1, Integer.parseInt(request.param("page", "1").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray events = new JsonArray();
        for (int i = (page - 1) * EVENT_PAGE; i < Math.min(matching.size(), page * EVENT_PAGE); i++) {
            events.add(matching.get(i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("events", events);
        data.addProperty("total", matching.size());
        data.addProperty("page", page);
        return ok(events.size() == 0 ? "No events" : "", data);
    }

    private static Reply eventDetail(Request request, JsonObject state) {
        for (JsonElement element : list(state, "events")) {
            if (str(element.getAsJsonObject(), "id").equals(request.param("id", "").trim())) {
                return ok("", element.deepCopy());
            }
        }
        return fail(404, "No event found");
    }

    /** The tab's list of this kind (Promotion, Video) under result.data. */
    private static Reply tabList(Request request, JsonObject state, String key) {
        return tabList(request, state, key, key);
    }

    /** The tab's list of this kind under result.data.answerKey. */
    private static Reply tabList(Request request, JsonObject state, String key, String answerKey) {
        String appId = appId(request, state);
        JsonObject tab = tab(state, appId, request.param("apptab_id"));
        if (tab == null) {
            return fail(404, "No such section");
        }
        JsonObject data = new JsonObject();
        data.add(answerKey, tab.has(key) ? tab.get(key).deepCopy() : new JsonArray());
        return ok("", data);
    }

    /** A table request: kept as pending in reservations when the form is complete and in the future. */
    private static Reply reservation(Request request, JsonObject state) {
        String when = request.param("date_of_reservation", "");
        for (String field : new String[]{"name", "phone", "email", "date_of_reservation", "no_of_persons"}) {
            if (empty(request.param(field))) {
                return answer(status(0, "Please fill in " + field.replace('_', ' ')));
            }
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setLenient(false);
            if (format.parse(when).getTime() < System.currentTimeMillis()) {
                return answer(status(0, "Please choose a time in the future"));
            }
        } catch (ParseException e) {
            return answer(status(0, "Invalid date of reservation"));
        }
        JsonArray reservations = list(state, "reservations");
        JsonObject reservation = new JsonObject();
        reservation.addProperty("id", nextId(reservations));
        for (String field : new String[]{"mobapp_id", "apptab_id", "fan_id", "location_id", "name", "phone", "countryCode", "email",
                "date_of_reservation", "no_of_persons", "occasion", "special_instructions", "source", "platform", "language"}) {
            reservation.addProperty(field, request.param(field, ""));
        }
        reservation.addProperty("status", "pending");
        reservation.addProperty("created", System.currentTimeMillis() / 1000);
        reservations.add(reservation);
        return answer(status(1, "Thank you " + request.param("name").trim() + ", your reservation request for "
                + request.param("no_of_persons") + " on " + when + " has been received. We will confirm it shortly."));
    }

    /**
     * A tab's data: its config entry with the fields kept for that apptab id under the per-tab
     * state keys added (apptab_data here; the cloud bar's own data under "cloudbar").
     */
    private static Reply apptabData(Request request, JsonObject state) {
        String appId = appId(request, state);
        JsonObject tab = tab(state, appId, request.param("apptab_id"));
        if (tab == null) {
            return fail(404, "No such section");
        }
        if (!allowed(tab, fan(state, request.param("fan_id")))) {
            return fail(400, "This section is not available for your account");
        }
        JsonObject data = tab.deepCopy();
        data.remove("groups");
        for (String key : TAB_DATA_KEYS) {
            JsonElement extra = state.has(key) && state.get(key).isJsonObject() ? state.getAsJsonObject(key).get(str(tab, "id")) : null;
            if (extra != null && extra.isJsonObject()) {
                for (Map.Entry<String, JsonElement> field : extra.getAsJsonObject().entrySet()) {
                    data.add(field.getKey(), field.getValue().deepCopy());
                }
            }
        }
        return ok("", data);
    }

    // ---- fan wall --------------------------------------------------------------------------------

    /** The fan as the fan wall shows an author (the "Fan" object of posts and comments). */
    private static JsonObject author(JsonObject fan) {
        JsonObject author = new JsonObject();
        author.addProperty("id", str(fan, "id"));
        author.addProperty("firstName", str(fan, "firstName"));
        author.addProperty("lastName", str(fan, "lastName"));
        author.addProperty("email", str(fan, "email"));
        author.addProperty("userPhoto", str(fan, "photo"));
        author.addProperty("gender", str(fan, "gender"));
        author.addProperty("postalCode", "");
        author.addProperty("deviceId", "");
        author.addProperty("deviceType", "2");
        author.addProperty("latitude", "");
        author.addProperty("longitude", "");
        author.addProperty("loginVia", empty(str(fan, "mobile_no")) ? "email" : "phone");
        author.addProperty("country_id", "1");
        author.addProperty("avatar", "");
        return author;
    }

    private static String nextIdIn(JsonObject state, String appId, String key) {
        List<JsonObject> all = new ArrayList<>();
        collect(tabs(state, appId), key, all);
        JsonArray ids = new JsonArray();
        for (JsonObject item : all) {
            ids.add(item);
        }
        return nextId(ids);
    }

    private static void collect(JsonElement node, String key, List<JsonObject> into) {
        if (node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : node.getAsJsonObject().entrySet()) {
                if (field.getKey().equals(key) && field.getValue().isJsonArray()) {
                    for (JsonElement item : field.getValue().getAsJsonArray()) {
                        if (item.isJsonObject()) {
                            into.add(item.getAsJsonObject());
                        }
                    }
                }
                collect(field.getValue(), key, into);
            }
        } else if (node.isJsonArray()) {
            for (JsonElement item : node.getAsJsonArray()) {
                collect(item, key, into);
            }
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** Failures of the fan-wall calls: status "0" with "msg" (what SocialUtils shows). */
    private static Reply refused(String message) {
        JsonObject result = status(0, message);
        result.addProperty("msg", message);
        return answer(result);
    }

    /** A new post on the fan wall tab apptab_id (text, optional photo part "photo"). */
    private static Reply addPost(Request request, JsonObject state) {
        JsonObject fan = fan(state, request.param("fan_id"));
        if (fan == null) {
            return refused("Please log in to post");
        }
        String appId = str(fan, "mobapp_id");
        JsonObject wall = tab(state, appId, request.param("apptab_id"));
        if (wall == null) {
            for (JsonElement element : tabs(state, appId)) {
                if (wall == null && str(element.getAsJsonObject(), "tab_id").equals("12")) {
                    wall = element.getAsJsonObject();
                }
            }
        }
        byte[] photo = request.files.get("photo");
        if (wall == null) {
            return refused("There is no fan wall in this app");
        }
        if (empty(request.param("post")) && (photo == null || photo.length == 0)) {
            return refused("Please write something to post");
        }
        String photoUrl = photo == null || photo.length == 0 ? "" : saveUpload(state, photo);
        JsonObject post = new JsonObject();
        post.addProperty("id", nextIdIn(state, appId, "Post"));
        post.addProperty("mobapp_id", appId);
        post.addProperty("fan_id", str(fan, "id"));
        post.addProperty("userType", "1");
        post.addProperty("post", request.param("post", ""));
        post.addProperty("img", photoUrl);
        post.addProperty("thumbImg", photoUrl);
        post.addProperty("video_url", "");
        post.addProperty("latitude", request.param("latitude", ""));
        post.addProperty("longitude", request.param("longitude", ""));
        post.addProperty("views", "0");
        post.addProperty("status", "1");
        post.addProperty("created", now());
        post.addProperty("modified", now());
        post.add("Fan", author(fan));
        post.add("Comment", new JsonArray());
        post.add("Like", new JsonArray());
        if (!wall.has("Post") || !wall.get("Post").isJsonArray()) {
            wall.add("Post", new JsonArray());
        }
        // Newest first, as the wall lists them.
        JsonArray posts = new JsonArray();
        posts.add(post);
        posts.addAll(wall.getAsJsonArray("Post"));
        wall.add("Post", posts);
        touch(state, appId);
        JsonObject result = status(1, "Posted");
        result.addProperty("post_photo", photoUrl);
        result.addProperty("post_id", str(post, "id"));
        if (!empty(request.param("activity_id"))) {
            // made from the activities list: the activity's points as save_activity credits them
            JsonObject earned = JsonParser.parseString(new String(WalletEndpoints.saveActivity(request, state).body, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("result");
            result.addProperty("activity_message", str(earned, "message"));
        }
        return answer(result);
    }

    /** A comment on the item of kind "class" (Post, Photo, News ...) with id foreign_id. */
    private static Reply addComment(Request request, JsonObject state) {
        JsonObject fan = fan(state, request.param("fan_id"));
        if (fan == null) {
            return refused("Please log in to comment");
        }
        String appId = str(fan, "mobapp_id");
        JsonObject item = findItem(state, appId, request.param("class", ""), request.param("foreign_id"));
        byte[] image = request.files.get("img");
        if (item == null) {
            return refused("This item is no longer available");
        }
        if (empty(request.param("comment")) && (image == null || image.length == 0)) {
            return refused("Please write a comment");
        }
        String imageUrl = image == null || image.length == 0 ? "" : saveUpload(state, image);
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextIdIn(state, appId, "Comment"));
        comment.addProperty("class", request.param("class"));
        comment.addProperty("foreign_id", str(item, "id"));
        comment.addProperty("fan_id", str(fan, "id"));
        comment.addProperty("comment", request.param("comment", ""));
        comment.addProperty("img", imageUrl);
        comment.addProperty("thumbImg", imageUrl);
        comment.addProperty("video_url", "");
        comment.addProperty("latitude", request.param("latitude", ""));
        comment.addProperty("longitude", request.param("longitude", ""));
        comment.addProperty("views", "0");
        comment.addProperty("status", "1");
        comment.addProperty("userType", "1");
        comment.addProperty("created", now());
        comment.addProperty("modified", now());
        comment.add("Fan", author(fan));
        comment.add("Like", new JsonArray());
        if (!item.has("Comment") || !item.get("Comment").isJsonArray()) {
            item.add("Comment", new JsonArray());
        }
        item.getAsJsonArray("Comment").add(comment);
        touch(state, appId);
        JsonObject result = status(1, "Comment posted");
        result.addProperty("msg", "Comment posted");
        result.addProperty("comment_id", str(comment, "id"));
        return answer(result);
    }

    /** like 1 adds the fan's like to the item, 0 takes it away. */
    private static Reply like(Request request, JsonObject state) {
        JsonObject fan = fan(state, request.param("fan_id"));
        if (fan == null) {
            return refused("Please log in to like");
        }
        String appId = str(fan, "mobapp_id");
        JsonObject item = findItem(state, appId, request.param("class", ""), request.param("foreign_id"));
        if (item == null) {
            return refused("This item is no longer available");
        }
        if (!item.has("Like") || !item.get("Like").isJsonArray()) {
            item.add("Like", new JsonArray());
        }
        JsonArray likes = item.getAsJsonArray("Like");
        int mine = -1;
        for (int i = 0; i < likes.size(); i++) {
            if (str(likes.get(i).getAsJsonObject(), "fan_id").equals(str(fan, "id"))) {
                mine = i;
            }
        }
        boolean wantLike = request.param("like", "1").equals("1");
        if (wantLike && mine >= 0) {
            return refused("You already like this");
        }
        if (!wantLike && mine < 0) {
            return refused("You have not liked this");
        }
        if (wantLike) {
            JsonObject like = new JsonObject();
            like.addProperty("id", nextIdIn(state, appId, "Like"));
            like.addProperty("class", request.param("class"));
            like.addProperty("foreign_id", str(item, "id"));
            like.addProperty("fan_id", str(fan, "id"));
            like.addProperty("created", now());
            like.addProperty("modified", now());
            likes.add(like);
        } else {
            likes.remove(mine);
        }
        touch(state, appId);
        JsonObject result = status(1, wantLike ? "Liked" : "Like removed");
        result.addProperty("msg", wantLike ? "Liked" : "Like removed");
        result.addProperty("like_count", likes.size());
        return answer(result);
    }

    /** The posts of the fan wall tab apptab_id: result.data.Post (the shape of PostList). */
    private static Reply posts(Request request, JsonObject state) {
        JsonObject wall = tab(state, appId(request, state), request.param("apptab_id"));
        if (wall == null) {
            return fail(404, "No such section");
        }
        JsonObject data = new JsonObject();
        data.add("Post", wall.has("Post") ? wall.get("Post").deepCopy() : new JsonArray());
        return ok("", data);
    }
}
