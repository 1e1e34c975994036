/*
 * Robolectric tests of Order3Activity, the summary-and-confirm step. stepThree starts it with
 * extras shaped like the ones step two sends. The tests check the summary text, that the total is
 * rate times count plus each add-on's rate, and that the confirm button stays hidden until the
 * agree view is clicked. A confirmed booking should lead to Home and then show up in
 * JobHistoryAcivity. When Backend.down() is in effect, confirming should remove the success dialog
 * and show a failure toast.
 */
package com.lorravel.jago.Order3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravel.jago.Backend;
import com.lorravel.jago.Home.Home;
import com.lorravel.jago.JobHistory.JobHistoryAcivity;
import com.lorravel.jago.LoginTest;
import com.lorravel.jago.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Order3ActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        LoginTest.signIn("rina@example.com", "rahasia");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static Order3Activity stepThree(int idx, int rate, int jumlah, String additional) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Order3Activity.class)
                .putExtra("tanggal", "24-12-2026 ").putExtra("jam", "9:30:00").putExtra("detail", "Lantai dua")
                .putExtra("alamat", "Jl. Kenanga 5, Jakarta").putExtra("lat", "-6.25").putExtra("lng", "106.85")
                .putExtra("jumlah", jumlah).putExtra("rate", rate).putExtra("idx", idx).putExtra("additional", additional);
        return Robolectric.buildActivity(Order3Activity.class, start).setup().get();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryTermsAndConfirmBookTheJobThatThenShowsInTheHistory() throws Exception {
        Order3Activity step3 = stepThree(7, 75000, 2,
                "[{\"idx\":\"1\",\"additional_service\":\"Isi Freon\",\"additional_rate\":\"150000\"}]");
        View screen = step3.getWindow().getDecorView();
        // The time view shows tanggal, then two more spaces, then jam, so three spaces in all
        // separate date and time.
        assertEquals("24-12-2026   9:30:00", text(screen, R.id.time));
        assertEquals("Jumlah AC: 2", text(screen, R.id.order));
        // 75000 × 2 + 150000 = 300000. It is expected with a dot for grouping, and contains leaves
        // any text around the number free.
        assertTrue(text(screen, R.id.total).contains("300.000"));
        assertEquals(1, ((ListView) step3.findViewById(R.id.selected)).getAdapter().getCount());

        step3.findViewById(R.id.agreement).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View confirm = step3.findViewById(R.id.confirm);
        // confirm starts GONE and must turn VISIBLE only once agree is clicked.
        assertEquals(View.GONE, confirm.getVisibility());
        step3.findViewById(R.id.agree).performClick();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        Backend.settle();
        // After settle, the latest dialog is expected to be the success dialog, and its toHome
        // button starts Home.
        ShadowDialog.getLatestDialog().findViewById(R.id.toHome).performClick();
        assertEquals(Home.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());

        JobHistoryAcivity history = Robolectric.buildActivity(JobHistoryAcivity.class).setup().get();
        Backend.settle();
        ListView jobs = (ListView) history.findViewById(R.id.history);
        // Seven rows are expected, with the new booking last at position 6; clicking it with a
        // null view still reaches the item listener.
        assertEquals(7, jobs.getAdapter().getCount());
        jobs.performItemClick(null, 6, 0);
        // getRootView from a view inside the dialog reaches the dialog's root, so every detail
        // field can be looked up from it.
        View detail = ShadowDialog.getLatestDialog().findViewById(R.id.total).getRootView();
        assertEquals("Waiting for payment", text(detail, R.id.stat));
        // Date and time here are separated by two spaces, not the three shown on the step-three
        // summary.
        assertEquals("24-12-2026  9:30:00", text(detail, R.id.time));
        assertTrue(text(detail, R.id.total).contains("300.000"));
        assertEquals("Lantai dua", text(detail, R.id.special));
        assertEquals(1, ((ListView) detail.findViewById(R.id.adddin)).getAdapter().getCount());
    }

    @Test
    public void countLabelFollowsTheServiceAndAddOnsAddToTheTotal() {
        // idx 8 gives the label "Mobil". An additional value of "0" adds nothing, so the total is
        // 60000 × 3 = 180000 and the me list is empty.
        Order3Activity cars = stepThree(8, 60000, 3, "0");
        assertEquals("Jumlah Mobil: 3", text(cars.getWindow().getDecorView(), R.id.order));
        assertTrue(text(cars.getWindow().getDecorView(), R.id.total).contains("180.000"));
        assertEquals(0, cars.me.size());

        String ironing = "{\"idx\":\"5\",\"additional_service\":\"Setrika Pakaian\",\"additional_rate\":\"30000\"}";
        // The same add-on appears twice and both copies are kept: 50000 + 30000 × 2 = 110000, me
        // holds two entries, and idx 9 gives the label "Item".
        Order3Activity house = stepThree(9, 50000, 1, "[" + ironing + "," + ironing + "]");
        assertEquals("Jumlah Item: 1", text(house.getWindow().getDecorView(), R.id.order));
        assertTrue(text(house.getWindow().getDecorView(), R.id.total).contains("110.000"));
        assertEquals(2, house.me.size());
        assertEquals("5", house.me.get(1).getId_additional_service());
    }

    @Test
    public void aBookingThatCannotBeSentTakesBackTheSuccessDialog() throws Exception {
        Order3Activity step3 = stepThree(7, 75000, 1, "0");
        // agree is clicked first so that confirm is visible; Backend.down() comes after, so only
        // the booking call is affected.
        step3.findViewById(R.id.agree).performClick();
        Backend.down();
        step3.findViewById(R.id.confirm).performClick();
        Backend.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("booking gagal di kirim", ShadowToast.getTextOfLatestToast());
    }
}
