/*
 * Covers the signed-in fan's profile, reached through the "Sign in" tab, and its edit screen. The
 * tests change a first name, a last name with an unbalanced parenthesis, an address, a photo
 * picked from the gallery and cropped, and the referral invite sent to a contact. Each test checks
 * both the app's stored fan model through UserController and the record at index 1 of the server's
 * "fans" array. Activities the app starts for a result are answered by hand through Robolectric's
 * shadows, with content URIs backed by registered streams or cursors.
 */
package com.galnevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.profile.EditAddressFragment;
import com.galnevel.user.profile.EditProfileFragment;
import com.galnevel.user.profile.UserMergeFragment;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The signed-in fan's profile (the Sign in tab) and its edit screen, saved to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private AppHost host;
    private HolderActivity holder;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        holder = host.mainScreen();
        // Every test starts signed in by email and password, so the tab shows the profile rather
        // than a login.
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theProfileShowsTheFanAndSavesANewFirstName() throws Exception {
        AppHost.openTab(holder, 1, "Sign in");
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof UserMergeFragment);
        assertTrue(AppHost.texts(root()).toString(), AppHost.texts(root()).contains("jamie@example.com"));

        assertTrue(AppHost.texts(root()).toString(), AppHost.tap(root(), holder.getString(R.string.edit_profile)));
        AppHost.run(20);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof EditProfileFragment);
        // The action button makes the edit fields editable; typing before it would not take
        // effect.
        root().findViewById(R.id.update_profile_btn_action).performClick();
        AppHost.run(5);
        ((TextView) root().findViewById(R.id.update_profile_et_fname)).setText("Jay");
        assertTrue(AppHost.tap(root(), holder.getString(R.string.label_text_save_changes)));
        AppHost.run(40);

        // The saved name must reach both the local fan model and the server's record.
        assertEquals("Jay", UserController.getInstance(holder).getFanModel(holder).getFirstName());
        synchronized (host.server.state()) {
            assertEquals("Jay", host.server.state().getAsJsonArray("fans").get(1).getAsJsonObject().get("firstName").getAsString());
        }
        // A successful save returns to the profile screen.
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof UserMergeFragment);
    }

    /** From the profile, opens the edit screen and turns its fields on. */
    private void openEditForm() throws Exception {
        AppHost.openTab(holder, 1, "Sign in");
        assertTrue(AppHost.tap(root(), holder.getString(R.string.edit_profile)));
        AppHost.run(20);
        root().findViewById(R.id.update_profile_btn_action).performClick();
        AppHost.run(5);
    }

    @Test
    public void aLastNameWithAnUnbalancedParenthesisIsSavedAsTyped() throws Exception {
        openEditForm();
        // the names are told apart as plain text, not read as a pattern
        ((TextView) root().findViewById(R.id.update_profile_et_lname)).setText("Fan (Jr");
        assertTrue(AppHost.tap(root(), holder.getString(R.string.label_text_save_changes)));
        AppHost.run(40);

        // The last name is kept exactly as typed, parenthesis included, both locally and on the
        // server.
        assertEquals("Fan (Jr", UserController.getInstance(holder).getFanModel(holder).getLastName());
        synchronized (host.server.state()) {
            assertEquals("Fan (Jr", host.server.state().getAsJsonArray("fans").get(1).getAsJsonObject().get("lastName").getAsString());
        }
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof UserMergeFragment);
    }

    @Test
    public void anAddressTypedOnTheEditScreenIsKeptForTheFan() throws Exception {
        openEditForm();
        // View.performClick returns true only when a click listener ran, so this checks that the
        // address field opens a screen.
        assertTrue(root().findViewById(R.id.update_profile_et_address).performClick());
        AppHost.run(20);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof EditAddressFragment);

        ((TextView) root().findViewById(R.id.etAddressLine1)).setText("12 Elm Street");
        ((TextView) root().findViewById(R.id.etCity)).setText("Chicago");
        ((TextView) root().findViewById(R.id.etCountry)).setText("USA");
        ((TextView) root().findViewById(R.id.etZipCode)).setText("60601");
        root().findViewById(R.id.btSaveAddress).performClick();
        AppHost.run(40);

        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof EditProfileFragment);
        // The saved address returns to the edit screen and is stored on the fan model's address
        // info.
        assertEquals("Chicago", UserController.getInstance(holder).getFanModel(holder).getAddressInfo().city);
        synchronized (host.server.state()) {
            com.google.gson.JsonObject address = host.server.state().getAsJsonArray("fans").get(1).getAsJsonObject()
                    .getAsJsonObject("address_info");
            assertEquals("12 Elm Street", address.get("address_line_1").getAsString());
            // The server keeps the zip code under the key "pincode".
            assertEquals("60601", address.get("pincode").getAsString());
        }
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsCroppedUploadedAndKeptForTheFan() throws Exception {
        AppHost.openTab(holder, 1, "Sign in");
        assertTrue(AppHost.tap(root(), holder.getString(R.string.edit_profile)));
        AppHost.run(20);
        assertTrue(root().findViewById(R.id.update_profile_img).performClick());
        AppHost.run(5);
        // Item 1 of the image options dialog must be the gallery choice, matched against the app's
        // own string.
        android.widget.ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(holder.getString(R.string.pick_from_gallery), String.valueOf(options.getItemAtPosition(1)));
        options.performItemClick(null, 1, 1);
        AppHost.run(5);

        // the gallery hands back a picture of the media store
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 400 by 300 bitmap compressed as JPEG at quality 90 gives real image bytes for the app
        // to read.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The bytes are registered for the picked content URI, so opening that URI through the
        // content resolver returns them.
        shadowOf(holder.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // The gallery request is the next activity started for a result, answered OK with the
        // picked URI.
        ShadowActivity.IntentForResult gallery = shadowOf(holder).getNextStartedActivityForResult();
        shadowOf(holder).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        AppHost.run(5);

        // the cropper runs and hands its cropped file back
        ShadowActivity.IntentForResult crop = shadowOf(holder).getNextStartedActivityForResult();
        // The cropper is really built and set up with the app's own crop intent, and its result
        // code and intent are passed back to the holder.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(holder).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        AppHost.run(40);

        assertEquals(holder.getString(R.string.photo_uploaded_successfully), ShadowToast.getTextOfLatestToast());
        String url;
        synchronized (host.server.state()) {
            url = host.server.state().getAsJsonArray("fans").get(1).getAsJsonObject().get("photo").getAsString();
            // The stored photo must be a .jpg, and the server must hold exactly one upload.
            assertTrue(url, url.endsWith(".jpg") && host.server.state().getAsJsonObject("uploads").size() == 1);
        }
        // the stand-in names its own address in what it answers
        assertEquals(url.replace("http://127.0.0.1/", host.server.baseUrl() + "/"), UserController.getInstance(holder).getFanModel(holder).getPhoto());
    }

    /**
     * Publishing the referral setting restarts the app, so holder is replaced and the fan signs in
     * again on the new screen.
     */
    @Test
    public void referAndEarnTextsTheFansCodeToAContactPickedFromThePhoneBook() throws Exception {
        // the app runs a referral programme, published as a new config version the next start fetches
        holder = host.publish("is_referral_required", "1");
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        AppHost.openTab(holder, 1, "Sign in");
        assertTrue(AppHost.texts(root()).toString(), AppHost.tap(root(), "Refer & Earn"));
        AppHost.run(20);
        assertTrue(AppHost.tap(root(), holder.getString(R.string.wallet_share_code)));
        AppHost.run(20);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof ContactInviteFragment);
        assertTrue(AppHost.texts(root()).toString(), AppHost.texts(root()).contains("JAMIE1"));

        assertTrue(AppHost.tap(root(), holder.getString(R.string.user_btn_invite_contact)));
        AppHost.run(5);
        ShadowActivity.IntentForResult pick = shadowOf(holder).getNextStartedActivityForResult();
        // The contact pick must ask for phone rows, not whole contacts.
        assertEquals(Phone.CONTENT_URI, pick.intent.getData());
        // the contacts app hands back the phone row of the contact picked
        Uri alex = Uri.withAppendedPath(Phone.CONTENT_URI, "5");
        // A one-column cursor with a single phone number is what the app reads from the picked
        // row.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(Phone.NUMBER));
        row.setResults(new Object[][]{{"(217) 555-0199"}});
        // The cursor is bound to the picked row's URI, so a query on that URI returns it.
        shadowOf(holder.getContentResolver()).setCursor(alex, row);
        shadowOf(holder).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(alex));
        AppHost.run(5);

        Intent sms = shadowOf(holder).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The scheme-specific part of the SMS intent's data is the number, kept as the cursor gave
        // it.
        assertEquals("(217) 555-0199", sms.getData().getSchemeSpecificPart());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("referral code JAMIE1"));
    }

    /**
     * Reads the current top fragment on every call, since each step replaces the screen.
     */
    private View root() {
        return AppHost.top(holder).getView();
    }
}
