/*
 * Gson deserializer that turns a JSON array of tab objects into a list of BaseParcelable models.
 * deserialize walks the array in order and calls parseTab on each element. parseTab reads the
 * numeric id inside the element's Tab object and picks the concrete model class that Gson builds
 * from the whole element.
 */
package com.galnevel.core.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galnevel.core.model.BaseParcelable;
import com.galnevel.core.b.a.activity.ActivityList;
import com.galnevel.core.b.a.album.AlbumList;
import com.galnevel.core.b.a.card.CardList;
import com.galnevel.core.b.a.homeimage.HomeImageList;
import com.galnevel.core.b.a.location.LocationList;
import com.galnevel.core.multibio.MultibioCategoryList;
import com.galnevel.core.b.a.news.NewsList;
import com.galnevel.core.b.a.promotion.Promotion;
import com.galnevel.core.b.a.post.PostList;
import com.galnevel.core.b.a.video.VideoList;
import com.galnevel.core.util.AppLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomAppTabListDeserializer implements JsonDeserializer<List<BaseParcelable>> {
    /**
     * A plain shared Gson instance, not the deserialization context, builds each tab, so type
     * adapters registered on the outer Gson do not apply to the tab models.
     */
    private static Gson gson = new Gson();

    @Override
    public List<BaseParcelable> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        List<BaseParcelable> tabList = new ArrayList<>();

        // Anything other than an array yields an empty list instead of an error.
        if (json instanceof JsonArray) {

            JsonArray jsonArray = (JsonArray) json;
            for (int tabPosition = 0; tabPosition < jsonArray.size(); tabPosition++) {
                BaseParcelable parsedTab = parseTab(jsonArray.get(tabPosition));
                // Null results are added too, so list positions stay aligned with array indices.
                tabList.add(parsedTab);
                // A tab with no Tab object parses to null, so there is no name to log for it.
                if (parsedTab != null) {
                    AppLogger.info("Deserializer", "deserialize: tabPosition : " + tabPosition + " tabName " + parsedTab.getTab().name);
                }
            }
        }
        return tabList;
    }

    // Picks the model class from the tab's "id"
    private BaseParcelable parseTab(JsonElement jsonTab) {
        // Each element must be a JSON object, or Gson throws IllegalStateException. A Tab without
        // an id throws NullPointerException when the id is read.
        JsonObject jsonObject = jsonTab.getAsJsonObject();
        if (!jsonObject.has("Tab")) {
            return null;
        }
        JsonObject menuJsonObject = jsonObject.getAsJsonObject("Tab");
        int tabType = menuJsonObject.get("id").getAsInt();

        // For example, a Tab id of 5 yields AlbumList and 31 yields ActivityList; any unlisted id
        // falls back to the BaseParcelable base class.
        switch (tabType) {
            case 3:
                return gson.fromJson(jsonTab, HomeImageList.class);

            case 5:
                return gson.fromJson(jsonTab, AlbumList.class);

            case 7:
                return gson.fromJson(jsonTab, VideoList.class);

            case 8:
                return gson.fromJson(jsonTab, NewsList.class);

            case 12:
                return gson.fromJson(jsonTab, PostList.class);

            case 16:
                return gson.fromJson(jsonTab, Promotion.class);

            case 17:
                return gson.fromJson(jsonTab, MultibioCategoryList.class);

            case 27:
                return gson.fromJson(jsonTab, CardList.class);

            case 19:
                return gson.fromJson(jsonTab, LocationList.class);

            case 31:
                return gson.fromJson(jsonTab, ActivityList.class);

            default:
                return gson.fromJson(jsonTab, BaseParcelable.class);

        }

    }
}
