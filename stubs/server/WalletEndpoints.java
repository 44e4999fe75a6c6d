// The wallet and spend-loyalty endpoints of the stand-in: balances and history, earning by scanned
// code, activity and referral, promo and gift codes, pay codes, buying rewards with points or
// money, the leaderboard, and the wallet's payment page (paid only when Payments says so).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Lookup.answer;
import static server.Lookup.obj;
import static server.Lookup.str;

final class WalletEndpoints {

    private WalletEndpoints() {
    }

    static void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/v1/points/get_points.json", WalletEndpoints::getPoints);
        routes.put("/v1/points/point_trasaction_history.json", WalletEndpoints::history);
        routes.put("/v1/points/earn_points.json", WalletEndpoints::earnPoints);
        routes.put("/activities/save_activity.json", WalletEndpoints::saveActivity);
        routes.put("/v1/points/redeem_voucher.json", WalletEndpoints::referral);
        routes.put("/v1/rewards/validate_redeem_code.json", WalletEndpoints::validateCode);
        routes.put("/v1/rewards/get_redemption_code.json", WalletEndpoints::issueCode);
        routes.put("/v1/rewards/cancel_redeem_code.json", WalletEndpoints::cancelCode);
        routes.put("/v2/rewards/redeem_reward.json", WalletEndpoints::redeemReward);
        routes.put("/fans/fan_leaderboard.json", WalletEndpoints::leaderboard);
        routes.put("/v1/points/wallet_payment.json", WalletEndpoints::walletPayment);
    }

    private static BackendServer.Reply notSignedIn() {
        return answer("0", "Please sign in to use your wallet.");
    }

    private static int setting(JsonObject state, BackendServer.Request request, String key, int fallback) {
        String value = str(Lookup.settings(state, request), key);
        return value.isEmpty() ? fallback : Lookup.integer(value);
    }

    private static JsonObject walletSettings(JsonObject state) {
        return Lookup.child(state, "wallet_settings");
    }

    /** Balance, limits and the point entries (their signed sum is the balance). */
    static BackendServer.Reply getPoints(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        if (fanId == null) {
            return notSignedIn();
        }
        int min = setting(state, request, "min_amount_usage", 1);
        int max = setting(state, request, "max_amount_usage", 1000);
        JsonArray data = new JsonArray();
        for (JsonObject entry : Ledger.entries(state, fanId)) {
            int points = Lookup.integer(str(entry, "points"));
            if (points == 0) {
                continue;
            }
            JsonObject row = obj("id", str(entry, "id"), "order_id", str(entry, "order_id"), "point_id", str(entry, "id"),
                    "reward_id", str(entry, "reward_id"), "points", String.valueOf(points), "created", epochSeconds(str(entry, "created")),
                    "redeem_id", str(entry, "redeem_id"), "bar_code", str(entry, "bar_code"));
            JsonObject reward = str(entry, "reward_id").isEmpty() ? null : Lookup.reward(state, request, str(entry, "reward_id"));
            if (reward != null) {
                row.add("Reward", obj("id", str(reward, "id"), "title", str(reward, "title"), "description", str(reward, "description"),
                        "image", str(reward, "image"), "redemption_points", str(reward, "redemption_points")));
            }
            JsonObject location = Lookup.location(state, request, str(entry, "location_id"));
            if (location != null) {
                row.add("Location", obj("id", str(location, "id"), "name", str(location, "name"), "branch", str(location, "branch")));
            }
            data.add(row);
        }
        return answer(1, "You can use between " + min + " and " + max + " points at a time.",
                "total_points", Ledger.points(state, fanId), "total_money", Ledger.money(state, fanId),
                "max_use_points", max, "min_use_points", min, "data", data);
    }

    /** A ledger time ("yyyy-MM-dd HH:mm:ss") as the epoch seconds the spend loyalty list reads. */
    private static String epochSeconds(String created) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(created).getTime() / 1000);
        } catch (java.text.ParseException e) {
            return created;
        }
    }

    /** One page (counter, from 1) of a history tab: all, added, used or unused. */
    static BackendServer.Reply history(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        if (fanId == null) {
            return notSignedIn();
        }
        int pageSize = 10;
        int page = Math.max(1, Lookup.integer(request.param("counter", "1")));
        List<JsonObject> rows = Ledger.tab(state, fanId, request.param("tab", "all"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * pageSize; i < rows.size() && i < page * pageSize; i++) {
            data.add(Ledger.historyRow(rows.get(i)));
        }
        return answer("1", data.size() == 0 ? "No more transactions" : "", "data", data);
    }

    /** A scanned earn code (state "point_codes"): each fan once; a single-use code once in all. */
    static BackendServer.Reply earnPoints(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        if (fanId == null) {
            return notSignedIn();
        }
        String code = request.param("qr_code", "").trim();
        JsonObject codes = Lookup.child(state, "point_codes");
        JsonObject earn = codes.has(code) ? codes.getAsJsonObject(code) : null;
        if (earn == null) {
            return answer(0, "This code is not valid.");
        }
        JsonArray usedBy = Lookup.list(earn, "used_by");
        if (usedBy.contains(Lookup.json(fanId))) {
            return answer(0, "You have already used this code.");
        }
        if (earn.has("single_use") && earn.get("single_use").getAsBoolean() && usedBy.size() > 0) {
            return answer(0, "This code has already been used.");
        }
        if (!str(earn, "expires").isEmpty() && Lookup.now().substring(0, 10).compareTo(str(earn, "expires")) > 0) {
            return answer(0, "This code has expired.");
        }
        int points = Lookup.integer(str(earn, "points"));
        JsonObject location = Lookup.location(state, request, str(earn, "location_id"));
        usedBy.add(fanId);
        JsonObject entry = Ledger.add(state, fanId, Ledger.EARNED, points, 0, str(earn, "label").isEmpty() ? "Scanned code" : str(earn, "label"),
                "Code " + code, location);
        entry.addProperty("code", code);
        String where = location == null ? "" : " at " + Lookup.locationName(location);
        return answer(1, "You earned " + points + " points" + where + ".", "points", String.valueOf(points));
    }

    /**
     * Points for an activity of the config's Activity lists, once a day per activity; also for a
     * fan-wall post that names one (a "photo" activity only with a photo posted).
     */
    static BackendServer.Reply saveActivity(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        if (fanId == null) {
            return notSignedIn();
        }
        String activityId = request.param("activity_id", "");
        JsonObject activity = null;
        for (JsonObject tab : Lookup.tabs(state, request)) {
            for (JsonObject candidate : Lookup.objects(tab.get("Activity"))) {
                if (str(candidate, "id").equals(activityId)) {
                    activity = candidate;
                }
            }
        }
        if (activity == null) {
            return answer("0", "This activity does not earn points.");
        }
        if (str(activity, "type").equals("photo") && !request.files.containsKey("photo")) {
            return answer("0", "Post a photo to earn points for this activity.");
        }
        JsonObject done = Lookup.child(Ledger.wallet(state, fanId), "activities");
        String today = Lookup.now().substring(0, 10);
        if (today.equals(str(done, activityId))) {
            return answer("0", "You have already earned points for this activity today.");
        }
        done.addProperty(activityId, today);
        int points = Lookup.integer(str(activity, "points"));
        Ledger.add(state, fanId, Ledger.EARNED, points, 0, str(activity, "name"), "Activity points", null);
        return answer("1", "You earned " + points + " points.", "points", String.valueOf(points));
    }

    /** A referral code: another fan's referral_code, once per fan; both fans earn. */
    static BackendServer.Reply referral(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        if (fanId == null) {
            return notSignedIn();
        }
        String code = request.param("code", "").trim();
        JsonObject wallet = Ledger.wallet(state, fanId);
        if (!str(wallet, "reference_code").isEmpty()) {
            return answer(0, "You have already applied a referral code.");
        }
        String owner = null;
        for (JsonObject fan : Lookup.fans(state)) {
            if (!code.isEmpty() && code.equalsIgnoreCase(str(fan, "referral_code"))) {
                owner = Lookup.fanKey(fan);
            }
        }
        if (owner == null) {
            return answer(0, "This referral code is not valid.");
        }
        if (owner.equals(fanId)) {
            return answer(0, "You cannot use your own referral code.");
        }
        JsonObject settings = walletSettings(state);
        int points = Lookup.integer(str(settings, "reference_points"));
        double money = Lookup.num(settings, "reference_money");
        wallet.addProperty("reference_code", code);
        Ledger.add(state, fanId, Ledger.EARNED, points, money, "Referral code", "Code of " + Lookup.fanName(state, owner), null);
        Ledger.add(state, owner, Ledger.EARNED, Lookup.integer(str(settings, "referral_points")), Lookup.num(settings, "referral_money"),
                "Referral", Lookup.fanName(state, fanId) + " used your code", null);
        return answer(1, "Referral code applied.", "points", String.valueOf(points), "money", Lookup.money(money));
    }

    /** A promo code (state "promo_codes", once per fan) or another fan's gift code. */
    static BackendServer.Reply validateCode(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        if (fanId == null) {
            return notSignedIn();
        }
        String code = request.param("code", "").trim().toUpperCase(Locale.US);
        JsonObject issued = Lookup.child(state, "redeem_codes");
        if (issued.has(code)) {
            JsonObject gift = issued.getAsJsonObject(code);
            if (!str(gift, "type").equals("G")) {
                return answer("0", "This code can only be used at an outlet.");
            }
            if (Lookup.integer(str(gift, "used")) != 0) {
                return answer("0", "This code has already been used.");
            }
            if (str(gift, "fan_id").equals(fanId)) {
                return answer("0", "You cannot redeem your own gift code.");
            }
            gift.addProperty("used", 1);
            gift.addProperty("used_by", fanId);
            markCode(state, str(gift, "fan_id"), code, "Gift redeemed by " + Lookup.fanName(state, fanId));
            boolean money = str(gift, "request_type").equals("money");
            double amount = Lookup.num(gift, "amount");
            Ledger.add(state, fanId, Ledger.EARNED, money ? 0 : (int) amount, money ? amount : 0, "Gift from " + Lookup.fanName(state, str(gift, "fan_id")),
                    "Gift code " + code, null);
            return answer("1", "You received a gift of " + (money ? Lookup.money(amount) : (int) amount + " points") + ".",
                    "points", money ? Lookup.money(amount) : String.valueOf((int) amount));
        }
        JsonObject promos = Lookup.child(state, "promo_codes");
        JsonObject promo = promos.has(code) ? promos.getAsJsonObject(code) : null;
        if (promo == null) {
            return answer("0", "This promo code is not valid.");
        }
        JsonArray usedBy = Lookup.list(promo, "used_by");
        if (usedBy.contains(Lookup.json(fanId))) {
            return answer("0", "You have already used this promo code.");
        }
        if (!str(promo, "expires").isEmpty() && Lookup.now().substring(0, 10).compareTo(str(promo, "expires")) > 0) {
            return answer("0", "This promo code has expired.");
        }
        if (!str(promo, "max_uses").isEmpty() && usedBy.size() >= Lookup.integer(str(promo, "max_uses"))) {
            return answer("0", "This promo code has been used up.");
        }
        usedBy.add(fanId);
        int points = Lookup.integer(str(promo, "points"));
        Ledger.add(state, fanId, Ledger.EARNED, points, Lookup.num(promo, "money"), "Promo code", "Code " + code, null);
        String message = str(promo, "message").isEmpty() ? "You earned " + points + " points." : str(promo, "message");
        return answer("1", message, "points", String.valueOf(points));
    }

    private static void markCode(JsonObject state, String fanId, String code, String label) {
        for (JsonObject entry : Ledger.entries(state, fanId)) {
            if (code.equals(str(entry, "code")) && entry.get("type").getAsInt() == Ledger.CODE) {
                entry.addProperty("used", 1);
                entry.addProperty("label", label);
            }
        }
    }

    /** A gift (type G) or pay (type D) code for points or money; the amount leaves the balance now. */
    static BackendServer.Reply issueCode(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        if (fanId == null) {
            return notSignedIn();
        }
        boolean money = request.param("request_type", "points").equals("money");
        String type = request.param("type", "D").equals("G") ? "G" : "D";
        double amount = Lookup.parse(request.param("points", "0"));
        int min = setting(state, request, "min_amount_usage", 1);
        int max = setting(state, request, "max_amount_usage", 1000);
        if (amount <= 0 || amount < min || amount > max) {
            return answer("0", "Enter an amount between " + min + " and " + max + ".");
        }
        if (!money && amount != Math.floor(amount)) {
            return answer("0", "Points must be a whole number.");
        }
        double balance = money ? Ledger.money(state, fanId) : Ledger.points(state, fanId);
        if (amount > balance) {
            return answer("0", money ? "Your wallet balance is too low." : "You do not have enough points.");
        }
        JsonObject issued = Lookup.child(state, "redeem_codes");
        String code = Lookup.newCode(8, issued);
        JsonObject location = Lookup.location(state, request, request.param("location_id", ""));
        issued.add(code, obj("code", code, "fan_id", fanId, "type", type, "request_type", money ? "money" : "points",
                "amount", amount, "location_id", location == null ? "" : str(location, "id"), "used", 0, "created", Lookup.now()));
        JsonObject entry = Ledger.add(state, fanId, Ledger.CODE, money ? 0 : -(int) amount, money ? -amount : 0,
                type.equals("G") ? "Gift code" : "Pay code", type.equals("G") ? "Share the code with a friend" : "Show the code at the outlet", location);
        entry.addProperty("code", code);
        String what = money ? Lookup.money(amount) : (int) amount + " points";
        return answer("1", type.equals("G") ? "Your gift code for " + what + " is ready." : "Show this code to pay " + what + ".",
                "code", code);
    }

    /** An unused code of the fan goes back: the code is closed and its amount refunded. */
    static BackendServer.Reply cancelCode(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        if (fanId == null) {
            return notSignedIn();
        }
        String code = request.param("code", "").trim().toUpperCase(Locale.US);
        JsonObject issued = Lookup.child(state, "redeem_codes");
        JsonObject gift = issued.has(code) ? issued.getAsJsonObject(code) : null;
        if (gift == null || !str(gift, "fan_id").equals(fanId)) {
            return answer(0, "This code is not yours.");
        }
        if (Lookup.integer(str(gift, "used")) != 0) {
            return answer(0, "This code has already been used.");
        }
        gift.addProperty("used", 1);
        gift.addProperty("cancelled", true);
        markCode(state, fanId, code, "Cancelled");
        boolean money = str(gift, "request_type").equals("money");
        double amount = Lookup.num(gift, "amount");
        Ledger.add(state, fanId, Ledger.EARNED, money ? 0 : (int) amount, money ? amount : 0, "Code cancelled", "Code " + code, null);
        return answer(1, "The code " + code + " was cancelled and " + (money ? Lookup.money(amount) : (int) amount + " points") + " returned.");
    }

    /** Buys a reward with points (redemption_via 0) or wallet money (1) at an outlet. */
    static BackendServer.Reply redeemReward(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        if (fanId == null) {
            return notSignedIn();
        }
        JsonObject reward = Lookup.reward(state, request, request.param("reward_id", ""));
        if (reward == null) {
            return answer(0, "This reward is no longer available.");
        }
        String locationId = request.param("location_id", "").split(",")[0].trim();
        JsonObject location = Lookup.location(state, request, locationId);
        if (!locationId.isEmpty() && (location == null || !Lookup.listed(str(reward, "available_location_id"), locationId))) {
            return answer(0, "This reward cannot be redeemed at this outlet.");
        }
        long now = Lookup.epochSeconds();
        if (Lookup.num(reward, "start_date") > now || Lookup.num(reward, "end_date") > 0 && Lookup.num(reward, "end_date") < now) {
            return answer(0, "This reward is not available now.");
        }
        int quantity = Math.max(1, Lookup.integer(request.param("quantity", "1")));
        int minQty = Lookup.integer(str(reward, "min_qty"));
        int maxQty = Lookup.integer(str(reward, "max_qty"));
        if (quantity < minQty || maxQty > 0 && quantity > maxQty) {
            return answer(0, "Choose between " + Math.max(1, minQty) + " and " + maxQty + ".");
        }
        JsonObject stock = Lookup.child(state, "reward_stock");
        String rewardId = str(reward, "id");
        int sold = Lookup.integer(str(stock, rewardId));
        int available = Lookup.integer(str(reward, "quantity"));
        if (available > 0 && sold + quantity > available) {
            return answer(0, "This reward is sold out.");
        }
        boolean money = Lookup.integer(str(reward, "redemption_via")) == 1;
        double unit = Lookup.num(reward, str(reward, "redemption_points").isEmpty() ? "redemption_money" : "redemption_points");
        double cost = unit * quantity;
        double balance = money ? Ledger.money(state, fanId) : Ledger.points(state, fanId);
        if (cost > balance) {
            return answer(0, money ? "Your wallet balance is too low for this reward." : "You do not have enough points for this reward.");
        }
        stock.addProperty(rewardId, sold + quantity);
        String redeemId = Lookup.nextId(state, "redeem", 5001);
        String code = Lookup.newCode(8, Lookup.child(state, "redeem_codes"));
        JsonObject entry = Ledger.add(state, fanId, Ledger.SPENT, money ? 0 : -(int) cost, money ? -cost : 0,
                "Redeemed: " + str(reward, "title"), quantity + " x " + str(reward, "title"), location);
        entry.addProperty("reward_id", rewardId);
        entry.addProperty("redeem_id", redeemId);
        entry.addProperty("bar_code", Lookup.codeImage(code));
        JsonObject rewardView = obj("id", rewardId, "apptab_id", str(reward, "apptab_id"), "title", str(reward, "title"),
                "description", str(reward, "description"), "image", str(reward, "image"), "redemption_points", str(reward, "redemption_points"),
                "redemption_via", str(reward, "redemption_via"), "available_location_id", str(reward, "available_location_id"),
                "min_qty", str(reward, "min_qty"), "max_qty", str(reward, "max_qty"), "reward_type", str(reward, "reward_type"),
                "prefix", str(reward, "prefix"));
        JsonObject bought = obj("redeem_id", redeemId, "redemption_code", code, "quantity", String.valueOf(quantity),
                "total_amount", (int) Math.round(cost), "reward", rewardView, "purchase_date", (int) now, "code", code,
                "bar_code", Lookup.codeImage(code));
        return answer(1, "Enjoy your " + str(reward, "title") + "!", "redeem_id", redeemId, "bar_code", Lookup.codeImage(code),
                "reward", rewardView, "data", bought);
    }

    /** Fans by points earned in the interval (DAILY, WEEKLY, MONTHLY or ALL), and the caller's rank. */
    static BackendServer.Reply leaderboard(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        String interval = request.param("interval", "ALL").toUpperCase(Locale.US);
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        if (interval.equals("WEEKLY")) {
            from.add(Calendar.DAY_OF_YEAR, -6);
        } else if (interval.equals("MONTHLY")) {
            from.add(Calendar.DAY_OF_YEAR, -29);
        } else if (!interval.equals("DAILY")) {
            from.setTimeInMillis(0);
        }
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(from.getTime());
        List<String> ids = new ArrayList<>(Lookup.child(state, "wallets").keySet());
        for (JsonObject fan : Lookup.fans(state)) {
            if (!ids.contains(Lookup.fanKey(fan))) {
                ids.add(Lookup.fanKey(fan));
            }
        }
        if (fanId != null && !ids.contains(fanId)) {
            ids.add(fanId);
        }
        final JsonObject scores = new JsonObject();
        for (String id : ids) {
            scores.addProperty(id, Ledger.earnedBetween(state, id, since, "9999"));
        }
        ids.sort((a, b) -> scores.get(b).getAsInt() != scores.get(a).getAsInt()
                ? scores.get(b).getAsInt() - scores.get(a).getAsInt() : a.compareTo(b));
        JsonArray data = new JsonArray();
        for (String id : ids) {
            if (scores.get(id).getAsInt() > 0 && data.size() < 50) {
                JsonObject fan = Lookup.fan(state, id);
                data.add(obj("id", id, "name", Lookup.fanName(state, id), "points", String.valueOf(scores.get(id).getAsInt()),
                        "photo", fan == null ? "" : str(fan, "photo")));
            }
        }
        String rank = fanId == null ? "" : String.valueOf(ids.indexOf(fanId) + 1);
        return answer("1", data.size() == 0 ? "No points earned yet" : "", "rank", rank, "data", data);
    }

    /**
     * The payment page of a wallet top-up (request_type money) or a points purchase (point). The
     * money is taken only when Payments.isPaid(); the page then credits the wallet and tells the
     * app JSInterface.PaymentComplete({"points", "description"}), otherwise PaymentFail.
     */
    static BackendServer.Reply walletPayment(BackendServer.Request request, JsonObject state) {
        String fanId = Lookup.fanId(state, request);
        double amount = Lookup.parse(request.param("amount", "0"));
        boolean points = request.param("request_type", "money").startsWith("point");
        JsonArray payments = Lookup.list(state, "payments");
        String script;
        String text;
        JsonObject fan = fanId == null ? null : Lookup.fan(state, fanId);
        String session = request.param("s_id", "");
        if (fan != null && !session.isEmpty() && !session.equals(str(fan, "s_id"))) {
            return new BackendServer.Reply(403, "text/html; charset=utf-8",
                    "<html><body><h3>Your session has expired. Please sign in again.</h3></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if (fanId == null || amount <= 0) {
            text = "This payment cannot be made.";
            script = "JSInterface.PaymentFail(" + jsString(text) + ");";
        } else if (!Payments.isPaid()) {
            payments.add(obj("id", Lookup.nextId(state, "payment", 1), "fan_id", fanId, "amount", amount,
                    "request_type", points ? "point" : "money", "status", "unpaid", "created", Lookup.now()));
            text = "Payment not completed.";
            script = "JSInterface.PaymentFail(" + jsString(text) + ");";
        } else {
            payments.add(obj("id", Lookup.nextId(state, "payment", 1), "fan_id", fanId, "amount", amount,
                    "request_type", points ? "point" : "money", "status", "paid", "created", Lookup.now()));
            JsonObject settings = Lookup.settings(state, request);
            double rate = Lookup.num(settings, "wallet_points_conversion");
            int bought = (int) Math.floor(amount * (rate > 0 ? rate : 1));
            if (points) {
                Ledger.add(state, fanId, Ledger.EARNED, bought, 0, "Points purchase", "Paid " + Lookup.money(amount), null);
                text = "You bought " + bought + " points.";
            } else {
                Ledger.add(state, fanId, Ledger.EARNED, 0, amount, "Wallet top-up", "Added " + Lookup.money(amount), null);
                text = Lookup.money(amount) + " was added to your wallet.";
            }
            JsonObject done = obj("points", points ? String.valueOf(bought) : Lookup.money(amount), "description", text);
            script = "JSInterface.PaymentComplete(" + jsString(done.toString()) + ");";
        }
        String html = "<html><head><title>Payment</title></head><body><h3>" + text + "</h3>"
                + "<script>if (window.JSInterface) { " + script + " }</script></body></html>";
        return new BackendServer.Reply(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static String jsString(String text) {
        return "'" + text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("<", "\\x3c") + "'";
    }
}
