// The ordering endpoints of the stand-in: menus (state "catalogs"), outlets by order type and
// address, delivery slots, the cart priced from the state's prices with the outlet's charges and
// taxes, the checkout page that places the order (state "orders"), past orders, and item
// subscriptions (state "item_plans", "subscriptions").
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import static server.Lookup.answer;
import static server.Lookup.obj;
import static server.Lookup.str;

final class CatalogEndpoints {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private CatalogEndpoints() {
    }

    static void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/catalogs/api.json", CatalogEndpoints::catalog);
        routes.put("/v1/shipping_addresses/get_locations.json", CatalogEndpoints::getLocations);
        routes.put("/v1/shipping_addresses/return_locations.json", CatalogEndpoints::returnLocations);
        routes.put("/shipping_addresses/web_address/", CatalogEndpoints::addressPage);
        routes.put("/v1/Mobapps/slots.json", CatalogEndpoints::slots);
        routes.put("/v1/orders/prepare_cart.json", CatalogEndpoints::prepareCart);
        routes.put("/v1/orders/checkout/", CatalogEndpoints::checkout);
        routes.put("/orders/order_history.json", CatalogEndpoints::orderHistory);
        routes.put("/v1/orders/get_order_detail.json", CatalogEndpoints::orderDetail);
        routes.put("/v1/ItemSubscriptionPlans/getItemAssociatedPlans.json", CatalogEndpoints::itemPlans);
        routes.put("/v1/subscriptions/createSubscription.json", CatalogEndpoints::createSubscription);
        routes.put("/v1/Subscriptions/getSubscription.json", CatalogEndpoints::mySubscriptions);
        routes.put("/v1/Subscriptions/getOrders.json", CatalogEndpoints::subscriptionOrders);
        routes.put("/v1/Subscriptions/pause.json", (request, state) -> changeSubscription(request, state, "paused"));
        routes.put("/v1/Subscriptions/activate.json", (request, state) -> changeSubscription(request, state, "active"));
        routes.put("/v1/Subscriptions/cancel.json", (request, state) -> changeSubscription(request, state, "cancelled"));
        routes.put("/v1/Subscriptions/updateOrder.json", CatalogEndpoints::updateSubscriptionOrder);
    }

    // ---- menus -----------------------------------------------------------------------------

    private static boolean linked(JsonObject location, String apptabId, String catalogId) {
        for (JsonObject link : Lookup.objects(location.get("LocationsCatalog"))) {
            if ((apptabId == null || str(link, "apptab_id").equals(apptabId))
                    && (catalogId == null || str(link, "catalog_id").equals(catalogId))) {
                return true;
            }
        }
        return false;
    }

    /** The menu of a catalog an outlet serves under a tab; items marked unavailable there are left out. */
    static BackendServer.Reply catalog(BackendServer.Request request, JsonObject state) {
        String catalogId = request.param("catalog_id", "");
        String locationId = request.param("location_id", "");
        JsonObject location = Lookup.location(state, request, locationId);
        JsonObject catalogs = Lookup.child(state, "catalogs");
        if (location == null || !catalogs.has(catalogId) || !linked(location, request.param("apptab_id"), catalogId)) {
            return Lookup.reply(404, "0", "This outlet has no such menu.");
        }
        JsonObject root = catalogs.getAsJsonObject(catalogId).deepCopy();
        for (JsonObject l1 : Lookup.objects(root.get("menu"))) {
            keepAvailable(l1, locationId);
            for (JsonObject l2 : Lookup.objects(l1.get("children"))) {
                keepAvailable(l2, locationId);
            }
        }
        JsonArray menus = new JsonArray();
        menus.add(root);
        return BackendServer.result("1", obj("menus", menus));
    }

    private static void keepAvailable(JsonObject menu, String locationId) {
        JsonArray kept = new JsonArray();
        for (JsonObject item : Lookup.objects(menu.get("Item"))) {
            String unavailable = str(item, "unavailable_location_id");
            if (unavailable.isEmpty() || !Lookup.listed(unavailable, locationId)) {
                item.remove("unavailable_location_id");
                kept.add(item);
            }
        }
        menu.add("Item", kept);
    }

    /** Every menu entry of a catalog: {item, section (its L1 Catalog), catalog (its own Catalog)}. */
    private static List<JsonObject[]> items(JsonObject catalog) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject l1 : Lookup.objects(catalog.get("menu"))) {
            JsonObject section = l1.getAsJsonObject("Catalog");
            for (JsonObject item : Lookup.objects(l1.get("Item"))) {
                out.add(new JsonObject[]{item, section, section});
            }
            for (JsonObject l2 : Lookup.objects(l1.get("children"))) {
                for (JsonObject item : Lookup.objects(l2.get("Item"))) {
                    out.add(new JsonObject[]{item, section, l2.getAsJsonObject("Catalog")});
                }
            }
        }
        return out;
    }

    /** The item with this id in a catalog the outlet serves under the tab, or null. */
    private static JsonObject[] findItem(JsonObject state, JsonObject location, String apptabId, String itemId) {
        JsonObject catalogs = Lookup.child(state, "catalogs");
        for (JsonObject link : Lookup.objects(location.get("LocationsCatalog"))) {
            if (apptabId != null && !apptabId.isEmpty() && !str(link, "apptab_id").equals(apptabId)) {
                continue;
            }
            JsonObject catalog = catalogs.has(str(link, "catalog_id")) ? catalogs.getAsJsonObject(str(link, "catalog_id")) : null;
            if (catalog == null) {
                continue;
            }
            for (JsonObject[] entry : items(catalog)) {
                if (str(entry[0], "id").equals(itemId)
                        && !Lookup.listed(str(entry[0], "unavailable_location_id").isEmpty() ? "-" : str(entry[0], "unavailable_location_id"), str(location, "id"))) {
                    return entry;
                }
            }
        }
        return null;
    }

    // ---- outlets ---------------------------------------------------------------------------

    private static String typeKey(String orderType) {
        switch (orderType) {
            case "0":
            case "3":
                return "dinein";
            case "2":
                return "delivery";
            default:
                return "pickup";
        }
    }

    private static boolean serves(JsonObject location, String typeKey) {
        JsonObject property = Lookup.sub(location, "LocationProperty");
        return str(property, typeKey.equals("dinein") ? "is_dine_in" : "is_" + typeKey).equals("1");
    }

    static ZoneId zone(JsonObject location) {
        try {
            return ZoneId.of(str(Lookup.sub(location, "LocationProperty"), "timezone_name"));
        } catch (Exception e) {
            return ZoneId.systemDefault();
        }
    }

    /** The opening hours of a type on a date: {start, end}, or null when closed that day. */
    private static LocalTime[] hours(JsonObject location, String typeKey, LocalDate date) {
        JsonObject property = Lookup.sub(location, "LocationProperty");
        String day = String.valueOf(date.getDayOfWeek().getValue() % 7);
        if (Lookup.listed(str(property, "offday").isEmpty() ? "-" : str(property, "offday"), day)) {
            return null;
        }
        for (JsonObject timing : Lookup.objects(property.get("LocationPropertyTiming"))) {
            if (str(timing, "day").equals(day)) {
                try {
                    return new LocalTime[]{LocalTime.parse(str(timing, typeKey + "_hours_start")),
                            LocalTime.parse(str(timing, typeKey + "_hours_end"))};
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static boolean open(JsonObject location, String typeKey) {
        ZonedDateTime now = ZonedDateTime.now(zone(location));
        LocalTime[] hours = hours(location, typeKey, now.toLocalDate());
        LocalTime time = now.toLocalTime();
        return hours != null && !time.isBefore(hours[0]) && !time.isAfter(hours[1]);
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** An outlet as the location screens read it: id, open state, distance and the outlet's clock. */
    private static JsonObject outletView(JsonObject location, String typeKey, Double lat, Double lon) {
        ZonedDateTime now = ZonedDateTime.now(zone(location));
        double distance = lat == null ? 0 : distanceKm(lat, lon, Lookup.num(location, "latitude"), Lookup.num(location, "longitude"));
        return obj("id", Lookup.integer(str(location, "id")), "name", str(location, "name"), "branch", str(location, "branch"),
                "store_open", open(location, typeKey) ? 1 : 0, "actual_distance", Math.round(distance * 100) / 100.0,
                "current_datetime", now.format(STAMP),
                "current_datetime_stamp", now.toLocalDateTime().toEpochSecond(java.time.ZoneOffset.UTC));
    }

    /** The outlets of a catalog tab serving the type (type 0 dine in, 1 pickup, 2 delivery), nearest first. */
    static BackendServer.Reply getLocations(BackendServer.Request request, JsonObject state) {
        String typeKey = typeKey(request.param("type", "1"));
        String apptabId = request.param("apptab_id");
        Double lat = request.param("latitude") == null ? null : Lookup.parse(request.param("latitude"));
        Double lon = request.param("longitude") == null ? null : Lookup.parse(request.param("longitude"));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject location : Lookup.locations(state, request)) {
            if (serves(location, typeKey) && (apptabId == null || linked(location, apptabId, null))) {
                views.add(outletView(location, typeKey, lat, lon));
            }
        }
        views.sort((a, b) -> Double.compare(a.get("actual_distance").getAsDouble(), b.get("actual_distance").getAsDouble()));
        return outlets("200", "", views, false);
    }

    private static BackendServer.Reply outlets(String status, String message, List<JsonObject> views, boolean validCart) {
        JsonArray list = new JsonArray();
        StringBuilder ids = new StringBuilder();
        for (JsonObject view : views) {
            list.add(view);
            ids.append(ids.length() == 0 ? "" : ",").append(view.get("id").getAsInt());
        }
        return answer(status, message, "is_valid_cart", validCart, "available_location_id", ids.toString(),
                "data", obj("Location", list));
    }

    /** The delivery outlets whose radius (km) reaches the chosen address (Base64 JSON with latitude / longitude). */
    static BackendServer.Reply returnLocations(BackendServer.Request request, JsonObject state) {
        JsonObject address;
        try {
            address = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(request.param("selected_address", "")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return outlets("400", "Please choose a delivery address.", new ArrayList<>(), false);
        }
        double lat = Lookup.num(address, "latitude");
        double lon = Lookup.num(address, "longitude");
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject location : Lookup.locations(state, request)) {
            double reach = Lookup.num(location, "radius");
            if (serves(location, "delivery") && !Lookup.objects(location.get("LocationsCatalog")).isEmpty()
                    && distanceKm(lat, lon, Lookup.num(location, "latitude"), Lookup.num(location, "longitude")) <= reach) {
                views.add(outletView(location, "delivery", lat, lon));
            }
        }
        views.sort((a, b) -> Double.compare(a.get("actual_distance").getAsDouble(), b.get("actual_distance").getAsDouble()));
        if (views.isEmpty()) {
            return outlets("400", "Sorry, we do not deliver to this address yet.", views, false);
        }
        String cartLocation = request.param("location_id", "");
        boolean validCart = false;
        for (JsonObject view : views) {
            validCart |= String.valueOf(view.get("id").getAsInt()).equals(cartLocation)
                    && (view.get("store_open").getAsInt() == 1 || !request.param("slot", "").isEmpty());
        }
        return outlets("200", "", views, validCart);
    }

    /**
     * The address chooser page (.../web_address/APP/TAB/FAN/PRESELECTED/lat:X/long:Y): the fan's
     * saved addresses and a form for a new one (POST .../web_address/save). Choosing one hands
     * its Base64 JSON to the app's JSInterface.Location.
     */
    static BackendServer.Reply addressPage(BackendServer.Request request, JsonObject state) {
        String[] parts = request.path.substring("/shipping_addresses/web_address/".length()).split("/");
        JsonObject book = Lookup.child(state, "shipping_addresses");
        StringBuilder html = new StringBuilder("<html><head><title>Delivery address</title></head><body>");
        String chosen = null;
        if (parts.length > 0 && parts[0].equals("save")) {
            String fanId = request.param("fan_id", "0");
            JsonObject address = obj("shipping_id", Lookup.nextId(state, "address", 401), "fan_id", fanId,
                    "flat", request.param("flat", ""), "street", request.param("street", ""), "locality", request.param("locality", ""),
                    "sub_locality", request.param("sub_locality", ""), "city", request.param("city", ""), "state", request.param("state", ""),
                    "postal", request.param("postal", ""), "latitude", Lookup.parse(request.param("latitude", "0")),
                    "longitude", Lookup.parse(request.param("longitude", "0")));
            address.addProperty("display_address", String.join(", ", nonEmpty(str(address, "flat"), str(address, "street"),
                    str(address, "locality"), str(address, "city"), str(address, "postal"))));
            if (!fanId.equals("0")) {
                Lookup.list(book, fanId).add(address);
            }
            chosen = Base64.getEncoder().encodeToString(address.toString().getBytes(StandardCharsets.UTF_8));
            html.append("<p>Address saved.</p>");
        } else {
            String fanId = parts.length > 2 ? parts[2] : "0";
            String lat = parts.length > 4 ? parts[4].replace("lat:", "") : "0";
            String lon = parts.length > 5 ? parts[5].replace("long:", "") : "0";
            for (JsonObject address : Lookup.objects(book.get(fanId))) {
                String encoded = Base64.getEncoder().encodeToString(address.toString().getBytes(StandardCharsets.UTF_8));
                html.append("<p><button onclick=\"JSInterface.Location('").append(encoded).append("')\">")
                        .append(str(address, "display_address")).append("</button></p>");
            }
            html.append("<form method='post' action='/shipping_addresses/web_address/save'>")
                    .append("<input type='hidden' name='fan_id' value='").append(fanId).append("'/>")
                    .append("<input type='hidden' name='latitude' value='").append(lat).append("'/>")
                    .append("<input type='hidden' name='longitude' value='").append(lon).append("'/>");
            for (String field : new String[]{"flat", "street", "locality", "city", "state", "postal"}) {
                html.append("<p><input name='").append(field).append("' placeholder='").append(field).append("'/></p>");
            }
            html.append("<button type='submit'>Save address</button></form>")
                    .append("<button onclick='JSInterface.Cancel()'>Cancel</button>");
        }
        if (chosen != null) {
            html.append("<script>if (window.JSInterface) { JSInterface.Location('").append(chosen).append("'); }</script>");
        }
        html.append("</body></html>");
        return new BackendServer.Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String[] nonEmpty(String... values) {
        List<String> out = new ArrayList<>();
        for (String value : values) {
            if (!value.isEmpty()) {
                out.add(value);
            }
        }
        return out.toArray(new String[0]);
    }

    /**
     * Delivery slots of each week day, Sunday first (the app picks a date's slots by its week day):
     * for the outlets listed (those delivering to the address), each slot_order_gap minutes within
     * an outlet's delivery hours on that day's next date; the app itself leaves out today's slots
     * that start too soon.
     */
    static BackendServer.Reply slots(BackendServer.Request request, JsonObject state) {
        List<JsonObject> outlets = new ArrayList<>();
        for (String id : request.param("location_id", "").split(",")) {
            JsonObject location = Lookup.location(state, request, id.trim());
            if (location != null) {
                outlets.add(location);
            }
        }
        if (outlets.isEmpty()) {
            return BackendServer.Reply.json(200, obj("result", obj("success", false, "message", "Choose an outlet first.")));
        }
        int gap = Math.max(15, Lookup.integer(str(Lookup.settings(state, request), "slot_order_gap")));
        LocalDate today = ZonedDateTime.now(zone(outlets.get(0))).toLocalDate();
        JsonArray list = new JsonArray();
        int count = 0;
        for (int weekDay = 0; weekDay < 7; weekDay++) {
            LocalDate date = today.plusDays((weekDay - today.getDayOfWeek().getValue() % 7 + 7) % 7);
            TreeSet<LocalTime> starts = new TreeSet<>();
            for (JsonObject location : outlets) {
                LocalTime[] hours = hours(location, "delivery", date);
                for (LocalTime from = hours == null ? null : hours[0];
                     from != null && from.plusMinutes(gap).isAfter(from) && !from.plusMinutes(gap).isAfter(hours[1]);
                     from = from.plusMinutes(gap)) {
                    starts.add(from);
                }
            }
            JsonArray daySlots = new JsonArray();
            for (LocalTime from : starts) {
                daySlots.add(obj("from", from.toString(), "to", from.plusMinutes(gap).toString()));
            }
            count += daySlots.size();
            list.add(obj("day", String.valueOf(weekDay), "slots", daySlots));
        }
        return BackendServer.Reply.json(200, obj("result", obj("success", true,
                "message", count == 0 ? "No delivery slots available" : "", "slots", list)));
    }

    // ---- cart, checkout and orders ---------------------------------------------------------

    private static JsonObject tax(JsonObject location, String taxId) {
        for (JsonObject tax : Lookup.objects(location.get("LocationTax"))) {
            if (str(tax, "tax_id").equals(taxId)) {
                return tax;
            }
        }
        return null;
    }

    private static BackendServer.Reply cartError(String message) {
        return BackendServer.Reply.json(200, obj("result", obj("success", "0", "error", message)));
    }

    /**
     * Prices the cart (items JSON) from the state's menu prices: item and option prices, the
     * outlet's discount and tax per tax id, delivery and packaging charges (waived from their
     * *_min_order when that is above 0) and a points reward on one item; keeps it as a cart and
     * answers success "1" with the checkout page URL.
     */
    static BackendServer.Reply prepareCart(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        JsonObject location = Lookup.location(state, request, request.param("location_id", ""));
        if (fanId == null) {
            return cartError("Please sign in to place an order.");
        }
        if (location == null) {
            return cartError("Please choose an outlet.");
        }
        String orderType = request.param("ordertype", "1");
        String typeKey = typeKey(orderType);
        if (!serves(location, typeKey)) {
            return cartError("This outlet does not take this kind of order.");
        }
        if (request.param("slot_date", "").isEmpty() && !open(location, typeKey)) {
            return cartError("The outlet is closed now. Please order for later.");
        }
        JsonArray cartItems;
        try {
            cartItems = JsonParser.parseString(request.param("items", "[]")).getAsJsonArray();
        } catch (Exception e) {
            return cartError("The cart could not be read.");
        }
        JsonObject property = Lookup.sub(location, "LocationProperty");
        String apptabId = request.param("apptab_id", "");
        JsonArray lines = new JsonArray();
        double subTotal = 0;
        double discount = 0;
        double taxTotal = 0;
        int quantityTotal = 0;
        for (JsonObject cartItem : Lookup.objects(cartItems)) {
            int quantity = Lookup.integer(str(cartItem, "quantity"));
            JsonObject[] found = findItem(state, location, apptabId, str(cartItem, "item_id"));
            if (found == null || quantity < 1) {
                return cartError((found == null ? "An item" : str(found[0], "name")) + " is not available.");
            }
            JsonObject item = found[0];
            double unit = Lookup.num(item, "price");
            JsonArray addons = new JsonArray();
            for (String kind : new String[]{"addons", "options"}) {
                for (JsonObject chosen : Lookup.objects(cartItem.get(kind))) {
                    JsonObject[] option = option(item, str(chosen, "attribute_option_id"));
                    if (option == null) {
                        return cartError("A choice for " + str(item, "name") + " is not available.");
                    }
                    unit += Lookup.num(option[1], "price");
                    addons.add(obj("id", Lookup.nextId(state, "order_addon", 1), "attribute_id", str(option[0], "id"),
                            "attribute_option_id", str(option[1], "id"), "attribute_name", str(option[0], "name"),
                            "attribute_option_name", str(option[1], "name"), "attribute_option_price", str(option[1], "price")));
                }
            }
            String taxId = str(Lookup.sub(item, "CatalogsItem"), "tax_id");
            if (taxId.isEmpty() || taxId.equals("0")) {
                taxId = str(found[2], "tax_id");
            }
            JsonObject tax = taxId.isEmpty() || taxId.equals("0") ? null : tax(location, taxId);
            double taxRate = Lookup.num(tax == null ? property : tax, "tax");
            double discountRate = Lookup.num(tax == null ? property : tax, "discount");
            double gross = unit * quantity;
            double lineDiscount = round(gross * discountRate / 100);
            double lineTax = round((gross - lineDiscount) * taxRate / 100);
            subTotal += gross;
            discount += lineDiscount;
            taxTotal += lineTax;
            quantityTotal += quantity;
            lines.add(obj("item_id", str(item, "id"), "catalog_id", str(Lookup.sub(item, "CatalogsItem"), "catalog_id"),
                    "name", str(item, "name"), "quantity", quantity, "price", round(unit), "discount", lineDiscount,
                    "discounted_price", round(gross - lineDiscount), "tax", taxRate, "tax_amount", lineTax,
                    "special_instruction", str(cartItem, "special_instructions"), "top_section_id", str(found[1], "id"),
                    "top_section_name", str(found[1], "name"), "addons", addons, "base_price", Lookup.num(item, "price")));
        }
        if (lines.size() == 0) {
            return cartError("Your cart is empty.");
        }
        if (quantityTotal < Lookup.integer(str(property, "min_item_qty"))) {
            return cartError(str(property, "min_item_qty_error_label").isEmpty() ? "Add more items." : str(property, "min_item_qty_error_label"));
        }
        double minimum = Lookup.num(property, orderType.equals("2") ? "min_order" : "pickup_min_order");
        if (subTotal < minimum) {
            return cartError("The minimum order is " + Lookup.money(minimum) + ".");
        }
        double delivery = orderType.equals("2") ? charge(property, "delivery_charge", "delivery_charge_min_order", subTotal) : 0;
        double packaging = charge(property, "packaging_fee", "packaging_charge_min_order", subTotal);
        double rewardValue = 0;
        int rewardPoints = 0;
        String rewardId = request.param("reward_id", "").replace("\"", "");
        if (!rewardId.isEmpty() && !rewardId.equals("-1")) {
            JsonObject reward = Lookup.reward(state, request, rewardId);
            JsonObject line = reward == null ? null : rewardLine(reward, lines, str(location, "id"));
            if (line == null) {
                return cartError("The reward does not apply to this cart.");
            }
            rewardPoints = Lookup.integer(str(reward, "redemption_points"));
            if (rewardPoints > Ledger.points(state, fanId)) {
                return cartError("You do not have enough points for this reward.");
            }
            rewardValue = Lookup.num(line, "base_price");
            line.addProperty("free_item", "1");
        }
        double total = round(subTotal - discount + taxTotal + delivery + packaging - rewardValue);
        JsonArray charges = new JsonArray();
        charges.add(obj("label", "Subtotal", "value", Lookup.money(subTotal)));
        addCharge(charges, "Discount", -discount);
        addCharge(charges, "Tax", taxTotal);
        addCharge(charges, "Delivery charge", delivery);
        addCharge(charges, "Packaging fee", packaging);
        addCharge(charges, "Reward", -rewardValue);
        charges.add(obj("label", "Total", "value", Lookup.money(total)));
        String cartId = Lookup.nextId(state, "cart", 9001);
        JsonObject cart = obj("id", cartId, "fan_id", fanId, "apptab_id", apptabId, "location_id", str(location, "id"),
                "ordertype", orderType, "platform", request.param("platform", ""), "source", request.param("source", ""),
                "language", request.param("language", ""), "items", lines, "sub_total", round(subTotal), "discount", round(discount),
                "tax", round(taxTotal), "delivery_charge", delivery, "package_fee", packaging, "reward_id", rewardId,
                "reward_value", rewardValue, "points", rewardPoints, "total", total, "charges", charges,
                "slot_date", request.param("slot_date", ""), "slot_time", request.param("slot_time", ""),
                "selected_address", request.param("selected_address", ""), "created", Lookup.now(), "order_id", "");
        Lookup.child(state, "carts").add(cartId, cart);
        JsonObject result = obj("success", "1", "url", "http://127.0.0.1/v1/orders/checkout/" + cartId, "cart_id", cartId,
                "sub_total", Lookup.money(subTotal), "total", Lookup.money(total), "charges", charges);
        String terms = str(Lookup.child(state, "order_settings"), "checkout_message");
        if (!terms.isEmpty()) {
            result.add("data", obj("checkout_message", terms));
        }
        return BackendServer.Reply.json(200, obj("result", result));
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static double charge(JsonObject property, String key, String waivedFromKey, double subTotal) {
        double waivedFrom = Lookup.num(property, waivedFromKey);
        return waivedFrom > 0 && subTotal >= waivedFrom ? 0 : Lookup.num(property, key);
    }

    private static void addCharge(JsonArray charges, String label, double value) {
        if (Math.abs(value) >= 0.005) {
            charges.add(obj("label", label, "value", Lookup.money(value)));
        }
    }

    /** {attribute, option} of an item's Addon or Option list by option id. */
    private static JsonObject[] option(JsonObject item, String optionId) {
        for (String kind : new String[]{"Addon", "Option"}) {
            for (JsonObject attribute : Lookup.objects(item.get(kind))) {
                for (JsonObject option : Lookup.objects(attribute.get("AttributeOption"))) {
                    if (str(option, "id").equals(optionId)) {
                        return new JsonObject[]{attribute, option};
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject rewardLine(JsonObject reward, JsonArray lines, String locationId) {
        for (JsonObject rewardItem : Lookup.objects(reward.get("RewardItems"))) {
            String at = str(rewardItem, "location_id");
            for (JsonObject line : Lookup.objects(lines)) {
                if (str(line, "item_id").equals(str(rewardItem, "item_id")) && (at.isEmpty() || at.equals(locationId))) {
                    return line;
                }
            }
        }
        return null;
    }

    /**
     * The checkout page of a cart (GET .../checkout/CART) and its payment (POST .../checkout/CART/pay,
     * payment_mode card or wallet). A card payment goes through only when Payments.isPaid(); a
     * wallet payment when the wallet money covers the total. A paid cart becomes an order, and the
     * page hands the app "ok/" + the order items (JSInterface.PaymentComplete).
     */
    static BackendServer.Reply checkout(BackendServer.Request request, JsonObject state) {
        String[] parts = request.path.substring("/v1/orders/checkout/".length()).split("/");
        JsonObject carts = Lookup.child(state, "carts");
        JsonObject cart = parts.length > 0 && carts.has(parts[0]) ? carts.getAsJsonObject(parts[0]) : null;
        StringBuilder html = new StringBuilder("<html><head><title>Checkout</title></head><body>");
        if (cart == null) {
            html.append("<h3>This cart has expired.</h3><script>if (window.JSInterface) { JSInterface.PaymentFailed(); }</script>");
        } else if (!str(cart, "order_id").isEmpty()) {
            html.append("<h3>Order ").append(str(cart, "order_id")).append(" is placed.</h3>");
        } else if (parts.length > 1 && parts[1].equals("pay") && request.method.equals("POST")) {
            String mode = request.param("payment_mode", "card");
            String fanId = str(cart, "fan_id");
            double total = Lookup.num(cart, "total");
            String refusal = null;
            if (mode.equals("wallet") && Ledger.money(state, fanId) < total) {
                refusal = "Your wallet balance is too low.";
            } else if (!mode.equals("wallet") && !Payments.isPaid()) {
                refusal = "Payment not completed.";
            } else if (Lookup.integer(str(cart, "points")) > Ledger.points(state, fanId)) {
                refusal = "You do not have enough points for the reward.";
            }
            if (refusal != null) {
                html.append("<h3>").append(refusal).append("</h3><script>if (window.JSInterface) { JSInterface.PaymentFailed(); }</script>");
            } else {
                JsonObject order = placeOrder(request, state, cart, mode);
                JsonArray placed = new JsonArray();
                for (JsonObject line : Lookup.objects(order.get("items"))) {
                    placed.add(obj("id", str(line, "id"), "order_id", str(order, "id"), "item_id", str(line, "item_id"),
                            "name", str(line, "name"), "quantity", str(line, "quantity"), "price", str(line, "price")));
                }
                html.append("<h3>Thank you! Order ").append(str(order, "id")).append(" is placed.</h3>")
                        .append("<script>if (window.JSInterface) { JSInterface.PaymentComplete(")
                        .append(WalletEndpoints.jsString("ok/" + placed)).append("); }</script>");
            }
        } else {
            html.append("<h3>Your order</h3><table>");
            for (JsonObject line : Lookup.objects(cart.get("items"))) {
                html.append("<tr><td>").append(str(line, "quantity")).append(" x ").append(str(line, "name"))
                        .append("</td><td>").append(Lookup.money(Lookup.num(line, "price") * Lookup.num(line, "quantity"))).append("</td></tr>");
            }
            for (JsonObject charge : Lookup.objects(cart.get("charges"))) {
                html.append("<tr><td>").append(str(charge, "label")).append("</td><td>").append(str(charge, "value")).append("</td></tr>");
            }
            String action = "/v1/orders/checkout/" + str(cart, "id") + "/pay";
            html.append("</table><form method='post' action='").append(action).append("'><input type='hidden' name='payment_mode' value='card'/>")
                    .append("<button type='submit'>Pay by card</button></form>")
                    .append("<form method='post' action='").append(action).append("'><input type='hidden' name='payment_mode' value='wallet'/>")
                    .append("<button type='submit'>Pay from wallet (").append(Lookup.money(Ledger.money(state, str(cart, "fan_id")))).append(")</button></form>")
                    .append("<button onclick='JSInterface.EditCart()'>Edit cart</button>");
        }
        html.append("</body></html>");
        return new BackendServer.Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject placeOrder(BackendServer.Request request, JsonObject state, JsonObject cart, String mode) {
        String fanId = str(cart, "fan_id");
        String orderId = Lookup.nextId(state, "order", 7001);
        JsonObject location = Lookup.location(state, request, str(cart, "location_id"));
        JsonArray items = new JsonArray();
        for (JsonObject line : Lookup.objects(cart.get("items"))) {
            JsonObject copy = line.deepCopy();
            copy.addProperty("id", Lookup.nextId(state, "order_item", 1));
            items.add(copy);
        }
        double total = Lookup.num(cart, "total");
        if (mode.equals("wallet")) {
            Ledger.add(state, fanId, Ledger.SPENT, 0, -total, "Order " + orderId, "Paid from wallet", location).addProperty("order_id", orderId);
        }
        int points = Lookup.integer(str(cart, "points"));
        if (points > 0) {
            JsonObject entry = Ledger.add(state, fanId, Ledger.SPENT, -points, 0, "Reward in order " + orderId, "Reward on an item", location);
            entry.addProperty("order_id", orderId);
            entry.addProperty("reward_id", str(cart, "reward_id"));
        }
        String address = "";
        JsonObject shipping = obj("id", "", "name", "", "phone", "", "address_line_1", "", "display_address", "");
        try {
            if (!str(cart, "selected_address").isEmpty()) {
                JsonObject chosen = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(str(cart, "selected_address")),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                address = str(chosen, "display_address");
                shipping = obj("id", str(chosen, "shipping_id"), "name", Lookup.fanName(state, fanId), "phone", "",
                        "address_line_1", address, "display_address", address);
            }
        } catch (Exception ignored) {
            // an address that cannot be read leaves the order without one
        }
        JsonObject order = cart.deepCopy();
        order.addProperty("id", orderId);
        order.addProperty("cart_id", str(cart, "id"));
        order.add("items", items);
        order.addProperty("payment_mode", mode.equals("wallet") ? "Wallet" : "Card");
        order.addProperty("transaction_id", "TXN" + orderId);
        order.addProperty("transaction_status", "paid");
        order.addProperty("status", "0");
        order.addProperty("created", Lookup.now());
        order.addProperty("order_time", Lookup.epochSeconds());
        order.addProperty("address", address);
        order.add("shipping", shipping);
        order.remove("selected_address");
        Lookup.list(state, "orders").add(order);
        cart.addProperty("order_id", orderId);
        return order;
    }

    private static String currencyField(JsonObject location, String key) {
        return location == null ? "" : str(Lookup.sub(location, "Currency"), key);
    }

    /** The fan's placed orders, newest first (a tab's only when apptab_id names one): {"orders": [...]}. */
    static BackendServer.Reply orderHistory(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        String apptabId = request.param("apptab_id", "");
        List<JsonObject> newestFirst = new ArrayList<>();
        for (JsonObject order : Lookup.objects(state.get("orders"))) {
            if (fanId == null || !str(order, "fan_id").equals(fanId)
                    || !apptabId.isEmpty() && !apptabId.equals("0") && !str(order, "apptab_id").equals(apptabId)) {
                continue;
            }
            JsonObject location = Lookup.location(state, request, str(order, "location_id"));
            JsonObject head = obj("id", str(order, "id"), "apptab_id", str(order, "apptab_id"), "location_id", str(order, "location_id"),
                    "customer_id", "", "fan_id", fanId, "amount", Lookup.money(Lookup.num(order, "sub_total")), "order_time", str(order, "created"),
                    "shipping_address_id", str(Lookup.sub(order, "shipping"), "id"), "order_discount", Lookup.money(Lookup.num(order, "discount")),
                    "coupon_discount", "0.00", "package_fee", Lookup.money(Lookup.num(order, "package_fee")), "package_tax", "0.00",
                    "delivery_charge", Lookup.money(Lookup.num(order, "delivery_charge")), "order_tax", Lookup.money(Lookup.num(order, "tax")),
                    "delivery_tax", "0.00", "order_total", Lookup.money(Lookup.num(order, "total")), "order_processed", "0",
                    "status", str(order, "status"), "language", str(order, "language"), "platform", str(order, "platform"),
                    "source", str(order, "source"), "mobapp_id", str(Lookup.sub(Lookup.appData(state, request), "Mobapp"), "id"),
                    "ordertype", str(order, "ordertype"), "order_html_id", "", "email", "", "deleted", "0",
                    "transaction_id", str(order, "transaction_id"), "transaction_status", str(order, "transaction_status"), "deleted_date", "",
                    "modified", str(order, "created"), "created", str(order, "created"), "special_instruction", "",
                    "transaction_type", str(order, "payment_mode"));
            JsonArray items = new JsonArray();
            for (JsonObject line : Lookup.objects(order.get("items"))) {
                JsonArray attributes = new JsonArray();
                for (JsonObject addon : Lookup.objects(line.get("addons"))) {
                    attributes.add(obj("Attribute", obj("id", str(addon, "attribute_id"), "name", str(addon, "attribute_name")),
                            "AttributeOptions", obj("id", str(addon, "attribute_option_id"), "attribute_id", str(addon, "attribute_id"),
                                    "name", str(addon, "attribute_option_name"), "price", str(addon, "attribute_option_price"))));
                }
                items.add(obj("OrdersItem", orderItem(order, line), "name", str(line, "name"), "Attributes", attributes));
            }
            JsonObject shipping = Lookup.sub(order, "shipping");
            newestFirst.add(0, obj("Order", head,
                    "Location", obj("id", str(order, "location_id"), "name", Lookup.locationName(location),
                            "Currency", location == null ? new JsonObject() : Lookup.sub(location, "Currency")),
                    "shippingAddressDetails", obj("id", str(shipping, "id"), "name", str(shipping, "name"), "phone", str(shipping, "phone"),
                            "address_line_1", str(shipping, "address_line_1"), "display_address", str(shipping, "display_address")),
                    "Item", items));
        }
        JsonArray orders = new JsonArray();
        newestFirst.forEach(orders::add);
        return BackendServer.Reply.json(200, obj("orders", orders));
    }

    private static JsonObject orderItem(JsonObject order, JsonObject line) {
        return obj("id", str(line, "id"), "order_id", str(order, "id"), "catalog_id", str(line, "catalog_id"),
                "item_id", str(line, "item_id"), "name", str(line, "name"), "quantity", str(line, "quantity"),
                "price", Lookup.money(Lookup.num(line, "price")), "discount", Lookup.money(Lookup.num(line, "discount")),
                "coupon_discount", "0.00", "coupon_id", "", "discounted_price", Lookup.money(Lookup.num(line, "discounted_price")),
                "special_instruction", str(line, "special_instruction"), "tax", str(line, "tax"),
                "tax_amount", Lookup.money(Lookup.num(line, "tax_amount")), "free_item", str(line, "free_item").isEmpty() ? "0" : str(line, "free_item"),
                "deleted", "0", "deleted_date", "", "top_section_id", str(line, "top_section_id"), "top_section_name", str(line, "top_section_name"));
    }

    /** One order with its charges, payment and items. */
    static BackendServer.Reply orderDetail(BackendServer.Request request, JsonObject state) {
        String orderId = request.param("order_id", "");
        JsonObject order = null;
        for (JsonObject candidate : Lookup.objects(state.get("orders"))) {
            if (str(candidate, "id").equals(orderId)) {
                order = candidate;
            }
        }
        if (order == null) {
            return Lookup.reply(404, "0", "No such order.");
        }
        JsonObject location = Lookup.location(state, request, str(order, "location_id"));
        JsonArray payment = new JsonArray();
        payment.add(obj("label", str(order, "payment_mode"), "value", Lookup.money(Lookup.num(order, "total"))));
        JsonArray status = new JsonArray();
        status.add(obj("label", "Order placed", "value", str(order, "created")));
        JsonObject head = obj("id", str(order, "id"), "amount", Lookup.money(Lookup.num(order, "sub_total")),
                "order_discount", Lookup.money(Lookup.num(order, "discount")), "order_tax", Lookup.money(Lookup.num(order, "tax")),
                "order_total", Lookup.money(Lookup.num(order, "total")), "payment_mode", str(order, "payment_mode"),
                "transaction_type", str(order, "payment_mode"), "points", str(order, "points"),
                "redemption_value", Lookup.money(Lookup.num(order, "reward_value")), "coupon_discount", "0.00",
                "order_time", order.get("order_time").getAsInt(), "start_time", str(order, "slot_time"), "end_time", "",
                "partial_wallet_payment", "0", "partial_amount", "0", "partial_paid_amount", "0", "partial_payment", "0",
                "gratuity", "0", "ordertype", str(order, "ordertype"), "charges", order.get("charges"), "payment_methods", payment,
                "final_status", status, "cod_charge", "0", "order_on_date", str(order, "slot_date").isEmpty() ? str(order, "created") : str(order, "slot_date"),
                "conv_fee", "0", "package_tax", "0.00", "wallet_code", "", "redemption_code", "",
                "package_fee", Lookup.money(Lookup.num(order, "package_fee")), "delivery_tax", "0.00",
                "delivery_charge", Lookup.money(Lookup.num(order, "delivery_charge")));
        JsonArray items = new JsonArray();
        for (JsonObject line : Lookup.objects(order.get("items"))) {
            JsonObject row = orderItem(order, line);
            JsonArray addons = new JsonArray();
            for (JsonObject addon : Lookup.objects(line.get("addons"))) {
                JsonObject copy = addon.deepCopy();
                copy.addProperty("orders_items_id", str(line, "id"));
                addons.add(copy);
            }
            row.add("OrdersItemsAddon", addons);
            // the menu item as the menu gives it (the detail screen reads its veg mark)
            JsonObject[] menuItem = location == null ? null : findItem(state, location, null, str(line, "item_id"));
            row.add("Item", menuItem != null ? menuItem[0].deepCopy() : obj("id", str(line, "item_id"), "name", str(line, "name"), "is_veg", ""));
            items.add(row);
        }
        return BackendServer.result("1", obj("Order", head,
                "Location", obj("name", Lookup.locationName(location), "address1", location == null ? "" : str(location, "address1"),
                        "id", str(order, "location_id"), "phone", location == null ? "" : str(location, "phone"),
                        "countryCode", location == null ? "" : str(Lookup.sub(location, "Country"), "calling_code"),
                        "address_line_1", location == null ? "" : str(location, "address1"), "currency", currencyField(location, "symbol")),
                "ShippingAddress", obj("address", str(order, "address")),
                "OrdersItem", items));
    }

    // ---- subscriptions ---------------------------------------------------------------------

    /** The subscription plans of an item (state "item_plans") and the slots subscriptions use. */
    static BackendServer.Reply itemPlans(BackendServer.Request request, JsonObject state) {
        JsonArray plans = Lookup.child(state, "item_plans").has(request.param("item_id", ""))
                ? Lookup.child(state, "item_plans").getAsJsonArray(request.param("item_id", "")) : new JsonArray();
        if (plans.size() == 0) {
            return answer("0", "This item has no subscription plans.");
        }
        return answer("1", "", "data", obj("plans", plans,
                "slots", str(Lookup.child(state, "order_settings"), "subscription_slots")));
    }

    private static JsonObject plan(JsonObject state, String itemId, String planName) {
        for (JsonObject plan : Lookup.objects(Lookup.child(state, "item_plans").get(itemId))) {
            if (str(plan, "plan_name").equalsIgnoreCase(planName) || str(plan, "plan_id").equals(planName)) {
                return plan;
            }
        }
        return null;
    }

    private static Date parseDate(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /** Order dates from start to end by the interval (days / weeks / months / years, or weekly_json day -> quantity). */
    private static JsonArray scheduleOrders(JsonObject state, Date start, Date end, String type, int every, JsonObject weekly,
                                            String quantity, String slot) {
        JsonArray orders = new JsonArray();
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        String time = slot.matches("\\d{1,2}:\\d{2}.*") ? slot.substring(0, slot.indexOf(':') + 3) + ":00" : null;
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        while (!day.getTime().after(end) && orders.size() < 366) {
            String qty = quantity;
            boolean take = true;
            if (weekly != null) {
                int iso = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                qty = str(weekly, String.valueOf(iso));
                take = !qty.isEmpty() && Lookup.integer(qty) > 0;
            }
            if (take) {
                String date = time == null ? stamp.format(day.getTime()) : dayFormat.format(day.getTime()) + " " + (time.length() == 7 ? "0" + time : time);
                orders.add(obj("id", Lookup.nextId(state, "subscription_order", 20001), "order_date", date, "order_status", "active",
                        "quantity", qty, "slot", slot));
            }
            if (weekly != null || type.startsWith("day")) {
                day.add(Calendar.DAY_OF_YEAR, weekly != null ? 1 : every);
            } else if (type.startsWith("week")) {
                day.add(Calendar.WEEK_OF_YEAR, every);
            } else if (type.startsWith("month")) {
                day.add(Calendar.MONTH, every);
            } else {
                day.add(Calendar.YEAR, every);
            }
        }
        return orders;
    }

    /** A subscription of an item on one of its plans, with its orders scheduled; status "200" when made. */
    static BackendServer.Reply createSubscription(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        String itemId = request.param("item_id", "");
        JsonObject plan = plan(state, itemId, request.param("plan_name", ""));
        Date start = parseDate(request.param("start_date", ""));
        if (fanId == null) {
            return answer("0", "Please sign in to subscribe.");
        }
        if (plan == null) {
            return answer("0", "This plan is not available for the item.");
        }
        if (start == null) {
            return answer("0", "Choose a start date.");
        }
        JsonObject setting = Lookup.sub(plan, "Setting");
        Date end = parseDate(request.param("end_date", ""));
        if (end == null) {
            Calendar last = Calendar.getInstance();
            last.setTime(start);
            last.add(Calendar.DAY_OF_YEAR, Math.max(1, Lookup.integer(str(setting, "max_days"))) - 1);
            end = last.getTime();
        }
        if (end.before(start)) {
            return answer("0", "The end date is before the start date.");
        }
        String quantity = request.param("quantity", "1");
        int maxQty = Lookup.integer(str(setting, "max_orderable_quantity"));
        if (maxQty > 0 && Lookup.integer(quantity) > maxQty) {
            return answer("0", "You can order at most " + maxQty + " at a time.");
        }
        JsonObject weekly = null;
        if (!request.param("weekly_json", "").isEmpty()) {
            try {
                weekly = JsonParser.parseString(request.param("weekly_json")).getAsJsonObject();
            } catch (Exception e) {
                return answer("0", "The weekly plan could not be read.");
            }
        }
        JsonObject location = Lookup.location(state, request, request.param("location_id", ""));
        JsonObject[] item = location == null ? null : findItem(state, location, null, itemId);
        if (item == null) {
            return answer("0", "This item is not sold at the outlet.");
        }
        JsonObject address;
        try {
            address = JsonParser.parseString(request.param("ShippingAddress", "{}")).getAsJsonObject();
        } catch (Exception e) {
            address = new JsonObject();
        }
        JsonObject saved = null;
        for (JsonObject candidate : Lookup.objects(Lookup.child(state, "shipping_addresses").get(fanId))) {
            if (!str(address, "id").isEmpty() && str(candidate, "shipping_id").equals(str(address, "id"))) {
                saved = candidate;
            }
        }
        if (saved != null) {
            // a saved address is sent by its id alone
            address = obj("id", str(saved, "shipping_id"), "address_line_1", str(saved, "display_address"),
                    "display_address", str(saved, "display_address"), "latitude", Lookup.num(saved, "latitude"),
                    "longitude", Lookup.num(saved, "longitude"), "city", str(saved, "city"), "zipcode", str(saved, "postal"));
        } else {
            if (str(address, "id").isEmpty()) {
                address.addProperty("id", Lookup.nextId(state, "address", 401));
            }
            Lookup.list(Lookup.child(state, "shipping_addresses"), fanId).add(obj("shipping_id", str(address, "id"),
                    "display_address", str(address, "address_line_1").isEmpty() ? str(address, "display_address") : str(address, "address_line_1"),
                    "latitude", Lookup.num(address, "latitude"), "longitude", Lookup.num(address, "longitude"), "city", str(address, "city"),
                    "postal", str(address, "zipcode")));
        }
        String slot = request.param("slots", "");
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JsonArray orders = scheduleOrders(state, start, end, request.param("interval_type", "days"),
                Math.max(1, Lookup.integer(request.param("interval_duration", "1"))), weekly, quantity, slot);
        if (orders.size() == 0) {
            return answer("0", "No delivery falls in the chosen dates.");
        }
        String id = Lookup.nextId(state, "subscription", 3001);
        JsonObject subscription = obj("id", id, "fan_id", fanId, "item_id", itemId, "item_name", str(item[0], "name"),
                "item_price", str(item[0], "price"), "location_id", str(location, "id"), "plan_id", str(plan, "plan_id"),
                "plan_name", str(plan, "plan_name"), "start_date", stamp.format(start), "end_date", stamp.format(end),
                "interval_type", request.param("interval_type", "days"), "interval_duration", request.param("interval_duration", "1"),
                "weekly_json", request.param("weekly_json", ""), "quantity", quantity, "slots", slot,
                "subscription_price", str(setting, "subscription_price"), "subscription_status", "active",
                "created", Lookup.epochSeconds(), "source", request.param("source", ""), "shipping_address", address, "orders", orders);
        Lookup.list(state, "subscriptions").add(subscription);
        JsonObject first = orders.get(0).getAsJsonObject();
        String[] slotTimes = slot.split("-");
        JsonObject details = obj(
                "Subscription", obj("id", id, "start_date", str(subscription, "start_date"), "end_date", str(subscription, "end_date"),
                        "interval_duration", str(subscription, "interval_duration"), "interval_type", str(subscription, "interval_type"),
                        "weekly_json", str(subscription, "weekly_json"), "subscription_price", str(subscription, "subscription_price"),
                        "quantity", quantity, "subscription_status", "active", "created", subscription.get("created").getAsInt(),
                        "SingleSubscriptionOrder", obj("date", str(first, "order_date"), "id", str(first, "id"), "status", "active",
                                "quantity", str(first, "quantity"), "slot_start", slotTimes[0].trim(),
                                "slot_end", slotTimes.length > 1 ? slotTimes[1].trim() : "")),
                "Item", obj("id", itemId, "name", str(item[0], "name"), "price", str(item[0], "price")),
                "SubscriptionPlan", obj("id", str(plan, "plan_id"), "plan_name", str(plan, "plan_name")),
                "ShippingAddress", address);
        JsonObject data = obj("quantity", quantity, "item_id", itemId, "end_date", str(subscription, "end_date"),
                "device_id", request.param("device_id", ""), "plan_name", str(plan, "plan_name"), "start_date", str(subscription, "start_date"),
                "interval_type", str(subscription, "interval_type"), "interval_duration", str(subscription, "interval_duration"),
                "location_id", str(location, "id"), "fan_id", fanId, "slots", slot, "mobapp_id", request.param("mobapp_id", ""),
                "subscription_plan_id", str(plan, "plan_id"), "settings", setting.toString(), "shipping_address_id", str(address, "id"),
                "ShippingAddress", address.toString(), "time_zone", zone(location).getId(), "start_time", slotTimes[0].trim(),
                "end_time", slotTimes.length > 1 ? slotTimes[1].trim() : "", "subscription_price", str(subscription, "subscription_price"),
                "transaction_id", "", "item_name", str(item[0], "name"), "created", Lookup.now(), "SubscriptionDetails", details);
        return answer("200", "Your subscription is active.", "data", data);
    }

    private static JsonObject subscription(JsonObject state, String id) {
        for (JsonObject subscription : Lookup.objects(state.get("subscriptions"))) {
            if (str(subscription, "id").equals(id)) {
                return subscription;
            }
        }
        return null;
    }

    /** A subscription as the app's Subscription entity reads it. */
    private static JsonObject subscriptionHead(JsonObject subscription) {
        return obj("id", str(subscription, "id"), "start_date", str(subscription, "start_date"),
                "end_date", str(subscription, "end_date"), "interval_duration", str(subscription, "interval_duration"),
                "interval_type", str(subscription, "interval_type"), "weekly_json", str(subscription, "weekly_json"),
                "subscription_price", str(subscription, "subscription_price"), "quantity", str(subscription, "quantity"),
                "subscription_status", str(subscription, "subscription_status"), "created", subscription.get("created").getAsInt());
    }

    /** The fan's subscriptions, newest first, each with its item, plan, address and next order. */
    static BackendServer.Reply mySubscriptions(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        List<JsonObject> newestFirst = new ArrayList<>();
        for (JsonObject subscription : Lookup.objects(state.get("subscriptions"))) {
            if (fanId == null || !str(subscription, "fan_id").equals(fanId)) {
                continue;
            }
            JsonObject next = null;
            for (JsonObject order : Lookup.objects(subscription.get("orders"))) {
                if (next == null && !past(order)) {
                    next = order;
                }
            }
            String[] slotTimes = str(subscription, "slots").split("-");
            JsonObject address = Lookup.sub(subscription, "shipping_address");
            newestFirst.add(0, obj(
                    "Subscription", subscriptionHead(subscription),
                    "Item", obj("id", str(subscription, "item_id"), "name", str(subscription, "item_name"), "price", str(subscription, "item_price")),
                    "SubscriptionPlan", obj("id", str(subscription, "plan_id"), "plan_name", str(subscription, "plan_name")),
                    "ShippingAddress", obj("address", str(address, "display_address").isEmpty() ? str(address, "address_line_1") : str(address, "display_address")),
                    "UpcomingOrder", next == null ? new JsonObject() : obj("date", str(next, "order_date"), "id", str(next, "id"),
                            "status", str(next, "order_status"), "quantity", str(next, "quantity"), "slot_start", slotTimes[0].trim(),
                            "slot_end", slotTimes.length > 1 ? slotTimes[1].trim() : "")));
        }
        JsonArray list = new JsonArray();
        newestFirst.forEach(list::add);
        return answer("1", "", "data", obj("Subscriptions", list));
    }

    private static boolean past(JsonObject order) {
        return str(order, "order_date").compareTo(LocalDateTime.now().format(STAMP)) < 0;
    }

    /** The past or upcoming orders of a subscription; an active order whose date has passed is delivered ("pushed"). */
    static BackendServer.Reply subscriptionOrders(BackendServer.Request request, JsonObject state) {
        JsonObject subscription = subscription(state, request.param("subscription_id", ""));
        String fanId = Lookup.fanId(state, request);
        if (subscription == null || fanId != null && !str(subscription, "fan_id").equals(fanId)) {
            return Lookup.reply(404, "0", "No such subscription.");
        }
        boolean wantPast = request.param("order_type", "upcoming").equals("past");
        JsonArray list = new JsonArray();
        for (JsonObject order : Lookup.objects(subscription.get("orders"))) {
            if (past(order) && str(order, "order_status").equals("active")) {
                order.addProperty("order_status", "pushed");
                order.addProperty("main_status", "3");
            }
            if (past(order) != wantPast) {
                continue;
            }
            JsonObject row = obj("FutureOrder", obj("id", str(order, "id"), "order_date", str(order, "order_date"),
                            "order_status", str(order, "order_status"), "quantity", str(order, "quantity")),
                    "Item", obj("id", str(subscription, "item_id"), "name", str(subscription, "item_name"), "price", str(subscription, "item_price")),
                    "Subscription", subscriptionHead(subscription));
            if (!str(order, "main_status").isEmpty()) {
                row.add("Order", obj("id", str(order, "id"), "status", str(order, "main_status")));
            }
            list.add(row);
        }
        return answer("1", "", "data", obj("Orders", list));
    }

    /** Pause, activate or cancel a subscription; its upcoming orders follow. */
    static BackendServer.Reply changeSubscription(BackendServer.Request request, JsonObject state, String status) {
        JsonObject subscription = subscription(state, request.param("subscription_id", ""));
        if (subscription == null) {
            return Lookup.reply(404, "0", "No such subscription.");
        }
        String current = str(subscription, "subscription_status");
        if (current.equals("cancelled")) {
            return Lookup.reply(400, "0", "This subscription is cancelled.");
        }
        subscription.addProperty("subscription_status", status);
        for (JsonObject order : Lookup.objects(subscription.get("orders"))) {
            String orderStatus = str(order, "order_status");
            if (!past(order) && !orderStatus.equals("pushed") && !orderStatus.equals("cancelled")
                    && (status.equals("cancelled") || orderStatus.equals(status.equals("active") ? "paused" : "active"))) {
                order.addProperty("order_status", status);
            }
        }
        return answer("200", "Subscription " + (status.equals("active") ? "resumed" : status) + ".");
    }

    /** Changes the quantity and status (active, paused, cancelled) of one upcoming order. */
    static BackendServer.Reply updateSubscriptionOrder(BackendServer.Request request, JsonObject state) {
        String id = request.param("id", "");
        for (JsonObject subscription : Lookup.objects(state.get("subscriptions"))) {
            for (JsonObject order : Lookup.objects(subscription.get("orders"))) {
                if (!str(order, "id").equals(id)) {
                    continue;
                }
                String status = request.param("order_status", str(order, "order_status"));
                int quantity = Lookup.integer(request.param("quantity", str(order, "quantity")));
                if (past(order) || str(order, "order_status").equals("pushed")) {
                    return Lookup.reply(400, "0", "This order has already been delivered.");
                }
                if (!status.equals("active") && !status.equals("paused") && !status.equals("cancelled") || quantity < 1) {
                    return Lookup.reply(400, "0", "The change is not valid.");
                }
                order.addProperty("order_status", status);
                order.addProperty("quantity", String.valueOf(quantity));
                return answer("200", "Order updated.");
            }
        }
        return Lookup.reply(404, "0", "No such order.");
    }
}
