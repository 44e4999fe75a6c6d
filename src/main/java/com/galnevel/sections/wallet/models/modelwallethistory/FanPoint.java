/*
 * Gson model of one wallet history record, found under the "FanPoint" key of each entry in the
 * history list. Almost every field is a String, so JSON numbers and booleans arrive as their text:
 * points 50 becomes "50". created and modified are Integer, deleted is Boolean, and deleted_date
 * and reward_code are Object. A purchase appears in purchased_detail as the same BoughtItemData
 * the buy-reward response uses. The class has no logic of its own.
 */
package com.galnevel.sections.wallet.models.modelwallethistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.wallet.models.buyrewarditems.BoughtItemData;

public class FanPoint {

    @Expose
    @SerializedName(value = "request_data")
    public String request_data;
    @Expose
    @SerializedName(value = "posists_req_data")
    public String posists_req_data;
    @Expose
    @SerializedName(value = "zomato_invoice_id")
    public String zomato_invoice_id;
    @Expose
    @SerializedName(value = "zomato_order_response")
    public String zomato_order_response;
    @Expose
    @SerializedName(value = "zomato_order_id")
    public String zomato_order_id;
    @Expose
    @SerializedName(value = "zomato_transaction_id")
    public String zomato_transaction_id;
    /**
     * Kept as a plain string; if the server sent a JSON object or array here instead, Gson's
     * string adapter would reject it and the whole parse would fail.
     */
    @Expose
    @SerializedName(value = "zomato_json_data")
    public String zomato_json_data;
    @Expose
    @SerializedName(value = "galnevel_order_retry_attempt")
    public String galnevel_order_retry_attempt;
    @Expose
    @SerializedName(value = "galnevel_webhook_attempt")
    public String galnevel_webhook_attempt;
    @Expose
    @SerializedName(value = "is_applied_by_rista")
    public String is_applied_by_rista;
    @Expose
    @SerializedName(value = "webhook_status")
    public String webhook_status;
    @Expose
    @SerializedName(value = "code_source")
    public String code_source;
    /**
     * Declared as Object so Gson accepts any JSON shape. Null stays null, text becomes a String, a
     * number becomes a Double, and an object becomes a map.
     */
    @Expose
    @SerializedName(value = "deleted_date")
    public Object deleted_date;
    @Expose
    @SerializedName(value = "reward_gift_code")
    public String reward_gift_code;
    @Expose
    @SerializedName(value = "bill_amount")
    public String bill_amount;
    @Expose
    @SerializedName(value = "available_date_time")
    public String available_date_time;
    @Expose
    @SerializedName(value = "expired_date_time")
    public String expired_date_time;
    @Expose
    @SerializedName(value = "is_scanned")
    public String is_scanned;
    @Expose
    @SerializedName(value = "available_location_id")
    public String available_location_id;
    /**
     * Parsed with the same model as the buy-reward "data" object, so the reward itself sits in
     * purchased_detail.rewardItem and may be null when the key is absent.
     */
    @Expose
    @SerializedName(value = "purchased_detail")
    public BoughtItemData purchased_detail;
    /**
     * Gson fills this from a JSON true or false; a missing key leaves it null rather than false,
     * so callers must handle three states.
     */
    @Expose
    @SerializedName(value = "deleted")
    public Boolean deleted;
    @Expose
    @SerializedName(value = "attempt_count")
    public String attempt_count;
    @Expose
    @SerializedName(value = "redemption_code")
    public String redemption_code;
    @Expose
    @SerializedName(value = "is_bulk_visit")
    public String is_bulk_visit;
    @Expose
    @SerializedName(value = "is_used")
    public String is_used;
    @Expose
    @SerializedName(value = "pos_bill_number")
    public String pos_bill_number;
    @Expose
    @SerializedName(value = "quantity_remaining")
    public String quantity_remaining;
    @Expose
    @SerializedName(value = "purchase_price")
    public String purchase_price;
    @Expose
    @SerializedName(value = "wallet_history_desc")
    public String wallet_history_desc;
    @Expose
    @SerializedName(value = "wallet_history_title")
    public String wallet_history_title;
    @Expose
    @SerializedName(value = "description")
    public String description;
    @Expose
    @SerializedName(value = "quantity_taken")
    public String quantity_taken;
    @Expose
    @SerializedName(value = "fan_id")
    public String fan_id;
    @Expose
    @SerializedName(value = "order_id")
    public String order_id;
    @Expose
    @SerializedName(value = "reward_id")
    public String reward_id;
    @Expose
    @SerializedName(value = "location_id")
    public String location_id;
    @Expose
    @SerializedName(value = "wallet_order_id")
    public String wallet_order_id;
    @Expose
    @SerializedName(value = "code")
    public String code;
    @Expose
    @SerializedName(value = "requested_amount")
    public String requested_amount;
    @Expose
    @SerializedName(value = "receiver_device_id")
    public String receiver_device_id;
    /**
     * Integer, unlike the string fields around it. Gson accepts a JSON number or numeric string
     * here. A non-whole or non-numeric value fails the whole parse; a missing key leaves null.
     */
    @Expose
    @SerializedName(value = "modified")
    public Integer modified;
    @Expose
    @SerializedName(value = "type")
    public String type;
    /**
     * Same Integer handling as modified: a whole number such as 1700 parses, a missing key leaves
     * null.
     */
    @Expose
    @SerializedName(value = "created")
    public Integer created;
    @Expose
    @SerializedName(value = "parent_reward_code")
    public String parent_reward_code;
    @Expose
    @SerializedName(value = "id")
    public String id;
    @Expose
    @SerializedName(value = "outlet_user_id")
    public String outlet_user_id;
    @Expose
    @SerializedName(value = "mobapp_id")
    public String mobapp_id;
    @Expose
    @SerializedName(value = "is_points_or_money_from_merge")
    public String is_points_or_money_from_merge;
    @Expose
    @SerializedName(value = "redeemed")
    public String redeemed;
    /**
     * Object, like deleted_date, so null, text or a number all parse without error; callers must
     * check the runtime type before use.
     */
    @Expose
    @SerializedName(value = "reward_code")
    public Object reward_code;
    @Expose
    @SerializedName(value = "amount")
    public String amount;
    @Expose
    @SerializedName(value = "point_id")
    public String point_id;
    @Expose
    @SerializedName(value = "points")
    public String points;
}
