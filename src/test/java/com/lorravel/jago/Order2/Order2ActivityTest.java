/*
 * Robolectric tests of Order2Activity, the booking step that collects a date, a time and a place.
 * setUp starts it with the extras rate, idx, jumlah, desc and additional, and the tests expect
 * these to come out unchanged on the intent to Order3Activity. The helpers drive the screen the
 * way a user would: they click a field, set the picker that opens, and confirm with its positive
 * button. pinNowAt replaces the activity's clock so the rule on times earlier than now can be
 * checked against a fixed moment. Other tests check the order in which missing fields are reported
 * and the review prompt.
 */
package com.lorravel.jago.Order2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorravel.jago.Backend;
import com.lorravel.jago.LoginTest;
import com.lorravel.jago.Lokasi.LokasiActivity;
import com.lorravel.jago.Order3.Order3Activity;
import com.lorravel.jago.R;
import com.lorravel.jago.SharedPrefManager;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Order2ActivityTest {
    /**
     * The tests pass this JSON array in under "additional" and expect the same string back on the
     * intent to step three.
     */
    static final String ADD_ON = "[{\"idx\":\"1\",\"additional_service\":\"Isi Freon\",\"additional_rate\":\"150000\"}]";
    ActivityController<Order2Activity> controller;
    Order2Activity step2;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        LoginTest.signIn("rina@example.com", "rahasia");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Order2Activity.class)
                .putExtra("rate", 75000).putExtra("idx", 7).putExtra("jumlah", 2)
                .putExtra("desc", "Contoh").putExtra("additional", ADD_ON);
        // setup() takes the activity through create, start and resume, so its views and any dialog
        // it opens at start exist before Backend.settle() runs.
        controller = Robolectric.buildActivity(Order2Activity.class, start).setup();
        step2 = controller.get();
        Backend.settle();
        // Only launches made inside a test are left, so getNextStartedActivity returns null when a
        // test starts nothing, as checksDateThenTimeThenPlace asserts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private void pickDate(Calendar day) {
        step2.findViewById(R.id.tanggal).performClick();
        // The click on tanggal must have opened a DatePickerDialog; any other dialog here throws
        // ClassCastException.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the date listener posted.
        // aTimePickedBeforeTodaysDateIsCheckedWhenTheDateComes depends on this for the time to be
        // checked again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the text of jam read straight after confirming, with no looper idle, so the time is
     * expected to be written at once. For example 9 and 30 give "9:30:00": the hour has no leading
     * zero and seconds are always 00.
     */
    private String pickTime(int hour, int minute) {
        EditText jam = (EditText) step2.findViewById(R.id.jam);
        jam.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return jam.getText().toString();
    }

    /** Sets the activity's "now" to today at the given time, so the time rule has a fixed moment. */
    private Calendar pinNowAt(int hour, int minute) {
        // Only hour and minute are set; day, seconds and milliseconds stay at the current moment.
        // The returned Calendar can then be passed to pickDate to choose today.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, hour);
        now.set(Calendar.MINUTE, minute);
        step2.now = now;
        return now;
    }

    private String checkMessage() {
        step2.findViewById(R.id.next).performClick();
        // Expects the next button to have opened an alert dialog; if none was shown,
        // getLatestAlertDialog gives null and this line throws.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void dateTimeAndPlaceGoOnToStepThree() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 7);
        pickDate(day);
        assertEquals("9:30:00", pickTime(9, 30));

        step2.findViewById(R.id.lokasi).performClick();
        Intent toMap = shadowOf(step2).getNextStartedActivity();
        assertEquals(LokasiActivity.class.getName(), toMap.getComponent().getClassName());
        LokasiActivity map = Robolectric.buildActivity(LokasiActivity.class, toMap).setup().get();
        ((EditText) map.findViewById(R.id.alamat)).setText("Jl. Kenanga 5, Jakarta");
        ((EditText) map.findViewById(R.id.latitude)).setText("-6.25");
        ((EditText) map.findViewById(R.id.longitude)).setText("106.85");
        map.findViewById(R.id.pilih).performClick();
        assertTrue(map.isFinishing());
        // pilih finishes LokasiActivity and starts an intent back toward step two. Passing it to
        // controller.newIntent delivers it to the running activity, which writes the address into
        // the field with id lat.
        controller.newIntent(shadowOf(map).getNextStartedActivity());
        assertEquals("Jl. Kenanga 5, Jakarta", ((EditText) step2.findViewById(R.id.lat)).getText().toString());
        ((EditText) step2.findViewById(R.id.detail)).setText("Lantai dua");

        step2.findViewById(R.id.next).performClick();
        Intent next = shadowOf(step2).getNextStartedActivity();
        assertEquals(Order3Activity.class.getName(), next.getComponent().getClassName());
        // Expected tanggal is day-month-year followed by a space. The month is MONTH + 1 because
        // Calendar months start at 0, so DAY_OF_MONTH 5 and MONTH 2 give "5-3-" and then the year.
        String date = day.get(Calendar.DAY_OF_MONTH) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR) + " ";
        assertEquals(date, next.getStringExtra("tanggal"));
        assertEquals("9:30:00", next.getStringExtra("jam"));
        assertEquals("Jl. Kenanga 5, Jakarta", next.getStringExtra("alamat"));
        assertEquals("-6.25", next.getStringExtra("lat"));
        assertEquals("106.85", next.getStringExtra("lng"));
        assertEquals("Lantai dua", next.getStringExtra("detail"));
        assertEquals(2, next.getIntExtra("jumlah", 0));
        assertEquals(75000, next.getIntExtra("rate", 0));
        assertEquals(7, next.getIntExtra("idx", 0));
        assertEquals(ADD_ON, next.getStringExtra("additional"));
    }

    @Test
    public void aTimeTodayNotLaterThanNowMovesToAnHourAfterNow() {
        // With now at 14:30 and today chosen: 14:30 equals now and 14:10 is before it, so both
        // become 15:30, an hour after now rather than after the picked time. 10:15 is only checked
        // for hour 15. 14:45 is later than now and is kept.
        Calendar now = pinNowAt(14, 30);
        pickDate(now);
        assertEquals("15:30:00", pickTime(14, 30));
        assertEquals("15:30:00", pickTime(14, 10));
        assertTrue(pickTime(10, 15).startsWith("15:"));
        assertEquals("14:45:00", pickTime(14, 45));
    }

    @Test
    public void aTimePickedBeforeTodaysDateIsCheckedWhenTheDateComes() {
        Calendar now = pinNowAt(14, 30);
        // With no date chosen, a time earlier than now is accepted as it is. Choosing today
        // afterwards moves it to hour 15.
        assertEquals("10:15:00", pickTime(10, 15));
        pickDate(now);
        assertTrue(((EditText) step2.findViewById(R.id.jam)).getText().toString().startsWith("15:"));
    }

    @Test
    public void aSentReviewClosesItsPromptAndWithoutASignInNoneIsAsked() throws Exception {
        // This test expects the activity to have opened a review prompt at startup for the
        // signed-in user, with review and send views in it.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.review)).setText("Rapi");
        prompt.findViewById(R.id.send).performClick();
        Backend.settle();
        assertFalse(prompt.isShowing());

        // Blanking SP_UID makes the next activity start as if no one were signed in. Getting the
        // same dialog back shows that the second start opened no new prompt.
        new SharedPrefManager(step2).saveSPString(SharedPrefManager.SP_UID, "");
        Robolectric.buildActivity(Order2Activity.class, step2.getIntent()).setup();
        Backend.settle();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void checksDateThenTimeThenPlace() {
        // Validation runs in a fixed order, date first, then time, then location; each message
        // appears only once the fields before it are filled.
        assertEquals("Silahkan isi Tanggal", checkMessage());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(day);
        assertEquals("Silahkan isi Jam", checkMessage());
        pickTime(9, 0);
        assertEquals("Silahkan isi Lokasi", checkMessage());
        assertNull(shadowOf(step2).getNextStartedActivity());
    }
}
