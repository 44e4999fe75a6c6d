package com.galnevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.bigfishventures.bigfish.R;
import com.facebook.internal.FacebookInitProvider;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.LauncherActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.user.helper.AddCommentDialogFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.verifypassword.PojoVerifyPassword;
import com.galnevel.user.login.LoginFragment;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/**
 * What Android's launcher, the installed package and a user give the app under Robolectric: the backend
 * stand-in (api.base points the request layer at it), a signed package with a camera, the manifest's
 * providers started, and a start that
 * grants the permissions asked and follows each activity started to the next while answers arrive.
 */
public final class AppHost {

    public final BackendServer server;
    public final Application app;
    public Activity current;
    private ShadowActivity.PermissionsRequest handled;

    public AppHost() throws Exception {
        // a fresh process has no UserController yet: drop the one an earlier test left in this class loader
        Field instance = UserController.class.getDeclaredField("userController");
        instance.setAccessible(true);
        instance.set(null, null);
        // nor the catalog's controller, nor wallet history pages, nor the local broadcasts' receivers
        // (the activities of earlier tests still answered them, e.g. an old Home cleared the catalog)
        CatalogFacade.removeInstance();
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mInstance");
        receivers.setAccessible(true);
        receivers.set(null, null);
        for (String tab : new String[]{"all", "added", "used", "unused"}) {
            ((List<?>) WalletPointsManager.class.getField(tab + "History").get(null)).clear();
            Field page = WalletPointsManager.class.getDeclaredField(tab + "Page");
            page.setAccessible(true);
            page.setInt(null, 1);
        }
        server = BackendServer.start(0);
        System.setProperty("api.base", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Android starts the manifest's providers with the app; Robolectric leaves that to the host
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
    }

    public void stop() {
        // the app's process ends, and its last store version check with it
        MyGalneVelApplication.launchTime = 0;
        System.clearProperty("api.base");
        server.stop();
    }

    /** Starts the activity and follows the app until nothing more happens; returns the screen it ends on. */
    public Activity start(Class<? extends Activity> type) throws Exception {
        current = Robolectric.buildActivity(type).setup().get();
        return follow(true);
    }

    /**
     * Lets the app run: grants (or refuses) each permission it asks for and opens each activity it starts,
     * until it has been quiet for about two seconds.
     */
    public Activity follow(boolean grant) throws Exception {
        for (int quiet = 0; quiet < 40; ) {
            run(1);
            ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
            if (asked != null && asked != handled) {
                handled = asked;
                int[] results = new int[asked.requestedPermissions.length];
                Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (grant) {
                    shadowOf(app).grantPermissions(asked.requestedPermissions);
                }
                current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                quiet = 0;
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                quiet = 0;
                continue;
            }
            quiet++;
        }
        return current;
    }

    /** A later start: the slides were seen on the first, so the app opens on the main screen. */
    public HolderActivity mainScreen() throws Exception {
        start(LauncherActivity.class);
        ((MyGalneVelApplication) app).getAppPreferences().edit().putBoolean("intro_seen", true).commit();
        return (HolderActivity) start(LauncherActivity.class);
    }

    /** Publishes a new config version with the MobappSetting values given (name, value, ...) and starts again, which fetches it. */
    public HolderActivity publish(Object... settings) throws Exception {
        synchronized (server.state()) {
            JsonObject config = server.state().getAsJsonObject("apps").getAsJsonObject("1234");
            config.addProperty("version", config.get("version").getAsLong() + 1);
            for (int i = 0; i < settings.length; i += 2) {
                config.getAsJsonObject("data").getAsJsonObject("MobappSetting").add((String) settings[i],
                        new Gson().toJsonTree(settings[i + 1]));
            }
        }
        return (HolderActivity) start(LauncherActivity.class);
    }

    /**
     * What the web view does with the page it was given: asks the stand-in for it with the web view's headers, tells
     * its client an HTTP error, else plays the page's call of the app's bridge (JSInterface.Name('argument')).
     */
    public void browse(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        HttpURLConnection page = (HttpURLConnection) new URL(url.replaceFirst("^https?://[^/]+", server.baseUrl())).openConnection();
        if (headers != null) {
            headers.forEach(page::setRequestProperty);
        }
        if (page.getResponseCode() >= 400) {
            WebResourceRequest request = new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(url); }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return headers; }
            };
            shadowOf(web).getWebViewClient().onReceivedHttpError(web, request, new WebResourceResponse("text/html", "utf-8",
                    page.getResponseCode(), page.getResponseMessage(), null, page.getErrorStream()));
            return;
        }
        String html;
        try (Scanner all = new Scanner(page.getInputStream(), "UTF-8")) {
            html = all.useDelimiter("\\A").next();
        }
        Matcher call = Pattern.compile("JSInterface\\.(\\w+)\\((('|\")(?:[^\\\\]|\\\\.)*?\\3)\\)").matcher(html);
        if (!call.find()) {
            throw new AssertionError(html);
        }
        Object bridge = shadowOf(web).getJavascriptInterface("JSInterface");
        Method method = bridge.getClass().getDeclaredMethod(call.group(1), String.class);
        method.setAccessible(true);
        // a quoted JavaScript string: Gson's lenient reader takes either quote, its hex escapes in the u form
        method.invoke(bridge, new JsonParser().parse(call.group(2).replace("\\x", "\\u00")).getAsString());
    }

    /** The login screen a section asks for (opened above the main screen), the phone or address typed, CONTINUE: on to the next screen. */
    public static void loginStep(HolderActivity holder, String id, Class<? extends Fragment> next) throws Exception {
        UserController.getInstance(holder).openLoginSectionAsChild(holder);
        run(20);
        if (!(top(holder) instanceof LoginFragment)) {
            throw new AssertionError(String.valueOf(top(holder)));
        }
        ((TextView) top(holder).getView().findViewById(R.id.etLoginID)).setText(id);
        if (!tap(top(holder).getView(), "CONTINUE")) {
            throw new AssertionError(texts(top(holder).getView()).toString());
        }
        run(40);
        if (!next.isInstance(top(holder))) {
            throw new AssertionError(String.valueOf(top(holder)));
        }
    }

    /** The Wallet tab's quick amount tapped and Add money: the payment page's dialog it opens. */
    public static DialogFragment addMoney(Fragment wallet, String amount) throws Exception {
        if (!tap(wallet.getView(), amount) || !wallet.getView().findViewById(R.id.wallet_add_money_btn).performClick()) {
            throw new AssertionError(texts(wallet.getView()).toString());
        }
        run(5);
        for (Fragment page : wallet.getChildFragmentManager().getFragments()) {
            Fragment found = page.getFragmentManager().findFragmentByTag("Wallet_at_web");
            if (found != null) {
                return (DialogFragment) found;
            }
        }
        throw new AssertionError(String.valueOf(wallet.getChildFragmentManager().getFragments()));
    }

    /** The post or comment dialog just opened (AddCommentDialogFragment): the text written and sent. */
    public static void send(FragmentActivity holder, String text) throws Exception {
        run(5);
        DialogFragment dialog = (DialogFragment) holder.getSupportFragmentManager().findFragmentByTag(AddCommentDialogFragment.class.getName());
        ((EditText) dialog.getDialog().findViewById(R.id.addCommentTextField)).setText(text);
        dialog.getDialog().findViewById(R.id.commentPostButton).performClick();
        run(30);
    }

    /** Signs the fan in as the password login does (PasswordLoginFragment.login): its request and the fan it saves. */
    public static void signIn(HolderActivity holder, String email, String password) throws Exception {
        ApiRequest request = new ApiRequest()
                .addHeader("mobapp_id", holder.app.getMobileAppId())
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(holder))
                .addHeader("request_via", "3")
                .addHeader("email", email)
                .addHeader("password", password)
                .addHeader("deviceType", "2");
        BaseAPIController.callWithAccessToken(holder, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                PojoVerifyPassword answer = new Gson().fromJson((String) response, PojoVerifyPassword.class);
                UserController.getInstance(holder).saveFanData(answer.result.data.fanModel, holder);
                holder.app.onUserLoggedIn();
            }

            @Override
            public void onFailure(Object error) {
                throw new AssertionError(String.valueOf(error));
            }
        }, "https://api.appbackend.example/v3/fans/verify_password.json", request, true);
        run(20);
        if (!UserController.getInstance(holder).isUserLoggedIn(holder)) {
            throw new AssertionError("not signed in: " + email);
        }
    }

    /** Opens a tab as a user does: the top bar's grid button, a swipe to the grid page, a tap on the tab's cell. */
    public static Fragment openTab(HolderActivity holder, int page, String name) throws Exception {
        holder.findViewById(R.id.appDrawer).performClick();
        run(5);
        ViewPager pager = holder.findViewById(R.id.pager);
        pager.setCurrentItem(page);
        run(5);
        // the pager keeps the pages beside it alive too: tap on the page in view only
        java.lang.reflect.Method infoForChild = ViewPager.class.getDeclaredMethod("infoForChild", View.class);
        infoForChild.setAccessible(true);
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object info = infoForChild.invoke(pager, pager.getChildAt(i));
            if (info != null) {
                Field position = info.getClass().getDeclaredField("position");
                position.setAccessible(true);
                if (position.getInt(info) == page) {
                    shown = pager.getChildAt(i);
                }
            }
        }
        if (shown == null || !tap(shown, name)) {
            throw new AssertionError("no tab " + name + " on page " + page + ": " + texts(pager));
        }
        run(20);
        return top(holder);
    }

    /** The screen on top of the activity's tab stack. */
    public static Fragment top(FragmentActivity activity) {
        return HomeTabNavigator.getTopFragment(activity.getSupportFragmentManager());
    }

    /** A QR code image of the text, as a camera would see it printed. */
    public static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                pixels[y * 240 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
    }

    /** Runs the main looper for about the given number of 50 ms steps, so network answers get in. */
    /** A rotation: the activity is saved, destroyed and created again from its saved state; returns the new one. */
    public static <T extends Activity> T rotate(T activity) {
        ActivityController<T> shown = ReflectionHelpers.getField(shadowOf(activity), "controller");
        return shown.recreate().get();
    }

    public static void run(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The texts of the visible text views under the view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void find(View view, String text, List<View> out) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    /** Scrolls each list under the view to its end, as a finger would to reach its last rows. */
    public static void scrollDown(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollDown(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Taps the view showing the text, as a finger would: the first clickable view at or above it, else its cell in a list or grid. */
    public static boolean tap(View root, String text) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        for (View view : found) {
            for (View v = view; v != null && !(v instanceof android.widget.AdapterView); v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable() || v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            while (parent != null && !(parent.getParent() instanceof android.widget.AdapterView)) {
                parent = parent.getParent() instanceof ViewGroup ? (ViewGroup) parent.getParent() : null;
            }
            if (parent != null) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent.getParent();
                int position = list.getPositionForView(parent);
                return list.performItemClick(parent, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }
}
