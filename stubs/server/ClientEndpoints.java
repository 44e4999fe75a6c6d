// Stand-in endpoints of the app shell: store version, QR lookups, push device registration,
// notifications, generic pages (payment answers unpaid) and e-mailed receipts. State keys:
// store_versions, qr_codes, devices, notification_labels, notifications, generic_page_submissions,
// generic_payments, sent_receipts. (Points for scanned codes and activities, the other calls of
// ClientActions, are WalletEndpoints' earn_points / save_activity.)
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import server.BackendServer.Handler;
import server.BackendServer.Reply;
import server.BackendServer.Request;

import static server.AccountEndpoints.answer;
import static server.AccountEndpoints.appId;
import static server.AccountEndpoints.empty;
import static server.AccountEndpoints.fail;
import static server.AccountEndpoints.integer;
import static server.AccountEndpoints.list;
import static server.AccountEndpoints.map;
import static server.AccountEndpoints.nextId;
import static server.AccountEndpoints.ok;
import static server.AccountEndpoints.status;
import static server.AccountEndpoints.str;
import static server.AccountEndpoints.withToken;

final class ClientEndpoints {


    private static final int NOTIFICATION_PAGE = 10;

    private ClientEndpoints() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("/v1/mobapps/getAppStoreVersion.json", ClientEndpoints::storeVersion);
        routes.put("/qr_codes/get_qr_data.json", ClientEndpoints::qrData);
        routes.put("/deviceregistrations/registerdevice.json", ClientEndpoints::registerDevice);
        routes.put("/deviceregistrations/unregisterdevice.php", ClientEndpoints::unregisterDevice);
        routes.put("/v1/notifications/notification_labels.json", ClientEndpoints::notificationLabels);
        routes.put("/v3/notifications/notification_records.json", ClientEndpoints::notificationRecords);
        routes.put("/generic_pages/charge.json", ClientEndpoints::genericPageSubmit);
        routes.put("/points/generic_payment.json", ClientEndpoints::genericPayment);
        routes.put("/v1/apis/send_receipt.json", ClientEndpoints::sendReceipt);
        routes.put("/v1/rewards/send_urbar_receipt.json", withToken(ClientEndpoints::sendReceipt));
        routes.put("/v1/orders/send_order_receipt.json", withToken(ClientEndpoints::sendReceipt));
    }

    private static Reply storeVersion(Request request, JsonObject state) {
        JsonObject versions = map(state, "store_versions");
        String appId = appId(request, state);
        if (!versions.has(appId)) {
            return fail(404, "No store version for this app");
        }
        return ok("", versions.get(appId).deepCopy());
    }

    /** What a scanned link opens: type 1 alert text, 2 web page, 3 a tab (section_id) and record. */
    private static Reply qrData(Request request, JsonObject state) {
        String appId = appId(request, state);
        for (JsonElement element : list(state, "qr_codes")) {
            JsonObject code = element.getAsJsonObject();
            if (str(code, "mobapp_id").equals(appId) && str(code, "qr_code").equals(request.param("qr_code", "").trim())) {
                JsonObject data = new JsonObject();
                for (String field : new String[]{"tab_id", "section_id", "record_id", "custom", "type"}) {
                    data.addProperty(field, str(code, field));
                }
                JsonObject result = status(1, "");
                result.add("data", data);
                return answer(result);
            }
        }
        return answer(status(0, "This QR code is not recognised"));
    }

    /** One record per device of an app (deviceId): push token, fan, location, push on/off. */
    private static Reply registerDevice(Request request, JsonObject state) {
        String appId = appId(request, state);
        String deviceId = request.param("deviceId", "");
        if (deviceId.isEmpty()) {
            return answer(status(0, "No device id"));
        }
        JsonArray devices = list(state, "devices");
        JsonObject device = null;
        for (JsonElement element : devices) {
            JsonObject candidate = element.getAsJsonObject();
            if (str(candidate, "mobapp_id").equals(appId) && str(candidate, "deviceId").equals(deviceId)) {
                device = candidate;
            }
        }
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", nextId(devices));
            device.addProperty("mobapp_id", appId);
            device.addProperty("deviceId", deviceId);
            devices.add(device);
        }
        for (String field : new String[]{"deviceType", "tokenId", "fan_id", "pushNotification", "latitude", "longitude", "mac_address", "device_log"}) {
            if (request.params.containsKey(field)) {
                device.addProperty(field, request.param(field, ""));
            }
        }
        device.addProperty("modified", System.currentTimeMillis() / 1000);
        JsonObject result = status(1, "Device registered");
        JsonObject data = new JsonObject();
        data.addProperty("id", str(device, "id"));
        result.add("data", data);
        return answer(result);
    }

    /** Drops the devices with this push token (reg_id); app_id carries the app's name. */
    private static Reply unregisterDevice(Request request, JsonObject state) {
        JsonArray devices = list(state, "devices");
        int removed = 0;
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (!empty(request.param("reg_id")) && str(devices.get(i).getAsJsonObject(), "tokenId").equals(request.param("reg_id"))) {
                devices.remove(i);
                removed++;
            }
        }
        return answer(removed > 0 ? status(1, "Device unregistered") : status(0, "Unknown device"));
    }

    private static Reply notificationLabels(Request request, JsonObject state) {
        JsonElement labels = map(state, "notification_labels").get(appId(request, state));
        if (labels == null) {
            return answer(status(0, "No notification filters"));
        }
        JsonObject result = status(1, "");
        result.add("data", labels.deepCopy());
        return answer(result);
    }

    /**
     * The fan's notifications (sent to them, to their group, or to everyone), newest first, 10 a
     * page: notification_id is the cursor (-1 first page; then the last id answered). action is
     * the filter (1 all, else the notification's "action"); with apptab_id only surveys (link_type 7).
     */
    private static Reply notificationRecords(Request request, JsonObject state) {
        String appId = appId(request, state);
        String fanId = request.param("fan_id", "");
        String group = request.param("group_id", "");
        String action = request.param("action", "1");
        long cursor = parseLong(request.param("notification_id", "-1"));
        JsonArray page = new JsonArray();
        long last = -1;
        JsonArray all = list(state, "notifications");
        for (int i = all.size() - 1; i >= 0 && page.size() < NOTIFICATION_PAGE; i--) {
            JsonObject notification = all.get(i).getAsJsonObject();
            long id = parseLong(str(notification, "id"));
            boolean audience = (empty(str(notification, "fan_id")) || str(notification, "fan_id").equals(fanId))
                    && (empty(str(notification, "group_id")) || str(notification, "group_id").equals(group));
            boolean filtered = action.equals("1") || str(notification, "action").equals(action);
            boolean survey = empty(request.param("apptab_id")) || integer(notification, "link_type") == 7;
            if (str(notification, "mobapp_id").equals(appId) && audience && filtered && survey && (cursor <= 0 || id < cursor)) {
                JsonObject row = notification.deepCopy();
                row.remove("fan_id");
                row.remove("group_id");
                row.remove("mobapp_id");
                page.add(row);
                last = id;
            }
        }
        if (page.size() == 0) {
            return answer(status(0, "No notifications"));
        }
        JsonObject result = status(1, "");
        result.add("data", page);
        result.addProperty("notification_id", last);
        result.addProperty("notification_history_id", last);
        return answer(result);
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A generic page without payment: its fields (a JSON array) are kept as a submission. */
    private static Reply genericPageSubmit(Request request, JsonObject state) {
        if (empty(request.param("fields"))) {
            return answer(status(0, "Please fill in the form"));
        }
        JsonArray submissions = list(state, "generic_page_submissions");
        JsonObject submission = new JsonObject();
        submission.addProperty("id", nextId(submissions));
        submission.addProperty("mobapp_id", appId(request, state));
        submission.addProperty("generic_page_id", request.param("generic_page_id", ""));
        submission.addProperty("fan_id", request.param("fan_id", ""));
        submission.addProperty("fields", request.param("fields"));
        submission.addProperty("created", System.currentTimeMillis() / 1000);
        submissions.add(submission);
        return answer(status(1, "Thank you! Your response has been received."));
    }

    /**
     * The payment page the app opens in a web view. The payment is kept as unpaid and the page
     * reports PaymentFail, unless a test has called Payments.setPaid(true): then it is paid and PaymentComplete.
     */
    private static Reply genericPayment(Request request, JsonObject state) {
        JsonArray payments = list(state, "generic_payments");
        JsonObject payment = new JsonObject();
        payment.addProperty("id", nextId(payments));
        payment.addProperty("mobapp_id", request.param("mobapp_id", ""));
        payment.addProperty("fan_id", request.param("fan_id", ""));
        payment.addProperty("amount", request.param("amount", "0"));
        payment.addProperty("generic_page_id", request.param("generic_page_id", ""));
        String fields = request.param("fields", "");
        try {
            fields = new String(Base64.getMimeDecoder().decode(fields), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
        }
        payment.addProperty("fields", fields);
        boolean paid = Payments.isPaid();
        payment.addProperty("status", paid ? "paid" : "unpaid");
        payment.addProperty("created", System.currentTimeMillis() / 1000);
        payments.add(payment);
        JsonObject report = new JsonObject();
        report.addProperty("payment_id", str(payment, "id"));
        report.addProperty("description", paid ? "Payment of " + str(payment, "amount") + " received" : "The payment was not completed");
        // The bridge takes one string: the report as JSON text, or the failure message.
        String argument = paid ? report.toString() : str(report, "description");
        String call = (paid ? "PaymentComplete" : "PaymentFail") + "(" + new JsonPrimitive(argument) + ")";
        String html = "<html><body><h3>" + (paid ? "Payment received" : "Payment not completed") + "</h3>"
                + "<script>if (window.JSInterface) { JSInterface." + call + "; }</script></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** An invoice / receipt link e-mailed to an address: kept in sent_receipts. */
    private static Reply sendReceipt(Request request, JsonObject state) {
        String email = request.param("email", "").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            return answer(status(0, "Please enter a valid email"));
        }
        if (empty(request.param("link"))) {
            return answer(status(0, "No receipt to send"));
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("path", request.path);
        receipt.addProperty("mobapp_id", request.param("mobapp_id", ""));
        receipt.addProperty("email", email);
        receipt.addProperty("link", request.param("link"));
        receipt.addProperty("timestamp", request.param("timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        list(state, "sent_receipts").add(receipt);
        return answer(status(1, "The receipt has been sent to " + email));
    }
}
