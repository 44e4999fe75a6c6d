/*
 * Drives the table-booking tab through Robolectric against the server that AppHost runs for each
 * test, with a fresh AppHost built in setUp and stopped in tearDown. form() signs in by phone
 * number and password, because the tab asks for that first, and returns the booking form's view.
 * fillIn works the date, time and two choice dialogs the way a user does. The tests then tap
 * reserve and read what the server stored in its "reservations" array, locking the server's state
 * object while they read it.
 */
package com.galnevel.sections.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.user.login.LoginFragment;
import com.galnevel.user.login.PasswordLoginFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "Book a table" tab: a filled form is sent and kept as a pending reservation; an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

    /**
     * Built anew for every test, so server data such as stored reservations starts the same each
     * time.
     */
    private AppHost host;
    private HolderActivity holder;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The HolderActivity that hosts the tabs; every fragment lookup below goes through it.
        holder = host.mainScreen();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Tests that read several values in a row call this while holding the state lock; the
     * empty-name test only reads the size.
     */
    private JsonArray reservations() {
        return host.server.state().getAsJsonArray("reservations");
    }

    /** The tab asks for a sign-in first: Jamie signs in with phone number and password and is taken on to the form. */
    private View form() throws Exception {
        // Tab index 1 with its label; the top fragment must be the login step, and the failure
        // message shows which fragment was on top instead.
        Fragment top = AppHost.openTab(holder, 1, "Book a table");
        assertTrue(String.valueOf(top), top instanceof LoginFragment);
        ((EditText) top.getView().findViewById(R.id.etLoginID)).setText("2175550102");
        top.getView().findViewById(R.id.btContinue).performClick();
        // Lets the click's queued work and the server reply settle before the top fragment is read
        // again.
        AppHost.run(20);
        top = AppHost.top(holder);
        assertTrue(String.valueOf(top), top instanceof PasswordLoginFragment);
        ((EditText) top.getView().findViewById(R.id.etPassword)).setText("jamie123");
        top.getView().findViewById(R.id.btLogin).performClick();
        AppHost.run(30);
        top = AppHost.top(holder);
        assertTrue(String.valueOf(top), top instanceof ReservationFormFragment);
        return top.getView();
    }

    /** Picks the day and the time as a user does, then the second occasion and party size. */
    private static void fillIn(View form, Calendar day, int hour, int minute) throws InterruptedException {
        // The click must come first: getLatestDialog returns the dialog that click just opened.
        form.findViewById(R.id.datePickerButton).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog.updateDate takes the zero-based Calendar month as it is, so no +1 is
        // needed here, unlike the stored date string.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(1);
        form.findViewById(R.id.timePickerButton).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(1);
        form.findViewById(R.id.specialOccasionSpinnerLL).performClick();
        // clickOnItem(1) picks the second entry of each list; the first test checks what these
        // choices store.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHost.run(1);
        form.findViewById(R.id.numberOfPeopleSpinnerLL).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHost.run(1);
    }

    @Test
    public void aFilledFormIsSentAndKeptAsAPendingReservation() throws Exception {
        View form = form();
        // the form is filled in from Jamie's profile
        assertEquals("Jamie Fan", ((EditText) form.findViewById(R.id.nameEdit)).getText().toString());
        assertEquals("jamie@example.com", ((EditText) form.findViewById(R.id.emailAdress)).getText().toString());
        // The day is built from the current time and the expected strings come from the same
        // Calendar, so the test holds on any run date.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 10);
        fillIn(form, day, 19, 30);
        // The button label is the day of the month, the name from the fragment's MONTH_NAMES at
        // the zero-based month, and the year modulo 2000 with no zero-padding.
        assertEquals(day.get(Calendar.DAY_OF_MONTH) + " " + ReservationFormFragment.MONTH_NAMES[day.get(Calendar.MONTH)] + " " + day.get(Calendar.YEAR) % 2000,
                ((TextView) form.findViewById(R.id.datePickerButton)).getText().toString());
        // The 24-hour value 19:30 set on the picker shows in 12-hour form: 19 - 12 = 7, padded to
        // "07", with PM.
        assertEquals("07:30 PM", ((TextView) form.findViewById(R.id.timePickerButton)).getText().toString());

        form.findViewById(R.id.reserveButton).performClick();
        AppHost.run(20);

        // The lock keeps the array steady across the several reads below.
        synchronized (host.server.state()) {
            assertEquals(1, reservations().size());
            JsonObject kept = reservations().get(0).getAsJsonObject();
            assertEquals("Jamie Fan", kept.get("name").getAsString());
            assertEquals("2175550102", kept.get("phone").getAsString());
            assertEquals("jamie@example.com", kept.get("email").getAsString());
            assertEquals("201", kept.get("location_id").getAsString());
            assertEquals("114", kept.get("apptab_id").getAsString());
            assertEquals("Outdoor", kept.get("occasion").getAsString());
            assertEquals("Birthday", kept.get("no_of_persons").getAsString());
            // Calendar months run 0 to 11, so the +1 gives the 1 to 12 month the server stores,
            // and %02d pads it: zero-based month 2 becomes "03".
            assertEquals(String.format("%d-%02d-%02d 19:30:00", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                    day.get(Calendar.DAY_OF_MONTH)), kept.get("date_of_reservation").getAsString());
            assertEquals("pending", kept.get("status").getAsString());
        }
        // The confirmation is the newest AlertDialog once the send has settled.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(done.isShowing());
        assertEquals("Reservation requested", shadowOf(done).getTitle().toString());
        assertTrue(shadowOf(done).getMessage().toString().startsWith("Thank you Jamie Fan"));
    }

    @Test
    public void aTableAtHalfPastNoonIsAcceptedAndSentAt12_30() throws Exception {
        View form = form();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 7);
        // 12:30 is inside the tab's 10:00-22:00 window and well past the 60-hour lead time
        fillIn(form, day, 12, 30);
        // Noon keeps hour 12 in 12-hour form, so 12:30 shows as "12:30 PM", not "00:30".
        assertEquals("12:30 PM", ((TextView) form.findViewById(R.id.timePickerButton)).getText().toString());

        form.findViewById(R.id.reserveButton).performClick();
        AppHost.run(20);

        synchronized (host.server.state()) {
            assertEquals(1, reservations().size());
            assertEquals(String.format("%d-%02d-%02d 12:30:00", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                    day.get(Calendar.DAY_OF_MONTH)), reservations().get(0).getAsJsonObject().get("date_of_reservation").getAsString());
        }
    }

    @Test
    public void anEmptyNameIsRefusedWithTheFormsMessageAndNothingIsSent() throws Exception {
        // Clearing the name that was filled in from the profile leaves only that field empty.
        View form = form();
        ((EditText) form.findViewById(R.id.nameEdit)).setText("");

        form.findViewById(R.id.reserveButton).performClick();
        AppHost.run(10);

        // The expected text comes from the app's own string resource, so the check follows any
        // change to its wording.
        assertEquals(holder.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        // An empty array shows the form stopped before any request reached the server.
        assertEquals(0, reservations().size());
    }
}
