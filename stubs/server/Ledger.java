// Points and wallet money per fan for the stand-in: state "wallets" holds, by fan id, a ledger of
// entries; a fan's balance is the sum of its entries, so every earn, spend, code and refund is one
// entry. A fan record of the sign-up endpoints with "points" / "amount" opens the ledger with
// them, and the record's two fields follow the balance.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Ledger {

    /** Entry types as the wallet history reads them: earned, spent, an issued code. */
    static final int EARNED = 1;
    static final int SPENT = 2;
    static final int CODE = 3;

    /** Entries that add points without earning them (the leaderboard leaves them out). */
    private static final List<String> NOT_EARNED = Arrays.asList("Opening balance", "Code cancelled", "Account merged");

    private Ledger() {
    }

    static JsonObject wallet(JsonObject state, String fanId) {
        JsonObject wallets = Lookup.child(state, "wallets");
        if (!wallets.has(fanId)) {
            JsonObject wallet = Lookup.obj("entries", new JsonArray());
            wallets.add(fanId, wallet);
            JsonObject fan = Lookup.fan(state, fanId);
            int points = fan == null ? 0 : Lookup.integer(Lookup.str(fan, "points"));
            double money = fan == null ? 0 : Lookup.num(fan, "amount");
            if (points != 0 || money != 0) {
                add(state, fanId, EARNED, points, money, "Opening balance", "Balance when the wallet opened", null);
            }
        }
        return wallets.getAsJsonObject(fanId);
    }

    static List<JsonObject> entries(JsonObject state, String fanId) {
        return Lookup.objects(wallet(state, fanId).get("entries"));
    }

    static int points(JsonObject state, String fanId) {
        int total = 0;
        for (JsonObject entry : entries(state, fanId)) {
            total += Lookup.integer(Lookup.str(entry, "points"));
        }
        return total;
    }

    static double money(JsonObject state, String fanId) {
        double total = 0;
        for (JsonObject entry : entries(state, fanId)) {
            total += Lookup.num(entry, "money");
        }
        return Math.round(total * 100) / 100.0;
    }

    /**
     * Adds an entry (points and money signed: + earned, - spent) and returns it; location may be
     * null. The fan record's points / amount follow the new balance.
     */
    static JsonObject add(JsonObject state, String fanId, int type, int points, double money, String label,
                          String description, JsonObject location) {
        JsonObject entry = Lookup.obj(
                "id", Lookup.nextId(state, "ledger", 1),
                "type", type,
                "points", points,
                "money", Math.round(money * 100) / 100.0,
                "label", label,
                "description", description == null ? "" : description,
                "location_id", location == null ? "" : Lookup.str(location, "id"),
                "location", Lookup.locationName(location),
                "created", Lookup.now(),
                "code", "",
                "used", 0);
        Lookup.list(wallet(state, fanId), "entries").add(entry);
        JsonObject fan = Lookup.fan(state, fanId);
        if (fan != null) {
            fan.addProperty("points", points(state, fanId));
            fan.addProperty("amount", money(state, fanId));
        }
        return entry;
    }

    /** Points earned (positive entries) between from and to, "yyyy-MM-dd HH:mm:ss" strings. */
    static int earnedBetween(JsonObject state, String fanId, String from, String to) {
        int total = 0;
        for (JsonObject entry : entries(state, fanId)) {
            int points = Lookup.integer(Lookup.str(entry, "points"));
            String created = Lookup.str(entry, "created");
            if (points > 0 && created.compareTo(from) >= 0 && created.compareTo(to) <= 0
                    && !NOT_EARNED.contains(Lookup.str(entry, "label"))) {
                total += points;
            }
        }
        return total;
    }

    /** A row as the wallet history reads it (type 2 shows its points as signed, type 3 its code). */
    static JsonObject historyRow(JsonObject entry) {
        int points = Lookup.integer(Lookup.str(entry, "points"));
        double money = Lookup.num(entry, "money");
        String amount = points != 0 || money == 0 ? String.valueOf(Math.abs(points)) : Lookup.money(Math.abs(money));
        int type = entry.get("type").getAsInt();
        return Lookup.obj(
                "code", Lookup.str(entry, "code"),
                "created", Lookup.str(entry, "created"),
                "description", Lookup.str(entry, "description"),
                "label", Lookup.str(entry, "label"),
                "location", Lookup.str(entry, "location"),
                "points", type == SPENT ? "-" + amount : amount,
                "type", type,
                "used", entry.get("used").getAsInt());
    }

    /** Entries of a history tab: all, added (earned), used (spent) or unused (open codes); newest first. */
    static List<JsonObject> tab(JsonObject state, String fanId, String tab) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject entry : entries(state, fanId)) {
            int type = entry.get("type").getAsInt();
            boolean take = tab.equals("all")
                    || tab.equals("added") && type == EARNED
                    || tab.equals("used") && type == SPENT
                    || tab.equals("unused") && type == CODE && entry.get("used").getAsInt() == 0;
            if (take) {
                out.add(0, entry);
            }
        }
        return out;
    }
}
