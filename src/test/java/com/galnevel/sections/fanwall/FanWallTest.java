/*
 * Checks the fan wall as a signed-in fan: wall() signs in and opens tab 1, and then each test
 * posts, likes, comments or attaches a photo through the app. Each test checks both the texts
 * shown and the posts that host.server keeps. posts() reads the Post array of tab id 111 from app
 * 1234's data, and every read of it happens while the server state's lock is held. A new host and
 * main screen are made before each test, and the host is stopped after it.
 */
package com.galnevel.sections.fanwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.user.helper.AddCommentDialogFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The fan wall: a signed-in fan sees the posts, writes a new one, likes one and comments on one; the stand-in keeps them. */
@RunWith(RobolectricTestRunner.class)
public class FanWallTest {

    /**
     * Created in setUp, together with holder, the main screen every helper acts on.
     */
    private AppHost host;
    private HolderActivity holder;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        holder = host.mainScreen();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Walks app 1234's Apptab array and returns the Post array of the tab whose id is 111. Gson
     * returns the array object itself, so the server's later changes show through it. If no tab
     * has that id, the test fails with an AssertionError.
     */
    private JsonArray posts() {
        for (JsonElement tab : host.server.state().getAsJsonObject("apps").getAsJsonObject("1234").getAsJsonObject("data").getAsJsonArray("Apptab")) {
            if (tab.getAsJsonObject().get("id").getAsString().equals("111")) {
                return tab.getAsJsonObject().getAsJsonArray("Post");
            }
        }
        throw new AssertionError("no fan wall tab");
    }

    /** Jamie signs in, then opens the wall. */
    private Fragment wall() throws Exception {
        // Signing in comes before opening the tab, so the posts, likes and comments checked later
        // carry this fan's fan_id, 2.
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        Fragment top = AppHost.openTab(holder, 1, "Fan wall");
        assertTrue(String.valueOf(top), top instanceof HomeTabFragment);
        return top;
    }

    @Test
    public void aFanPostsOnTheWallAndLikesAPost() throws Exception {
        Fragment wall = wall();
        List<String> shown = AppHost.texts(wall.getView());
        assertTrue(shown.toString(), shown.contains("Welcome to the fan wall!") && shown.contains("Club Admin"));

        // The new-post button comes first, and AppHost.send then supplies the text "See you on
        // Saturday".
        wall.getView().findViewById(R.id.btnNewPost).performClick();
        AppHost.send(holder, "See you on Saturday");
        synchronized (host.server.state()) {
            // The new post is expected at index 0 of the kept Post array, ahead of the welcome.
            JsonObject post = posts().get(0).getAsJsonObject();
            assertEquals("See you on Saturday", post.get("post").getAsString());
            assertEquals("2", post.get("fan_id").getAsString());
        }
        // the wall says the post was sent and fetches itself again: Jamie's new post on top
        assertEquals(holder.getString(R.string.post_successful), ShadowToast.getTextOfLatestToast());
        shown = AppHost.texts(wall.getView());
        // The >= 0 guard matters: if the new post were missing, indexOf would give -1, which is
        // below the welcome's index and would pass the ordering check by itself.
        assertTrue(shown.toString(), shown.indexOf("See you on Saturday") >= 0 && shown.indexOf("See you on Saturday") < shown.indexOf("Welcome to the fan wall!"));
        // the admin's welcome below it, liked by Jamie
        RecyclerView list = (RecyclerView) wall.getView().findViewById(R.id.rvFanWall);
        // Child 1 is the welcome because the new post now fills row 0, so both rows must be laid
        // out.
        View welcome = list.getChildAt(1);
        welcome.findViewById(R.id.btnPostLike).performClick();
        AppHost.run(30);
        synchronized (host.server.state()) {
            // Index 1 is the welcome after the new post moved it down. Exactly one Like, by fan_id
            // 2, is expected.
            JsonArray likes = posts().get(1).getAsJsonObject().getAsJsonArray("Like");
            assertEquals(1, likes.size());
            assertEquals("2", likes.get(0).getAsJsonObject().get("fan_id").getAsString());
        }
        // the like fetches the wall again: the welcome liked
        shown = AppHost.texts(wall.getView());
        // The liker's name and the label Unlike (1) must each appear as an exact text.
        assertTrue(shown.toString(), shown.contains("Jamie Fan") && shown.contains("Unlike (1)"));
    }

    @Test
    public void aPhotoRemovedThenACancelledCameraPostsNoPhoto() throws Exception {
        Fragment wall = wall();
        wall.getView().findViewById(R.id.btnNewPost).performClick();
        AppHost.run(5);
        // The dialog fragment is looked up with its class name as the tag. Its Dialog holds the
        // camera and delete-image views.
        Dialog dialog = ((DialogFragment) holder.getSupportFragmentManager().findFragmentByTag(AddCommentDialogFragment.class.getName())).getDialog();
        // a photo is taken, then removed
        Intent camera = openCamera(dialog);
        // A three-byte file named fan_comment.jpg is written to the external files directory
        // before the OK result arrives, so a file by that name exists when the result is handled.
        Files.write(new File(holder.getExternalFilesDir(null), "fan_comment.jpg").toPath(), new byte[]{1, 2, 3});
        Shadows.shadowOf(holder).receiveResult(camera, Activity.RESULT_OK, null);
        // The image is removed after being attached. The camera result that follows is
        // RESULT_CANCELED, and the post must still carry no photo.
        dialog.findViewById(R.id.deleteAttachedImage).performClick();
        // the camera is opened again and left without a photo
        Shadows.shadowOf(holder).receiveResult(openCamera(dialog), Activity.RESULT_CANCELED, null);

        AppHost.send(holder, "No photo today");
        synchronized (host.server.state()) {
            JsonObject post = posts().get(0).getAsJsonObject();
            assertEquals("No photo today", post.get("post").getAsString());
            // An empty img string is what the kept post holds when it has no photo.
            assertEquals("", post.get("img").getAsString());
        }
    }

    /** The dialog's camera button, then the camera in the list it shows: the camera's intent. */
    private Intent openCamera(Dialog dialog) throws Exception {
        dialog.findViewById(R.id.cameraBtn).performClick();
        AppHost.run(2);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHost.run(2);
        // The shadow hands out each started-for-result request once, so the second openCamera call
        // gets the second camera intent, not the first again.
        Intent camera = Shadows.shadowOf(holder).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        return camera;
    }

    @Test
    public void aFanCommentsOnAPost() throws Exception {
        Fragment wall = wall();
        RecyclerView list = (RecyclerView) wall.getView().findViewById(R.id.rvFanWall);
        // Row 0 is the welcome here, because this test adds no post before commenting.
        list.getChildAt(0).findViewById(R.id.btnPostComment).performClick();
        AppHost.send(holder, "Great club!");
        synchronized (host.server.state()) {
            JsonArray comments = posts().get(0).getAsJsonObject().getAsJsonArray("Comment");
            // The newest comment is taken from the end of the Comment array, so comments already
            // on the post do not affect the check.
            JsonObject comment = comments.get(comments.size() - 1).getAsJsonObject();
            assertEquals("Great club!", comment.get("comment").getAsString());
            assertEquals("2", comment.get("fan_id").getAsString());
            // The class field must say Post, which records that the comment belongs to a post.
            assertEquals("Post", comment.get("class").getAsString());
        }
        // the comment fetches the wall again: the welcome shows Jamie's comment
        List<String> shown = AppHost.texts(wall.getView());
        assertTrue(shown.toString(), shown.contains("Jamie Fan: Great club!"));
    }
}
