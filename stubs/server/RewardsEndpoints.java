// The rewards endpoints of the stand-in: loyalty punch cards (the config's Loyality cards, punches
// per fan in state "loyalty_cards"), VIP privileges (state "vip_privileges", "vip_history"),
// reserved cloud bar / urbar rewards (state "reserved_rewards", gifts in "reward_gifts"; the
// rewards are those of the config and of "apptab_data") and e-vouchers (state "evouchers",
// "fan_vouchers").
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Lookup.answer;
import static server.Lookup.obj;
import static server.Lookup.str;

final class RewardsEndpoints {

    private RewardsEndpoints() {
    }

    static void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/loyalities/loyalties_punches.json", RewardsEndpoints::punches);
        routes.put("/loyalities/validates.json", RewardsEndpoints::validatePunches);
        routes.put("/loyalities/redeem.json", RewardsEndpoints::redeemCard);
        routes.put("/v2/fans/get_privilege_list.json", RewardsEndpoints::privileges);
        routes.put("/v2/fans/avail_privilege.json", RewardsEndpoints::availPrivilege);
        routes.put("/v2/fans/privileges_history.json", (request, state) -> privilegeHistory(request, state, null));
        routes.put("/v2/fans/privilege_details_history.json",
                (request, state) -> privilegeHistory(request, state, request.param("privilege_id", "")));
        routes.put("/v1/rewards/reserve_reward.json", AccountEndpoints.withToken(RewardsEndpoints::reserve));
        routes.put("/v1/rewards/get_reserved_reward.json", AccountEndpoints.withToken(RewardsEndpoints::reservedList));
        routes.put("/v1/rewards/reserved_reward_info.json", AccountEndpoints.withToken(RewardsEndpoints::reservedInfo));
        routes.put("/v1/rewards/redeem_reserved_reward.json", AccountEndpoints.withToken(RewardsEndpoints::useReserved));
        routes.put("/v1/rewards/apply_reward_code.json", AccountEndpoints.withToken(RewardsEndpoints::applyGift));
        routes.put("/v1/micros/mobile_available_vouchers.json", (request, state) -> vouchers(request, state, false));
        routes.put("/v1/micros/mobile_voucher_histories.json", (request, state) -> vouchers(request, state, true));
        routes.put("/v1/micros/get_user_voucher.json", RewardsEndpoints::voucher);
        routes.put("/v1/micros/mobile_voucher_redeem.json", RewardsEndpoints::redeemVoucher);
    }

    private static String today() {
        return Lookup.now().substring(0, 10);
    }

    // ---- loyalty punch cards ---------------------------------------------------------------

    /** {card, location} pairs of the config's Loyality cards (a card appears once per outlet). */
    private static List<JsonObject[]> cards(JsonObject state, BackendServer.Request request) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject location : Lookup.locations(state, request)) {
            for (JsonObject card : Lookup.objects(location.get("Loyality"))) {
                out.add(new JsonObject[]{card, location});
            }
        }
        return out;
    }

    private static JsonObject card(JsonObject state, BackendServer.Request request, String cardId) {
        for (JsonObject[] pair : cards(state, request)) {
            if (str(pair[0], "id").equals(cardId)) {
                return pair[0];
            }
        }
        return null;
    }

    private static JsonObject punchRecord(JsonObject state, String fanId, String cardId) {
        JsonObject fanCards = Lookup.child(Lookup.child(state, "loyalty_cards"), fanId);
        JsonObject record = Lookup.child(fanCards, cardId);
        if (!record.has("punches")) {
            record.addProperty("punches", 0);
            record.addProperty("redeemed", 0);
        }
        return record;
    }

    /** "yyyy-MM-dd" as the card list reads dates ("yyyy-MM-dd hh:mm:ss"): the end of that day. */
    private static String fullDate(String date, String time) {
        return date.length() == 10 ? date + " " + time : date;
    }

    /**
     * With punchcard_id: stores the punch count the app kept offline (up to the card's size).
     * Without: the outlet's cards with the fan's punches; a single-use card once redeemed is gone.
     */
    static BackendServer.Reply punches(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        if (fanId == null) {
            return answer(0, "Please sign in to use punch cards.");
        }
        String cardId = request.param("punchcard_id", "");
        if (!cardId.isEmpty()) {
            JsonObject card = card(state, request, cardId);
            if (card == null) {
                return answer(0, "No such punch card.", "punchcard_id", cardId);
            }
            JsonObject record = punchRecord(state, fanId, cardId);
            int kept = Math.min(Lookup.integer(request.param("current_no_of_punches", "0")), Lookup.integer(str(card, "no_of_punches")));
            record.addProperty("punches", Math.max(record.get("punches").getAsInt(), kept));
            return answer(1, "Punches saved.", "punchcard_id", cardId, "current_no_of_punches", record.get("punches").getAsInt());
        }
        String locationId = request.param("location_id", "");
        JsonArray list = new JsonArray();
        List<String> listed = new ArrayList<>();
        for (JsonObject[] pair : cards(state, request)) {
            JsonObject card = pair[0];
            String at = str(Lookup.sub(card, "LoyalitiesLocation"), "location_id");
            boolean here = locationId.isEmpty() || locationId.equals("0") || (at.isEmpty() ? str(pair[1], "id") : at).equals(locationId);
            JsonObject record = punchRecord(state, fanId, str(card, "id"));
            boolean used = card.has("multi_use") && !card.get("multi_use").getAsBoolean() && record.get("redeemed").getAsInt() > 0;
            if (!here || used || listed.contains(str(card, "id"))) {
                continue;
            }
            listed.add(str(card, "id"));
            JsonObject view = card.deepCopy();
            view.addProperty("valid_from", fullDate(str(card, "valid_from"), "00:00:00"));
            view.addProperty("valid_thru", fullDate(str(card, "valid_thru"), "23:59:59"));
            view.addProperty("current_no_of_punches", String.valueOf(record.get("punches").getAsInt()));
            list.add(view);
        }
        return answer(1, list.size() == 0 ? "No punch cards here yet." : "", "Loyality", list);
    }

    /** The code mode of the app config: 0 / 3 secret code, 1 / 2 / 4 QR code, 5 none. */
    private static String codeMode(JsonObject state, BackendServer.Request request) {
        return str(Lookup.settings(state, request), "isQRCodeLoyalty");
    }

    /** Punches up to current_no_of_punches when the outlet's secret code (typed, or scanned as bar_code) matches. */
    static BackendServer.Reply validatePunches(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        JsonObject card = card(state, request, request.param("punchcard_id", ""));
        if (fanId == null || card == null) {
            return validated("0", fanId == null ? "Please sign in to use punch cards." : "No such punch card.");
        }
        String code = request.param("bar_code", request.param("secret_code", "")).trim();
        boolean noCode = codeMode(state, request).equals("5") && code.equals("0");
        if (!noCode && !code.equals(str(card, "secret_code"))) {
            return validated("0", "The code is not valid.");
        }
        String from = str(card, "valid_from");
        String thru = str(card, "valid_thru");
        if (!from.isEmpty() && today().compareTo(from) < 0 || !thru.isEmpty() && today().compareTo(fullDate(thru, "23:59:59")) > 0) {
            return validated("0", "This card is not valid today.");
        }
        JsonObject record = punchRecord(state, fanId, str(card, "id"));
        int size = Lookup.integer(str(card, "no_of_punches"));
        int wanted = Math.min(Lookup.integer(request.param("current_no_of_punches", "0")), size);
        if (wanted <= record.get("punches").getAsInt()) {
            return validated("0", record.get("punches").getAsInt() >= size ? "Your card is full. Redeem it first." : "Punch the card first.");
        }
        record.addProperty("punches", wanted);
        record.addProperty("updated", Lookup.now());
        return validated("1", wanted >= size ? "Your card is full!" : "Punch card validated.",
                "punchcard_id", str(card, "id"), "current_no_of_punches", wanted);
    }

    /** A validates or redeem answer: the scanned-code paths show result.msg, the others read only the status. */
    private static BackendServer.Reply validated(String status, String message, Object... extra) {
        Object[] all = java.util.Arrays.copyOf(extra, extra.length + 2);
        all[extra.length] = "msg";
        all[extra.length + 1] = message;
        return answer(status, message, all);
    }

    /** A full card is redeemed with the redemption code (or, in the no-code modes 3 to 5, "0"); it starts over. */
    static BackendServer.Reply redeemCard(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        JsonObject card = card(state, request, request.param("punchcard_id", ""));
        if (fanId == null || card == null) {
            return validated("0", fanId == null ? "Please sign in to use punch cards." : "No such punch card.");
        }
        String code = request.param("bar_code", request.param("secret_code", "")).trim();
        boolean noCode = code.equals("0") && "345".contains(codeMode(state, request)) && !codeMode(state, request).isEmpty();
        if (!noCode && !code.equals(str(card, "secret_code_redemption"))) {
            return validated("0", "The code is not valid.");
        }
        JsonObject record = punchRecord(state, fanId, str(card, "id"));
        if (record.get("punches").getAsInt() < Lookup.integer(str(card, "no_of_punches"))) {
            return validated("0", "Your card is not full yet.");
        }
        record.addProperty("punches", 0);
        record.addProperty("redeemed", record.get("redeemed").getAsInt() + 1);
        record.addProperty("updated", Lookup.now());
        return answer("1", str(card, "gift_message").isEmpty() ? "Enjoy your reward!" : str(card, "gift_message"),
                "punchcard_id", str(card, "id"));
    }

    // ---- VIP privileges --------------------------------------------------------------------

    /** A fan is a member when the account endpoints gave it a VipGroup (or membership_status true). */
    private static boolean member(JsonObject state, String fanId) {
        JsonObject fan = Lookup.fan(state, fanId);
        return fan != null && (fan.has("VipGroup") && fan.get("VipGroup").isJsonObject()
                || fan.has("membership_status") && fan.get("membership_status").getAsBoolean());
    }

    private static boolean offered(JsonObject state, JsonObject privilege, String fanId, String locationId) {
        JsonObject fan = Lookup.fan(state, fanId);
        String group = fan == null ? "" : str(Lookup.sub(fan, "VipGroup"), "id");
        return Lookup.listed(str(privilege, "location_ids"), locationId)
                && (str(privilege, "group_ids").isEmpty() || Lookup.listed(str(privilege, "group_ids"), group));
    }

    private static JsonObject privilege(JsonObject state, String id) {
        for (JsonObject privilege : Lookup.objects(state.get("vip_privileges"))) {
            if (str(privilege, "id").equals(id)) {
                return privilege;
            }
        }
        return null;
    }

    /** The privileges of the fan's membership at the outlet (type 0 standard, else premium). */
    static BackendServer.Reply privileges(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        JsonArray list = new JsonArray();
        if (fanId != null && member(state, fanId)) {
            for (JsonObject privilege : Lookup.objects(state.get("vip_privileges"))) {
                if (offered(state, privilege, fanId, request.param("location_id", ""))) {
                    list.add(obj("id", str(privilege, "id"), "name", str(privilege, "name"), "short_description", str(privilege, "short_description"),
                            "description", str(privilege, "description"), "icon", str(privilege, "icon"), "type", Lookup.integer(str(privilege, "type"))));
                }
            }
        }
        return answer(1, list.size() == 0 ? "No privileges for your membership here." : "", "data", list);
    }

    /** Uses a privilege at an outlet, at most daily_limit times a day. */
    static BackendServer.Reply availPrivilege(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        String locationId = request.param("location_id", "");
        JsonObject privilege = privilege(state, request.param("privilege_id", ""));
        JsonObject location = Lookup.location(state, request, locationId);
        if (fanId == null || !member(state, fanId)) {
            return answer(0, "Privileges are for members only.");
        }
        if (privilege == null || location == null || !offered(state, privilege, fanId, locationId)) {
            return answer(0, "This privilege is not offered at this outlet.");
        }
        int limit = Math.max(1, Lookup.integer(str(privilege, "daily_limit")));
        int usedToday = 0;
        JsonArray history = Lookup.list(state, "vip_history");
        for (JsonObject used : Lookup.objects(history)) {
            if (str(used, "fan_id").equals(fanId) && str(used, "privilege_id").equals(str(privilege, "id"))
                    && str(used, "created").startsWith(today())) {
                usedToday++;
            }
        }
        if (usedToday >= limit) {
            return answer(0, "You have already used this privilege today.");
        }
        String transaction = "VIP" + Lookup.nextId(state, "vip_transaction", 100001);
        String message = "Enjoy your " + str(privilege, "name") + "!";
        history.add(obj("id", Lookup.nextId(state, "vip_history", 1), "fan_id", fanId, "privilege_id", str(privilege, "id"),
                "privilege_name", str(privilege, "name"), "short_description", str(privilege, "short_description"),
                "icon", str(privilege, "icon"), "created", Lookup.now(), "transaction_id", transaction,
                "location_id", locationId, "location_name", Lookup.locationName(location)));
        return answer(1, message, "data", obj("date_time", Lookup.now(), "transaction_id", transaction, "message", message,
                "location", Lookup.locationName(location)));
    }

    /** The fan's used privileges, newest first, page counter (1, 2 ...) of 10 (one privilege's when privilegeId is set); a row's id is its privilege's. */
    static BackendServer.Reply privilegeHistory(BackendServer.Request request, JsonObject state, String privilegeId) {
        String fanId = Lookup.fanId(state, request);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject used : Lookup.objects(state.get("vip_history"))) {
            if (str(used, "fan_id").equals(fanId) && (privilegeId == null || str(used, "privilege_id").equals(privilegeId))) {
                rows.add(0, used);
            }
        }
        int from = Math.max(0, Lookup.integer(request.param("counter", "1")) - 1) * 10;
        JsonArray page = new JsonArray();
        for (int i = from; i < rows.size() && i < from + 10; i++) {
            JsonObject used = rows.get(i);
            page.add(obj("id", str(used, "privilege_id"), "privilege_name", str(used, "privilege_name"), "short_description", str(used, "short_description"),
                    "icon", str(used, "icon"), "created", str(used, "created"), "transaction_id", str(used, "transaction_id"),
                    "location_name", str(used, "location_name")));
        }
        return answer(1, page.size() == 0 ? "No history yet." : "", "data", page);
    }

    // ---- reserved (cloud bar / urbar) rewards ----------------------------------------------

    private static BackendServer.Reply refuse(String message) {
        return Lookup.reply(400, 0, message);
    }

    private static boolean moneyReward(JsonObject reward) {
        return Lookup.integer(str(reward, "redemption_via")) == 1;
    }

    private static double price(JsonObject reward) {
        return Lookup.num(reward, str(reward, "redemption_money").isEmpty() ? "redemption_points" : "redemption_money");
    }

    /** A reserved reward as the reserved lists read it: the reward's fields with its code and what is left. */
    private static JsonObject reservedView(JsonObject state, BackendServer.Request request, JsonObject reserved) {
        JsonObject reward = Lookup.reward(state, request, str(reserved, "reward_id"));
        JsonObject view = reward == null ? new JsonObject() : reward.deepCopy();
        view.remove("RewardItems");
        view.addProperty("id", str(reserved, "reward_id"));
        view.addProperty("reward_code", str(reserved, "reward_code"));
        view.addProperty("quantity", reserved.get("quantity").getAsInt());
        view.addProperty("quantity_remaining", reserved.get("quantity_remaining").getAsInt());
        view.addProperty("urbar_category", Lookup.category(state, str(reserved, "reward_id")));
        view.addProperty("is_available", reserved.get("quantity_remaining").getAsInt() > 0);
        view.addProperty("is_expired", false);
        view.addProperty("source", str(reserved, "source"));
        view.addProperty("available_date_time", str(reserved, "created"));
        return view;
    }

    private static JsonObject newReserved(JsonObject state, String fanId, String rewardId, int quantity, String locationId, String source) {
        JsonObject reserved = obj("id", Lookup.nextId(state, "reserved", 1), "fan_id", fanId, "reward_id", rewardId,
                "reward_code", Lookup.newCode(10, Lookup.child(state, "reward_gifts")), "quantity", quantity,
                "quantity_remaining", quantity, "location_id", locationId, "source", source, "created", Lookup.now());
        Lookup.list(state, "reserved_rewards").add(reserved);
        return reserved;
    }

    private static JsonObject findReserved(JsonObject state, String fanId, String rewardCode, String rewardId) {
        for (JsonObject reserved : Lookup.objects(state.get("reserved_rewards"))) {
            if (!str(reserved, "fan_id").equals(fanId)) {
                continue;
            }
            if (!rewardCode.isEmpty() ? str(reserved, "reward_code").equals(rewardCode)
                    : str(reserved, "reward_id").equals(rewardId) && reserved.get("quantity_remaining").getAsInt() > 0) {
                return reserved;
            }
        }
        return null;
    }

    /** Buys a reward to keep (a bottle of quantity servings) with wallet money or points. */
    static BackendServer.Reply reserve(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        JsonObject reward = Lookup.reward(state, request, request.param("reward_id", ""));
        if (fanId == null) {
            return refuse("Please sign in to reserve.");
        }
        if (reward == null) {
            return refuse("This reward is no longer available.");
        }
        String locationId = request.param("location_id", "");
        if (!locationId.isEmpty() && (!Lookup.listed(str(reward, "available_location_id"), locationId)
                || !str(reward, "unavailable_location").isEmpty() && Lookup.listed(str(reward, "unavailable_location"), locationId))) {
            return refuse("This reward is not available at the chosen outlet.");
        }
        boolean money = moneyReward(reward);
        double cost = price(reward);
        if (cost > (money ? Ledger.money(state, fanId) : Ledger.points(state, fanId))) {
            return refuse(money ? "Your wallet balance is too low. Add money to reserve this." : "You do not have enough points to reserve this.");
        }
        JsonObject location = Lookup.location(state, request, locationId);
        int quantity = Math.max(1, Lookup.integer(str(reward, "quantity")));
        JsonObject reserved = newReserved(state, fanId, str(reward, "id"), quantity, locationId, "reserve");
        JsonObject entry = Ledger.add(state, fanId, Ledger.SPENT, money ? 0 : -(int) cost, money ? -cost : 0,
                "Reserved: " + str(reward, "title"), quantity + " " + str(reward, "prefix"), location);
        entry.addProperty("reward_id", str(reward, "id"));
        entry.addProperty("redeem_id", str(reserved, "reward_code"));
        return answer(1, str(reward, "title"), "data", obj("redeem_id", str(reserved, "reward_code"),
                "bar_code", Lookup.codeImage(str(reserved, "reward_code")), "reward_code", str(reserved, "reward_code"),
                "quantity_remaining", quantity, "reward", reservedView(state, request, reserved)));
    }

    /** The fan's reserved rewards (at the outlet when location_id is sent), as data.reward_list. */
    static BackendServer.Reply reservedList(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        String locationId = request.param("location_id", "");
        JsonArray list = new JsonArray();
        for (JsonObject reserved : Lookup.objects(state.get("reserved_rewards"))) {
            if (str(reserved, "fan_id").equals(fanId)
                    && (locationId.isEmpty() || str(reserved, "location_id").isEmpty() || str(reserved, "location_id").equals(locationId))) {
                list.add(reservedView(state, request, reserved));
            }
        }
        return answer(1, list.size() == 0 ? "Nothing reserved yet." : "", "data", obj("reward_list", list));
    }

    static BackendServer.Reply reservedInfo(BackendServer.Request request, JsonObject state) {
        JsonObject reserved = findReserved(state, String.valueOf(Lookup.fanId(state, request)),
                request.param("reward_code", ""), request.param("reward_id", ""));
        if (reserved == null) {
            return refuse("This reward is not in your reserve.");
        }
        int left = reserved.get("quantity_remaining").getAsInt();
        return answer(1, left > 0 ? "" : "Nothing is left of this reward.", "data", reservedView(state, request, reserved));
    }

    /** Consumes servings of a reserved reward at an outlet, or turns them into a gift code (avail_type gift). */
    static BackendServer.Reply useReserved(BackendServer.Request request, JsonObject state) {
        String fanId = String.valueOf(Lookup.fanId(state, request));
        JsonObject reserved = findReserved(state, fanId, request.param("reward_code", ""), request.param("reward_id", ""));
        int quantity = Lookup.integer(request.param("quantity", "0"));
        if (reserved == null) {
            return refuse("This reward is not in your reserve.");
        }
        int left = reserved.get("quantity_remaining").getAsInt();
        if (quantity < 1 || quantity > left) {
            return refuse(left == 0 ? "Nothing is left of this reward." : "Choose between 1 and " + left + ".");
        }
        JsonObject reward = Lookup.reward(state, request, str(reserved, "reward_id"));
        String title = reward == null ? "reward" : str(reward, "title");
        String locationId = request.param("location_id", "");
        JsonObject location = Lookup.location(state, request, locationId);
        boolean gift = request.param("avail_type", "consume").equals("gift");
        if (!gift && location == null) {
            return refuse("Choose the outlet you are at.");
        }
        reserved.addProperty("quantity_remaining", left - quantity);
        JsonArray uses = Lookup.list(reserved, "uses");
        if (gift) {
            JsonObject gifts = Lookup.child(state, "reward_gifts");
            String code = Lookup.newCode(10, gifts);
            gifts.add(code, obj("code", code, "fan_id", fanId, "reward_id", str(reserved, "reward_id"), "quantity", quantity,
                    "location_id", locationId, "used", false, "created", Lookup.now()));
            uses.add(obj("type", "gift", "quantity", quantity, "code", code, "created", Lookup.now()));
            return answer(1, "Share the code " + code + " to gift " + quantity + " of " + title + ".",
                    "data", obj("redeem_id", code, "qr_code", Lookup.codeImage(code), "bar_code", Lookup.codeImage(code)));
        }
        String redeemId = Lookup.nextId(state, "redeem", 5001);
        uses.add(obj("type", "consume", "quantity", quantity, "redeem_id", redeemId, "location_id", locationId, "created", Lookup.now()));
        return answer(1, "Enjoy " + quantity + " of " + title + " at " + Lookup.locationName(location) + "!",
                "data", obj("redeem_id", redeemId, "qr_code", Lookup.codeImage("R" + redeemId), "bar_code", Lookup.codeImage("R" + redeemId)));
    }

    /** Takes a gift code of another fan into the caller's reserve. */
    static BackendServer.Reply applyGift(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        JsonObject gifts = Lookup.child(state, "reward_gifts");
        String code = request.param("reward_code", "").trim().toUpperCase(Locale.US);
        JsonObject gift = gifts.has(code) ? gifts.getAsJsonObject(code) : null;
        if (fanId == null || gift == null) {
            return refuse("This gift code is not valid.");
        }
        if (gift.get("used").getAsBoolean()) {
            return refuse("This gift code has already been used.");
        }
        if (str(gift, "fan_id").equals(fanId)) {
            return refuse("You cannot take your own gift.");
        }
        gift.addProperty("used", true);
        gift.addProperty("used_by", fanId);
        JsonObject reserved = newReserved(state, fanId, str(gift, "reward_id"), gift.get("quantity").getAsInt(),
                str(gift, "location_id"), "gift");
        JsonObject view = reservedView(state, request, reserved);
        return answer(1, "You received " + gift.get("quantity").getAsInt() + " of " + str(view, "title") + " from "
                        + Lookup.fanName(state, str(gift, "fan_id")) + ".",
                "location_id", str(gift, "location_id").isEmpty() ? "0" : str(gift, "location_id"), "data", view);
    }

    // ---- e-vouchers ------------------------------------------------------------------------

    /** The fan's vouchers; templates marked issue_to_all are issued to a fan on its first look. */
    private static List<JsonObject> fanVouchers(JsonObject state, String fanId) {
        JsonArray all = Lookup.list(state, "fan_vouchers");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject voucher : Lookup.objects(all)) {
            if (str(voucher, "fan_id").equals(fanId)) {
                mine.add(voucher);
            }
        }
        for (JsonObject template : Lookup.objects(state.get("evouchers"))) {
            boolean issued = false;
            for (JsonObject voucher : mine) {
                issued |= str(voucher, "voucher_id").equals(str(template, "voucher_id"));
            }
            if (!issued && template.has("issue_to_all") && template.get("issue_to_all").getAsBoolean()) {
                long now = Lookup.epochSeconds();
                int days = Lookup.integer(str(template, "valid_days"));
                JsonObject voucher = obj("fan_voucher_id", Lookup.nextId(state, "fan_voucher", 60001), "fan_id", fanId,
                        "voucher_id", str(template, "voucher_id"), "voucher_code", Lookup.newCode(8, null), "purchased_date", now,
                        "expiry_date", days > 0 ? now + days * 86400L : 0, "is_redeemed", false, "redeemed_date", 0,
                        "redeemed_location_id", "", "transaction_id", "");
                all.add(voucher);
                mine.add(voucher);
            }
        }
        return mine;
    }

    private static JsonObject template(JsonObject state, String voucherId) {
        for (JsonObject template : Lookup.objects(state.get("evouchers"))) {
            if (str(template, "voucher_id").equals(voucherId)) {
                return template;
            }
        }
        return new JsonObject();
    }

    private static boolean expired(JsonObject voucher) {
        long expiry = voucher.get("expiry_date").getAsLong();
        return expiry > 0 && expiry < Lookup.epochSeconds();
    }

    /** Open vouchers (data.vouchers) or, for history, the redeemed and expired ones. */
    static BackendServer.Reply vouchers(BackendServer.Request request, JsonObject state, boolean history) {
        String fanId = Lookup.fanId(state, request);
        if (fanId == null) {
            return answer(1, "Please sign in to see your vouchers.", "data", obj("vouchers", new JsonArray()));
        }
        JsonArray list = new JsonArray();
        for (JsonObject voucher : fanVouchers(state, fanId)) {
            boolean done = voucher.get("is_redeemed").getAsBoolean() || expired(voucher);
            if (done != history) {
                continue;
            }
            JsonObject t = template(state, str(voucher, "voucher_id"));
            JsonObject location = Lookup.location(state, request, str(voucher, "redeemed_location_id"));
            JsonObject row = obj("fan_voucher_id", str(voucher, "fan_voucher_id"), "voucher_id", str(voucher, "voucher_id"),
                    "image", str(t, "image"), "title", str(t, "title"), "short_description", str(t, "short_description"),
                    "description", str(t, "description"), "voucher_type", str(t, "voucher_type"), "discount_type", str(t, "discount_type"),
                    "voucher_value", str(t, "voucher_value"), "discount_max_amount", str(t, "discount_max_amount"), "quantity", "1",
                    "expiry_date", voucher.get("expiry_date").getAsLong(), "redeemed_date", voucher.get("redeemed_date").getAsLong(),
                    "currency_label", str(t, "currency_label"), "voucher_code", str(voucher, "voucher_code"), "is_gifted", false,
                    "is_purchased", false, "is_prepaid", false, "offer_items", str(t, "offer_items"));
            if (history) {
                row.addProperty("start_date", voucher.get("purchased_date").getAsLong());
                row.addProperty("is_redeemed", voucher.get("is_redeemed").getAsBoolean() ? "1" : "0");
                row.addProperty("is_used", voucher.get("is_redeemed").getAsBoolean());
                row.addProperty("used_date", voucher.get("redeemed_date").getAsLong());
                row.addProperty("is_expired", !voucher.get("is_redeemed").getAsBoolean());
                row.addProperty("status_value", voucher.get("is_redeemed").getAsBoolean() ? "Redeemed" : "Expired");
                row.addProperty("redeemed_location", Lookup.locationName(location));
                row.addProperty("used_location", Lookup.locationName(location));
                row.addProperty("redeemed_from", Lookup.locationName(location));
                row.addProperty("transaction_id", str(voucher, "transaction_id"));
                row.addProperty("available_location_ids", str(t, "location_id"));
                row.addProperty("is_sharable", str(t, "is_sharable"));
            } else {
                row.addProperty("is_redeemed", false);
                row.addProperty("location_id", str(t, "location_id"));
            }
            list.add(row);
        }
        return answer(1, list.size() == 0 ? (history ? "No used vouchers yet." : "You have no vouchers right now.") : "",
                "data", obj("vouchers", list));
    }

    private static JsonObject details(JsonObject state, BackendServer.Request request, JsonObject voucher) {
        JsonObject t = template(state, str(voucher, "voucher_id"));
        JsonObject location = Lookup.location(state, request, str(voucher, "redeemed_location_id"));
        boolean redeemed = voucher.get("is_redeemed").getAsBoolean();
        return obj("id", str(voucher, "fan_voucher_id"), "mobapp_id", str(Lookup.sub(Lookup.appData(state, request), "Mobapp"), "id"),
                "fan_id", str(voucher, "fan_id"), "fan_voucher_id", str(voucher, "fan_voucher_id"), "voucher_id", str(voucher, "voucher_id"),
                "title", str(t, "title"), "description", str(t, "description"), "image", str(t, "image"), "location_id", str(t, "location_id"),
                "voucher_type", str(t, "voucher_type"), "voucher_usage_type", "single", "voucher_code", str(voucher, "voucher_code"),
                "voucher_status", redeemed ? "redeemed" : expired(voucher) ? "expired" : "active", "status", "1", "is_redeemed", redeemed,
                "redeemed_location_id", str(voucher, "redeemed_location_id"), "redeemed_location", Lookup.locationName(location),
                "redeemed_date", String.valueOf(voucher.get("redeemed_date").getAsLong()), "expired", expired(voucher) ? "1" : "0",
                "expiry_date", voucher.get("expiry_date").getAsLong(), "expire_date", String.valueOf(voucher.get("expiry_date").getAsLong()),
                "purchased_date", String.valueOf(voucher.get("purchased_date").getAsLong()), "voucher_value", str(t, "voucher_value"),
                "max_discount", str(t, "discount_max_amount"), "transaction_id", str(voucher, "transaction_id"),
                "is_sharable", "1".equals(str(t, "is_sharable")) || "true".equals(str(t, "is_sharable")),
                "currency_label", str(t, "currency_label"), "voucher_qr_code", Lookup.codeImage(str(voucher, "voucher_code")),
                "quantity", 1, "created", voucher.get("purchased_date").getAsInt(), "modified", voucher.get("purchased_date").getAsInt());
    }

    /** The fan's voucher of a template (voucher_id), an open one first. */
    static BackendServer.Reply voucher(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        JsonObject found = null;
        for (JsonObject voucher : fanId == null ? new ArrayList<JsonObject>() : fanVouchers(state, fanId)) {
            if (str(voucher, "voucher_id").equals(request.param("voucher_id", ""))
                    && (found == null || found.get("is_redeemed").getAsBoolean())) {
                found = voucher;
            }
        }
        if (found == null) {
            return Lookup.reply(404, 0, "No such voucher.");
        }
        return answer(1, "", "data", details(state, request, found));
    }

    /**
     * Redeems a voucher (discount and item vouchers at an outlet where they apply); a balance or
     * currency voucher adds its value to the wallet money.
     */
    static BackendServer.Reply redeemVoucher(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        JsonObject voucher = null;
        for (JsonObject candidate : fanId == null ? new ArrayList<JsonObject>() : fanVouchers(state, fanId)) {
            if (str(candidate, "fan_voucher_id").equals(request.param("fan_voucher_id", ""))) {
                voucher = candidate;
            }
        }
        if (voucher == null) {
            return Lookup.reply(404, 0, "No such voucher.");
        }
        if (voucher.get("is_redeemed").getAsBoolean() || expired(voucher)) {
            return Lookup.reply(400, 0, voucher.get("is_redeemed").getAsBoolean() ? "This voucher has already been used." : "This voucher has expired.");
        }
        JsonObject t = template(state, str(voucher, "voucher_id"));
        String type = str(t, "voucher_type");
        String locationId = request.param("location_id", "");
        JsonObject location = Lookup.location(state, request, locationId);
        if ((type.equals("discount") || type.equals("item")) && (location == null || !Lookup.listed(str(t, "location_id"), locationId))) {
            return Lookup.reply(400, 0, "This voucher cannot be used at this outlet.");
        }
        voucher.addProperty("is_redeemed", true);
        voucher.addProperty("redeemed_date", Lookup.epochSeconds());
        voucher.addProperty("redeemed_location_id", locationId);
        voucher.addProperty("transaction_id", "EV" + Lookup.nextId(state, "voucher_transaction", 300001));
        String message = "Voucher redeemed. Enjoy your " + str(t, "title") + "!";
        String nextTab = "37";
        if (type.equals("balance") || type.equals("currency")) {
            Ledger.add(state, fanId, Ledger.EARNED, 0, Lookup.parse(str(t, "voucher_value")), "Voucher " + str(t, "title"),
                    "Voucher " + str(voucher, "voucher_code"), location);
            message = Lookup.money(Lookup.parse(str(t, "voucher_value"))) + " was added to your wallet.";
            nextTab = "33";
        }
        JsonObject next = null;
        for (JsonObject tab : Lookup.tabs(state, request)) {
            if (next == null && str(tab, "tab_id").equals(nextTab)) {
                next = tab;
            }
        }
        JsonObject data = details(state, request, voucher);
        data.addProperty("redeemed_location_name", Lookup.locationName(location));
        data.addProperty("is_redeemed", "1");
        return answer(1, message, "data", data, "section_data", obj("record_id", str(voucher, "fan_voucher_id"),
                "apptab_id", next == null ? "" : str(next, "id"), "tab_id", nextTab, "screen_id", ""));
    }
}
