// Stand-in endpoints of the app's fan accounts: access tokens, validate / log-in / sign-up, OTPs,
// passwords, profile, addresses, account merge, photo upload and fan status. State keys: api_keys,
// access_tokens (token -> {mobapp_id, expires}), fans, otps, uploads. Fan balances ("points",
// "amount") follow the wallet ledger of WalletEndpoints (Ledger). OTP codes are not sent anywhere: they stay in "otps", where
// a test reads them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import server.BackendServer.Handler;
import server.BackendServer.Reply;
import server.BackendServer.Request;

final class AccountEndpoints {

    /** Lifetime of an access token, in seconds (the app stores duration * 1000 ms). */
    static final long TOKEN_SECONDS = 3600;
    /** A verified OTP allows a password change for this long. */
    private static final long RESET_WINDOW_MS = 30 * 60 * 1000L;
    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("/v1/apis/get_access_token.json", AccountEndpoints::accessToken);
        routes.put("/v3/fans/validate_request.json", withToken(AccountEndpoints::validateRequest));
        routes.put("/v3/fans/verify_password.json", withToken(AccountEndpoints::verifyPassword));
        routes.put("/v3/fans/forgot_password.json", withToken(AccountEndpoints::forgotPassword));
        routes.put("/v3/fans/verify_otp.json", withToken(AccountEndpoints::verifyOtp));
        routes.put("/v3/fans/retry_otp.json", withToken(AccountEndpoints::retryOtp));
        routes.put("/apis/retryotp_user.json", AccountEndpoints::retryOtp);
        routes.put("/v3/fans/validate_referral.json", withToken(AccountEndpoints::validateReferral));
        routes.put("/v3/fans/complete_account.json", withToken(AccountEndpoints::completeAccount));
        routes.put("/v3/fans/check_account.json", withToken(AccountEndpoints::checkAccount));
        routes.put("/v3/fans/link_account.json", withToken(AccountEndpoints::linkAccount));
        routes.put("/v3/fans/update_password.json", withToken(AccountEndpoints::updatePassword));
        // The code names this one ".../update_password.json.json"; the real path is served.
        routes.put("/v2/fans/update_password.json", withToken(AccountEndpoints::updatePassword));
        routes.put("/v1/fans/verify_mobile.json", withToken(AccountEndpoints::verifyMobile));
        routes.put("/v2/fans/send_mobile_email_otp.json", withToken(AccountEndpoints::sendMobileEmailOtp));
        routes.put("/v2/fans/verify_mobile_email.json", withToken(AccountEndpoints::verifyMobileEmail));
        routes.put("/v2/fans/account_key_update.json", withToken(AccountEndpoints::accountKeyUpdate));
        routes.put("/v2/fans/get_mergeup_account_profile.json", withToken(AccountEndpoints::mergeProfile));
        routes.put("/v2/fans/merge_account.json", withToken(AccountEndpoints::mergeAccount));
        routes.put("/v2/fans/fan_status.json", withToken(AccountEndpoints::fanStatus));
        routes.put("/fans/aws_upload.json", AccountEndpoints::upload);
        routes.put("/uploads/", AccountEndpoints::uploaded);
    }

    // ---- shared helpers (used by the other S1 files too) ----------------------------------------

    static JsonArray list(JsonObject state, String key) {
        if (!state.has(key) || !state.get(key).isJsonArray()) {
            state.add(key, new JsonArray());
        }
        return state.getAsJsonArray(key);
    }

    static JsonObject map(JsonObject state, String key) {
        if (!state.has(key) || !state.get(key).isJsonObject()) {
            state.add(key, new JsonObject());
        }
        return state.getAsJsonObject(key);
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    static double number(JsonObject object, String key) {
        try {
            return Double.parseDouble(str(object, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int integer(JsonObject object, String key) {
        return (int) number(object, key);
    }

    static boolean empty(String value) {
        return value == null || value.trim().isEmpty() || value.equalsIgnoreCase("null");
    }

    static String digits(String value) {
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }

    /** One more than the largest numeric "id" in the array. */
    static String nextId(JsonArray array) {
        long max = 0;
        for (JsonElement element : array) {
            try {
                max = Math.max(max, Long.parseLong(str(element.getAsJsonObject(), "id")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** {"result":{"status":1,"message":...,"data":...}}, the success shape of the Gson models. */
    static Reply ok(String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", 1);
        result.addProperty("message", message);
        result.add("data", data == null ? new JsonObject() : data);
        return answer(result);
    }

    /** An HTTP failure the callers' onFailure reads as {"result":{"status":..,"message":..}}. */
    static Reply fail(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", code == 401 || code == 403 ? code : 0);
        result.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("result", result);
        return Reply.json(code, root);
    }

    static Reply answer(JsonObject result) {
        JsonObject root = new JsonObject();
        root.add("result", result);
        return Reply.json(200, root);
    }

    /** Status 1/0 with a message, answered with HTTP 200 (for callers that read the status). */
    static JsonObject status(int status, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("message", message);
        return result;
    }

    /** The app a request is for: its mobapp_id, else the app of its token, else the only app. */
    static String appId(Request request, JsonObject state) {
        String appId = request.param("mobapp_id");
        if (!empty(appId)) {
            return appId;
        }
        JsonObject token = token(request, state);
        if (token != null) {
            return str(token, "mobapp_id");
        }
        JsonObject apps = state.getAsJsonObject("apps");
        return apps != null && apps.size() == 1 ? apps.keySet().iterator().next() : "";
    }

    /** The apps' tabs (the "Apptab" list of the app's config), or an empty list. */
    static JsonArray tabs(JsonObject state, String appId) {
        JsonObject app = BackendServer.app(state, appId);
        JsonObject data = app == null ? null : app.getAsJsonObject("data");
        return data != null && data.has("Apptab") ? data.getAsJsonArray("Apptab") : new JsonArray();
    }

    static JsonObject fan(JsonObject state, String fanId) {
        if (empty(fanId)) {
            return null;
        }
        for (JsonElement element : list(state, "fans")) {
            JsonObject fan = element.getAsJsonObject();
            if (str(fan, "id").equals(fanId.trim()) && empty(str(fan, "merged_into"))) {
                return fan;
            }
        }
        return null;
    }

    /** The app's fan with this email, or this mobile number (and country code when given). */
    static JsonObject fanByIdentity(JsonObject state, String appId, String mobile, String countryCode, String email) {
        for (JsonElement element : list(state, "fans")) {
            JsonObject fan = element.getAsJsonObject();
            if (!empty(str(fan, "merged_into")) || (!empty(appId) && !str(fan, "mobapp_id").equals(appId))) {
                continue;
            }
            if (!empty(email) && email.trim().equalsIgnoreCase(str(fan, "email"))) {
                return fan;
            }
            if (!empty(mobile) && digits(mobile).equals(digits(str(fan, "mobile_no")))
                    && (empty(countryCode) || digits(countryCode).equals(digits(str(fan, "countrycode"))))) {
                return fan;
            }
        }
        return null;
    }

    static JsonObject fanBySocial(JsonObject state, String appId, String field, String socialId) {
        if (empty(socialId)) {
            return null;
        }
        for (JsonElement element : list(state, "fans")) {
            JsonObject fan = element.getAsJsonObject();
            if (empty(str(fan, "merged_into")) && str(fan, "mobapp_id").equals(appId) && socialId.equals(str(fan, field))) {
                return fan;
            }
        }
        return null;
    }

    /** request_via 1 Facebook, 2 Twitter, 6 Google: the fan field that keeps that social id. */
    static String socialField(String requestVia) {
        switch (requestVia == null ? "" : requestVia) {
            case "1":
                return "fb_id";
            case "2":
                return "twitter_id";
            case "6":
                return "google_id";
            default:
                return null;
        }
    }

    static JsonObject newFan(JsonObject state, String appId, Request request) {
        JsonArray fans = list(state, "fans");
        JsonObject fan = new JsonObject();
        String id = nextId(fans);
        fan.addProperty("id", id);
        fan.addProperty("mobapp_id", appId);
        fan.addProperty("firstName", request.param("firstName", ""));
        fan.addProperty("lastName", request.param("lastName", ""));
        fan.addProperty("email", request.param("email", ""));
        fan.addProperty("mobile_no", request.param("mobile_no", ""));
        fan.addProperty("countrycode", digits(request.param("countrycode", "")));
        fan.addProperty("password", "");
        fan.addProperty("s_id", "");
        fan.addProperty("group", "1");
        fan.addProperty("status", 1);
        fan.addProperty("signup_status", 0);
        fan.addProperty("points", 0);
        fan.addProperty("amount", 0);
        fan.addProperty("photo", request.param("photo", ""));
        fan.addProperty("email_verified", "0");
        fan.addProperty("mobile_verified", "0");
        fan.addProperty("referral_code", referralCode(state));
        fan.addProperty("reference_code", "");
        fan.addProperty("fb_id", "");
        fan.addProperty("twitter_id", "");
        fan.addProperty("google_id", "");
        fan.addProperty("dob", request.param("dob", ""));
        fan.addProperty("anniversary", request.param("anniversary", ""));
        fan.addProperty("gender", request.param("gender", ""));
        fan.addProperty("bar_code", String.format("FAN%06d", Long.parseLong(id)));
        fan.addProperty("created", System.currentTimeMillis() / 1000);
        fans.add(fan);
        return fan;
    }

    private static String referralCode(JsonObject state) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(letters.charAt(RANDOM.nextInt(letters.length())));
            }
            boolean taken = false;
            for (JsonElement element : list(state, "fans")) {
                taken |= code.toString().equals(str(element.getAsJsonObject(), "referral_code"));
            }
            if (!taken) {
                return code.toString();
            }
        }
    }

    /** Starts a session: a new s_id for the fan. */
    static void login(JsonObject fan) {
        fan.addProperty("s_id", UUID.randomUUID().toString().replace("-", ""));
    }

    /** The fan in the shape of FanModel: the record without its password, its id as fan_id. */
    static JsonObject fanData(JsonObject fan) {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> field : fan.entrySet()) {
            switch (field.getKey()) {
                case "id":
                case "password":
                case "mobapp_id":
                case "signup_status":
                case "created":
                    break;
                default:
                    data.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        String name = (str(fan, "firstName") + " " + str(fan, "lastName")).trim();
        data.addProperty("fan_id", str(fan, "id"));
        data.addProperty("info_id", str(fan, "id"));
        data.addProperty("name", name);
        data.addProperty("exists", 1);
        data.addProperty("blocked", integer(fan, "status") == 1 ? "0" : "1");
        data.addProperty("message", "");
        JsonObject qr = new JsonObject();
        qr.addProperty("fan_id", str(fan, "id"));
        qr.addProperty("name", name);
        qr.addProperty("mobile", str(fan, "mobile_no"));
        qr.addProperty("email", str(fan, "email"));
        data.add("qr_string", qr);
        return data;
    }

    static JsonObject withFan(JsonObject fan) {
        JsonObject data = new JsonObject();
        data.add("fan_data", fan == null ? JsonNull.INSTANCE : fanData(fan));
        return data;
    }

    // ---- access tokens ---------------------------------------------------------------------------

    /** The live token named by the request's "authorization" value ("token X"), or null. */
    static JsonObject token(Request request, JsonObject state) {
        String header = request.param("authorization", "");
        String value = header.startsWith("token ") ? header.substring(6).trim() : header.trim();
        if (value.isEmpty()) {
            return null;
        }
        JsonElement token = map(state, "access_tokens").get(value);
        return token != null && token.isJsonObject() && token.getAsJsonObject().get("expires").getAsLong() > System.currentTimeMillis()
                ? token.getAsJsonObject() : null;
    }

    /**
     * Calls the app makes through its token helpers need a live token. A refusal is what each
     * helper reads: HTTP 401 for BaseAPIController (token as a form field); HTTP 200 with status
     * 401 for the VIP requester (token as an HTTP header).
     */
    static Handler withToken(Handler handler) {
        return (request, state) -> {
            if (token(request, state) != null) {
                return handler.handle(request, state);
            }
            Reply refused = fail(401, "Invalid or expired access token");
            return request.headers.containsKey("authorization") ? new Reply(200, refused.contentType, refused.body) : refused;
        };
    }

    /**
     * Issues a token for the key and secret sent. The app's client_key / partner_key strings are
     * empty, so api_keys holds empty values for its app: what the app sends for its app id is
     * accepted. Without a mobapp_id (the VIP requester sends none) any app with these keys counts.
     */
    private static Reply accessToken(Request request, JsonObject state) {
        String key = request.param("key", "");
        String secret = request.param("secret", "");
        String appId = request.param("mobapp_id");
        String granted = null;
        for (Map.Entry<String, JsonElement> client : map(state, "api_keys").entrySet()) {
            JsonObject keys = client.getValue().getAsJsonObject();
            if ((empty(appId) || client.getKey().equals(appId)) && key.equals(str(keys, "key")) && secret.equals(str(keys, "secret"))) {
                granted = client.getKey();
                break;
            }
        }
        if (granted == null) {
            JsonObject result = new JsonObject();
            result.addProperty("status_code", 403);
            result.addProperty("message", "Unknown client key or secret");
            JsonObject root = new JsonObject();
            root.add("result", result);
            return Reply.json(403, root);
        }
        JsonObject tokens = map(state, "access_tokens");
        for (String old : new java.util.ArrayList<>(tokens.keySet())) {
            if (tokens.getAsJsonObject(old).get("expires").getAsLong() <= System.currentTimeMillis()) {
                tokens.remove(old);
            }
        }
        String value = UUID.randomUUID().toString().replace("-", "");
        JsonObject token = new JsonObject();
        token.addProperty("mobapp_id", granted);
        token.addProperty("expires", System.currentTimeMillis() + TOKEN_SECONDS * 1000);
        tokens.add(value, token);
        JsonObject result = new JsonObject();
        result.addProperty("status_code", 200);
        result.addProperty("token", value);
        result.addProperty("duration", TOKEN_SECONDS);
        JsonObject root = new JsonObject();
        root.add("result", result);
        return Reply.json(200, root);
    }

    // ---- OTPs ------------------------------------------------------------------------------------

    /** A new 4-digit code for one channel (mobile when a number is given, else email). */
    static JsonObject issueOtp(JsonObject state, String appId, String action, String fanId, String mobile, String countryCode, String email) {
        JsonObject otp = new JsonObject();
        otp.addProperty("txn_id", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        otp.addProperty("mobapp_id", appId);
        otp.addProperty("action", action);
        otp.addProperty("fan_id", fanId == null ? "" : fanId);
        otp.addProperty("channel", !empty(mobile) ? "mobile" : "email");
        otp.addProperty("mobile_no", empty(mobile) ? "" : mobile.trim());
        otp.addProperty("countrycode", digits(countryCode));
        otp.addProperty("email", empty(email) || !empty(mobile) ? "" : email.trim());
        otp.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
        otp.addProperty("retry_type", "text");
        otp.addProperty("verified", false);
        otp.addProperty("used", false);
        otp.addProperty("created", System.currentTimeMillis());
        list(state, "otps").add(otp);
        return otp;
    }

    static String sentTo(JsonObject otp) {
        return str(otp, "channel").equals("mobile")
                ? "+" + str(otp, "countrycode") + " " + str(otp, "mobile_no") : str(otp, "email");
    }

    private static JsonObject otpByTxn(JsonObject state, String txnId) {
        for (JsonElement element : list(state, "otps")) {
            if (!empty(txnId) && txnId.equals(str(element.getAsJsonObject(), "txn_id"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The newest unverified code sent to this fan (or, with no fan, with this action) on this
     * channel, to this value when given, that equals the code typed; it is marked verified.
     */
    static JsonObject verifyChannelOtp(JsonObject state, String fanId, String action, String channel, String value, String code) {
        JsonArray otps = list(state, "otps");
        for (int i = otps.size() - 1; i >= 0; i--) {
            JsonObject otp = otps.get(i).getAsJsonObject();
            boolean owner = !empty(fanId) ? fanId.equals(str(otp, "fan_id")) : action.equals(str(otp, "action"));
            String sentTo = channel.equals("mobile") ? str(otp, "mobile_no") : str(otp, "email");
            if (owner && channel.equals(str(otp, "channel")) && !otp.get("verified").getAsBoolean()
                    && (empty(value) || (channel.equals("mobile") ? digits(value).equals(digits(sentTo)) : value.trim().equalsIgnoreCase(sentTo)))
                    && code != null && code.trim().equals(str(otp, "code"))) {
                otp.addProperty("verified", true);
                return otp;
            }
        }
        return null;
    }

    /** The identity of an OTP as a fan: by its fan_id, else by where it was sent. */
    private static JsonObject otpFan(JsonObject state, JsonObject otp) {
        JsonObject fan = fan(state, str(otp, "fan_id"));
        return fan != null ? fan : fanByIdentity(state, str(otp, "mobapp_id"), str(otp, "mobile_no"), str(otp, "countrycode"), str(otp, "email"));
    }

    // ---- validate / log in / sign up (v3) --------------------------------------------------------

    private static Reply validateRequest(Request request, JsonObject state) {
        String appId = appId(request, state);
        String via = request.param("request_via", "");
        JsonObject data = new JsonObject();
        String social = socialField(via);
        JsonObject fan = social != null
                ? fanBySocial(state, appId, social, request.param("social_id"))
                : fanByIdentity(state, appId, request.param("mobile_no"), request.param("countrycode"), request.param("email"));
        if (social == null && empty(request.param("mobile_no")) && empty(request.param("email"))) {
            return fail(400, "Please enter your mobile number or email");
        }
        if (fan != null && integer(fan, "status") != 1) {
            return fail(400, "This account is blocked. Please contact us.");
        }
        data.addProperty("user_exists", fan == null ? 0 : 1);
        data.addProperty("signup_status", fan == null ? 0 : integer(fan, "signup_status"));
        data.addProperty("is_password_set", fan != null && !empty(str(fan, "password")) ? 1 : 0);
        if (social != null) {
            data.addProperty("action", fan == null ? "signup" : "signin");
            if (fan != null && integer(fan, "signup_status") == 1) {
                login(fan);
                data.add("fan_data", fanData(fan));
                return ok("Welcome back, " + str(fan, "firstName") + "!", data);
            }
            return ok("Please complete your sign up", data);
        }
        if (fan != null && integer(fan, "signup_status") == 0) {
            data.addProperty("action", "signup");
            return ok("Please complete your sign up", data);
        }
        if (fan != null && !empty(str(fan, "password"))) {
            data.addProperty("action", "signin");
            return ok("Please enter your password", data);
        }
        String action = fan == null ? "signup" : "signin";
        JsonObject otp = issueOtp(state, appId, action, fan == null ? "" : str(fan, "id"),
                via.equals("3") ? null : request.param("mobile_no"), request.param("countrycode"), request.param("email"));
        data.addProperty("action", action);
        data.addProperty("txn_id", str(otp, "txn_id"));
        return ok("OTP sent to " + sentTo(otp), data);
    }

    private static Reply verifyPassword(Request request, JsonObject state) {
        JsonObject fan = fanByIdentity(state, appId(request, state), request.param("mobile_no"), request.param("countrycode"), request.param("email"));
        if (fan == null) {
            return fail(404, "No account found");
        }
        if (empty(str(fan, "password")) || !str(fan, "password").equals(request.param("password", ""))) {
            return fail(400, "Incorrect password");
        }
        if (integer(fan, "status") != 1) {
            return fail(400, "This account is blocked. Please contact us.");
        }
        login(fan);
        return ok("Welcome back, " + str(fan, "firstName") + "!", withFan(fan));
    }

    private static Reply forgotPassword(Request request, JsonObject state) {
        String appId = appId(request, state);
        JsonObject fan = fanByIdentity(state, appId, request.param("mobile_no"), request.param("countrycode"), request.param("email"));
        if (fan == null) {
            return fail(404, "No account found");
        }
        JsonObject otp = issueOtp(state, appId, "forgot_pwd", str(fan, "id"), request.param("mobile_no"), request.param("countrycode"), request.param("email"));
        JsonObject data = new JsonObject();
        data.addProperty("action", "forgot_pwd");
        data.addProperty("txn_id", str(otp, "txn_id"));
        return ok("OTP sent to " + sentTo(otp), data);
    }

    /** Checks the code of txn_id; then signs up, signs in, or allows a password reset (action). */
    private static Reply verifyOtp(Request request, JsonObject state) {
        JsonObject otp = otpByTxn(state, request.param("txn_id"));
        if (otp == null) {
            return fail(400, "Invalid request, please ask for a new OTP");
        }
        if (otp.get("used").getAsBoolean()) {
            return fail(400, "This OTP has already been used");
        }
        if (!request.param("otp", "").trim().equals(str(otp, "code"))) {
            return fail(400, "Invalid OTP");
        }
        otp.addProperty("verified", true);
        String action = request.param("action", str(otp, "action"));
        JsonObject fan = otpFan(state, otp);
        JsonObject data = new JsonObject();
        if (action.equals("forgot_pwd")) {
            if (fan == null) {
                return fail(404, "No account found");
            }
            otp.addProperty("fan_id", str(fan, "id"));
            data.addProperty("signup_status", integer(fan, "signup_status"));
            return ok("OTP verified, please set a new password", data);
        }
        otp.addProperty("used", true);
        String social = socialField(request.param("request_via"));
        if (fan == null) {
            fan = newFan(state, str(otp, "mobapp_id"), request);
            fan.addProperty("mobile_no", str(otp, "mobile_no"));
            fan.addProperty("countrycode", str(otp, "countrycode"));
            fan.addProperty("email", str(otp, "channel").equals("email") ? str(otp, "email") : request.param("email", ""));
            // A social sign-up brings its names; the fan is complete straight away.
            fan.addProperty("signup_status", social != null && !empty(request.param("firstName")) ? 1 : 0);
        }
        if (social != null && !empty(request.param("social_id"))) {
            fan.addProperty(social, request.param("social_id"));
        }
        fan.addProperty(str(otp, "channel").equals("mobile") ? "mobile_verified" : "email_verified", "1");
        if (integer(fan, "status") != 1) {
            return fail(400, "This account is blocked. Please contact us.");
        }
        data.addProperty("signup_status", integer(fan, "signup_status"));
        if (integer(fan, "signup_status") == 1) {
            login(fan);
            data.add("fan_data", fanData(fan));
            return ok("Welcome, " + str(fan, "firstName") + "!", data);
        }
        return ok("OTP verified, please complete your profile", data);
    }

    /** A new code for the same request (txn_id), or for the newest request to this fan / number / email. */
    private static Reply retryOtp(Request request, JsonObject state) {
        JsonObject otp = otpByTxn(state, request.param("txn_id"));
        JsonArray otps = list(state, "otps");
        for (int i = otps.size() - 1; otp == null && i >= 0; i--) {
            JsonObject candidate = otps.get(i).getAsJsonObject();
            boolean same = (!empty(request.param("fan_id")) && request.param("fan_id").equals(str(candidate, "fan_id")))
                    || (!empty(request.param("mobile_no")) && digits(request.param("mobile_no")).equals(digits(str(candidate, "mobile_no"))))
                    || (!empty(request.param("email")) && request.param("email").trim().equalsIgnoreCase(str(candidate, "email")));
            if (same && !candidate.get("verified").getAsBoolean()) {
                otp = candidate;
            }
        }
        if (otp == null || otp.get("used").getAsBoolean()) {
            return fail(400, "No pending OTP request, please start again");
        }
        // a new code: the one sent before no longer verifies
        String code = str(otp, "code");
        while (code.equals(str(otp, "code"))) {
            code = String.format("%04d", RANDOM.nextInt(10000));
        }
        otp.addProperty("code", code);
        otp.addProperty("retry_type", request.param("retrytype", "text"));
        otp.addProperty("verified", false);
        otp.addProperty("created", System.currentTimeMillis());
        String how = str(otp, "retry_type").equals("voice") ? "You will get a call with your OTP on " : "OTP sent again to ";
        JsonObject data = new JsonObject();
        data.addProperty("txn_id", str(otp, "txn_id"));
        return ok(how + sentTo(otp), data);
    }

    private static JsonObject fanByReferral(JsonObject state, String appId, String code) {
        for (JsonElement element : list(state, "fans")) {
            JsonObject fan = element.getAsJsonObject();
            if (!empty(code) && str(fan, "mobapp_id").equals(appId) && code.trim().equalsIgnoreCase(str(fan, "referral_code"))) {
                return fan;
            }
        }
        return null;
    }

    private static Reply validateReferral(Request request, JsonObject state) {
        JsonObject referrer = fanByReferral(state, appId(request, state), request.param("reference_code"));
        JsonObject data = new JsonObject();
        data.addProperty("is_valid", referrer == null ? 0 : 1);
        if (referrer == null) {
            return ok("This referral code is not valid", data);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("firstName", str(referrer, "firstName"));
        detail.addProperty("lastName", str(referrer, "lastName"));
        data.add("reference_detail", detail);
        return ok("Referral code applied", data);
    }

    /** Finishes the sign-up of a fan whose OTP was verified: names, photo, referral code. */
    private static Reply completeAccount(Request request, JsonObject state) {
        String appId = appId(request, state);
        JsonObject fan = fanByIdentity(state, appId, request.param("mobile_no"), request.param("countrycode"), request.param("email"));
        if (fan == null) {
            return fail(400, "Please verify your mobile number or email first");
        }
        if (empty(request.param("firstName"))) {
            return fail(400, "Please enter your first name");
        }
        if (!empty(request.param("reference_code"))) {
            JsonObject referrer = fanByReferral(state, appId, request.param("reference_code"));
            if (referrer == null || referrer == fan) {
                return fail(400, "This referral code is not valid");
            }
            fan.addProperty("reference_code", request.param("reference_code").trim().toUpperCase());
        }
        fan.addProperty("firstName", request.param("firstName").trim());
        fan.addProperty("lastName", request.param("lastName", "").trim());
        if (request.files.containsKey("photo") && request.files.get("photo").length > 0) {
            fan.addProperty("photo", saveUpload(state, request.files.get("photo")));
        }
        fan.addProperty("signup_status", 1);
        login(fan);
        return ok("Welcome, " + str(fan, "firstName") + "! Your account is ready.", withFan(fan));
    }

    /** Is there an account with this number / email (existing), and can the social id join it (merged)? */
    private static Reply checkAccount(Request request, JsonObject state) {
        String appId = appId(request, state);
        JsonObject fan = fanByIdentity(state, appId, request.param("mobile_no"), request.param("countrycode"), request.param("email"));
        String social = socialField(request.param("request_via"));
        JsonObject data = new JsonObject();
        data.addProperty("existing", fan == null ? 0 : 1);
        data.addProperty("merged", fan != null && social != null && empty(str(fan, social)) ? 1 : 0);
        return ok(fan == null ? "No account with these details" : "An account with these details exists", data);
    }

    /** Links a social id to the account of this number / email (or a new one) after an OTP. */
    private static Reply linkAccount(Request request, JsonObject state) {
        String appId = appId(request, state);
        if (empty(request.param("mobile_no")) && empty(request.param("email"))) {
            return fail(400, "Please enter your mobile number or email");
        }
        JsonObject fan = fanByIdentity(state, appId, request.param("mobile_no"), request.param("countrycode"), request.param("email"));
        String action = fan == null ? "signup" : "signin";
        JsonObject otp = issueOtp(state, appId, action, fan == null ? "" : str(fan, "id"), request.param("mobile_no"), request.param("countrycode"), request.param("email"));
        JsonObject data = new JsonObject();
        data.addProperty("user_exists", fan == null ? 0 : 1);
        data.addProperty("action", action);
        data.addProperty("txn_id", str(otp, "txn_id"));
        return ok("OTP sent to " + sentTo(otp), data);
    }

    /**
     * Sets the password of the fan named by fan_id (v2) or by number / email (v3). Allowed only
     * after a code sent to that fan was verified in the last 30 minutes; that code is then used up.
     */
    private static Reply updatePassword(Request request, JsonObject state) {
        JsonObject fan = !empty(request.param("fan_id")) ? fan(state, request.param("fan_id"))
                : fanByIdentity(state, appId(request, state), request.param("mobile_no"), request.param("countrycode"), request.param("email"));
        if (fan == null) {
            return fail(404, "No account found");
        }
        String password = request.param("password", "");
        if (password.trim().isEmpty() || password.contains(" ")) {
            return fail(400, "Please enter a password without spaces");
        }
        JsonObject grant = null;
        for (JsonElement element : list(state, "otps")) {
            JsonObject otp = element.getAsJsonObject();
            if (otp.get("verified").getAsBoolean() && !otp.get("used").getAsBoolean() && otpFan(state, otp) == fan
                    && System.currentTimeMillis() - otp.get("created").getAsLong() < RESET_WINDOW_MS) {
                grant = otp;
            }
        }
        if (grant == null) {
            return fail(400, "Please verify the OTP first");
        }
        grant.addProperty("used", true);
        fan.addProperty("password", password.trim());
        JsonObject data = new JsonObject();
        data.addProperty("action", request.param("action", ""));
        if (request.param("action", "").equals("signin")) {
            login(fan);
            data.add("fan_data", fanData(fan));
        }
        return ok("Your password has been updated", data);
    }

    // ---- v1 / v2 verification --------------------------------------------------------------------

    /**
     * Three uses: a social sign-in (fb_id / twitter_id): the fan of that id, else of the email,
     * else a new one; a code check (fan_id with mobile_otp / email_otp); else a sign-up with a
     * password, which keeps the new fan unverified and sends a code.
     */
    private static Reply verifyMobile(Request request, JsonObject state) {
        String appId = appId(request, state);
        String field = !empty(request.param("fb_id")) ? "fb_id" : !empty(request.param("twitter_id")) ? "twitter_id" : null;
        if (field != null) {
            JsonObject fan = fanBySocial(state, appId, field, request.param(field));
            if (fan == null && !empty(request.param("email"))) {
                fan = fanByIdentity(state, appId, null, null, request.param("email"));
            }
            if (fan == null) {
                fan = newFan(state, appId, request);
                fan.addProperty("photo", request.param("userPhoto", ""));
                fan.addProperty("signup_status", 1);
            }
            fan.addProperty(field, request.param(field));
            if (integer(fan, "status") != 1) {
                return fail(400, "This account is blocked. Please contact us.");
            }
            login(fan);
            return ok("Welcome, " + str(fan, "firstName") + "!", withFan(fan));
        }
        if (!empty(request.param("fan_id")) && (!empty(request.param("mobile_otp")) || !empty(request.param("email_otp")))) {
            return verifyMobileEmail(request, state);
        }
        if (empty(request.param("mobile_no")) && empty(request.param("email"))) {
            return fail(400, "Please enter your mobile number or email");
        }
        if (fanByIdentity(state, appId, request.param("mobile_no"), request.param("countrycode"), request.param("email")) != null) {
            return fail(400, "An account with these details already exists, please log in");
        }
        JsonObject fan = newFan(state, appId, request);
        fan.addProperty("password", request.param("password", ""));
        fan.addProperty("signup_status", 1);
        if (!empty(request.param("reward_code")) && fanByReferral(state, appId, request.param("reward_code")) != null) {
            fan.addProperty("reference_code", request.param("reward_code").trim().toUpperCase());
        }
        JsonObject otp = issueOtp(state, appId, "signup", str(fan, "id"), request.param("mobile_no"), request.param("countrycode"), request.param("email"));
        return ok("OTP sent to " + sentTo(otp), withFan(fan));
    }

    private static Reply sendMobileEmailOtp(Request request, JsonObject state) {
        String appId = appId(request, state);
        String activity = request.param("activity", "verify");
        String mobile = request.param("mobile_no");
        String email = request.param("email");
        if (empty(mobile) && empty(email)) {
            return fail(400, "Please enter your mobile number or email");
        }
        JsonObject owner = fan(state, request.param("fan_id"));
        if (activity.equals("forgot_password")) {
            owner = fanByIdentity(state, appId, mobile, request.param("countrycode"), email);
            if (owner == null) {
                return fail(404, "No account found");
            }
        } else if (owner == null) {
            return fail(403, "Your session has expired, please log in again");
        } else if (activity.equals("merge_email")) {
            JsonObject other = fanByIdentity(state, appId, null, null, email);
            if (other == null || other == owner) {
                return fail(404, "No other account uses this email");
            }
        } else {
            JsonObject other = fanByIdentity(state, appId, mobile, request.param("countrycode"), email);
            if (other != null && other != owner) {
                return fail(400, "These details belong to another account");
            }
        }
        String fanId = str(owner, "id");
        StringBuilder sent = new StringBuilder();
        JsonObject otp = null;
        if (!empty(mobile)) {
            otp = issueOtp(state, appId, activity, fanId, mobile, request.param("countrycode"), null);
            sent.append(sentTo(otp));
        }
        if (!empty(email)) {
            otp = issueOtp(state, appId, activity, fanId, null, null, email);
            sent.append(sent.length() > 0 ? " and " : "").append(sentTo(otp));
        }
        JsonObject data = new JsonObject();
        data.addProperty("txn_id", str(otp, "txn_id"));
        return ok("OTP sent to " + sent, data);
    }

    /** fan_id with mobile_otp or email_otp: marks that channel verified and answers the fan. */
    private static Reply verifyMobileEmail(Request request, JsonObject state) {
        String channel = !empty(request.param("mobile_otp")) ? "mobile" : "email";
        String code = request.param(channel + "_otp");
        if (empty(code)) {
            return fail(400, "Please enter the OTP");
        }
        JsonObject otp = verifyChannelOtp(state, request.param("fan_id"), "forgot_password", channel, null, code);
        if (otp == null) {
            return fail(400, "Invalid OTP");
        }
        JsonObject fan = otpFan(state, otp);
        if (fan == null) {
            return fail(404, "No account found");
        }
        otp.addProperty("fan_id", str(fan, "id"));
        fan.addProperty(channel + "_verified", "1");
        return ok(channel.equals("mobile") ? "Mobile number verified" : "Email verified", withFan(fan));
    }

    /**
     * Profile and account changes of fan_id: names, dob, anniversary, gender, address_info (a
     * JSON string), and with verify=1 a new email / mobile number checked against its code.
     */
    private static Reply accountKeyUpdate(Request request, JsonObject state) {
        JsonObject fan = fan(state, request.param("fan_id"));
        if (fan == null) {
            return fail(403, "Your session has expired, please log in again");
        }
        if (request.params.containsKey("firstName") && empty(request.param("firstName"))) {
            return fail(400, "Please enter your first name");
        }
        JsonElement address = null;
        if (!empty(request.param("address_info"))) {
            try {
                address = JsonParser.parseString(request.param("address_info"));
            } catch (RuntimeException e) {
                address = null;
            }
            if (address == null || !address.isJsonObject()) {
                return fail(400, "Invalid address");
            }
        }
        String message = "Your profile has been updated";
        if (request.param("verify", "").equals("1")) {
            String channel = !empty(request.param("mobile_otp")) ? "mobile" : "email";
            String value = channel.equals("mobile") ? request.param("mobile_no") : request.param("email");
            JsonObject otp = verifyChannelOtp(state, str(fan, "id"), "", channel, value, request.param(channel + "_otp"));
            if (otp == null) {
                return fail(400, "Invalid OTP");
            }
            otp.addProperty("used", true);
            if (channel.equals("mobile")) {
                fan.addProperty("mobile_no", str(otp, "mobile_no"));
                fan.addProperty("countrycode", str(otp, "countrycode"));
                message = "Your mobile number has been updated";
            } else {
                fan.addProperty("email", str(otp, "email"));
                message = "Your email has been updated";
            }
            fan.addProperty(channel + "_verified", "1");
        }
        for (String field : new String[]{"firstName", "lastName", "dob", "anniversary", "gender"}) {
            if (request.params.containsKey(field)) {
                fan.addProperty(field, request.param(field, ""));
            }
        }
        if (address != null) {
            fan.add("address_info", address);
            message = "Your address has been saved";
        }
        return ok(message, withFan(fan));
    }

    // ---- merge -----------------------------------------------------------------------------------

    /** The other account to merge: by fb_id / twitter_id, or by email with the code sent to it. */
    private static JsonObject mergeCandidate(Request request, JsonObject state, JsonObject fan) {
        String appId = str(fan, "mobapp_id");
        if (!empty(request.param("fb_id"))) {
            return fanBySocial(state, appId, "fb_id", request.param("fb_id"));
        }
        if (!empty(request.param("twitter_id"))) {
            return fanBySocial(state, appId, "twitter_id", request.param("twitter_id"));
        }
        return fanByIdentity(state, appId, null, null, request.param("email"));
    }

    private static Reply mergeProfile(Request request, JsonObject state) {
        JsonObject fan = fan(state, request.param("fan_id"));
        if (fan == null) {
            return fail(403, "Your session has expired, please log in again");
        }
        if (!empty(request.param("email")) && verifyChannelOtp(state, str(fan, "id"), "", "email", request.param("email"), request.param("otp")) == null) {
            return fail(400, "Invalid OTP");
        }
        JsonObject other = mergeCandidate(request, state, fan);
        if (other == null || other == fan) {
            return fail(404, "No other account found");
        }
        return ok("Account found", withFan(other));
    }

    /** Moves points and wallet money of secondary_fan_id into fan_id; the secondary is closed. */
    private static Reply mergeAccount(Request request, JsonObject state) {
        JsonObject fan = fan(state, request.param("fan_id"));
        JsonObject other = fan(state, request.param("secondary_fan_id"));
        if (fan == null) {
            return fail(403, "Your session has expired, please log in again");
        }
        if (other == null || other == fan || mergeCandidate(request, state, fan) != other) {
            return fail(400, "This account can't be merged");
        }
        // Balances live in the wallet ledger (Ledger, state "wallets"): the move is one entry each.
        int points = Ledger.points(state, str(other, "id"));
        double money = Ledger.money(state, str(other, "id"));
        if (points != 0 || money != 0) {
            Ledger.add(state, str(other, "id"), Ledger.SPENT, -points, -money, "Account merged", "Moved to account " + str(fan, "id"), null);
            Ledger.add(state, str(fan, "id"), Ledger.EARNED, points, money, "Account merged", "Moved from account " + str(other, "id"), null);
        }
        for (String field : new String[]{"fb_id", "twitter_id", "google_id", "email"}) {
            if (empty(str(fan, field)) && !empty(str(other, field))) {
                fan.addProperty(field, str(other, field));
            }
        }
        if (!empty(request.param("email"))) {
            fan.addProperty("migrated_email_id", request.param("email").trim());
        }
        other.addProperty("status", 0);
        other.addProperty("merged_into", str(fan, "id"));
        return ok("Your accounts have been merged", withFan(fan));
    }

    // ---- status, photo ---------------------------------------------------------------------------

    /** The fan's current record; an unknown fan or another session's s_id is a 403 (logged out). */
    private static Reply fanStatus(Request request, JsonObject state) {
        JsonObject fan = fan(state, request.param("fan_id"));
        String sid = request.param("s_id");
        if (fan == null || (!empty(sid) && !sid.equals(str(fan, "s_id")))) {
            return fail(403, "Your session has expired, please log in again");
        }
        return ok("", withFan(fan));
    }

    /** Keeps the bytes under "uploads" and answers their address. */
    static String saveUpload(JsonObject state, byte[] bytes) {
        JsonObject uploads = map(state, "uploads");
        String name = (uploads.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
        uploads.addProperty(name, Base64.getEncoder().encodeToString(bytes));
        return "http://127.0.0.1/uploads/" + name;
    }

    private static Reply upload(Request request, JsonObject state) {
        JsonObject fan = fan(state, request.param("fan_id"));
        byte[] photo = request.files.get("photo");
        if (fan == null) {
            JsonObject result = status(0, "Please log in again");
            result.addProperty("msg", "Please log in again");
            return answer(result);
        }
        if (photo == null || photo.length == 0) {
            JsonObject result = status(0, "No photo received");
            result.addProperty("msg", "No photo received");
            return answer(result);
        }
        fan.addProperty("photo", saveUpload(state, photo));
        JsonObject result = status(1, "Photo updated");
        result.addProperty("url", str(fan, "photo"));
        return answer(result);
    }

    private static Reply uploaded(Request request, JsonObject state) {
        String name = request.path.substring("/uploads/".length());
        JsonObject uploads = map(state, "uploads");
        if (!uploads.has(name)) {
            return new Reply(404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, "image/jpeg", Base64.getDecoder().decode(str(uploads, name)));
    }
}
