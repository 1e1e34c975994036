/*
 * Checks the first order step as Home would start it, for Cuci AC at rate 75000 with idx 7. It
 * covers the count and its total, the add-on picker, the extras passed to step two, and the marker
 * sent when no add-on is chosen. setUp signs in and settles so the add-on list for idx 7 has
 * arrived.
 */
package com.lorravel.jago.Order1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorravel.jago.Backend;
import com.lorravel.jago.LoginTest;
import com.lorravel.jago.Order2.Order2Activity;
import com.lorravel.jago.R;
import com.lorravel.jago.SharedPrefManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Order1ActivityTest {
    Order1Activity step1;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        LoginTest.signIn("rina@example.com", "rahasia");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Order1Activity.class)
                .putExtra("serv", "Cuci AC").putExtra("rate", 75000).putExtra("idx", 7).putExtra("desc", "Contoh");
        step1 = Robolectric.buildActivity(Order1Activity.class, start).setup().get();
        Backend.settle();
    }

    private String total() {
        return ((TextView) step1.findViewById(R.id.itemRate)).getText().toString();
    }

    @Test
    public void countTotalAndAddOnsGoOnToStepTwo() throws Exception {
        assertTrue(total().contains("75.000"));
        // The count starts at 1; two adds and one subtract leave 2, so the total is 2 × 75000 =
        // 150.000.
        step1.findViewById(R.id.add).performClick();
        step1.findViewById(R.id.add).performClick();
        step1.findViewById(R.id.min).performClick();
        assertEquals("2", ((EditText) step1.findViewById(R.id.item)).getText().toString());
        assertTrue(total().contains("150.000"));

        Spinner addOns = (Spinner) step1.findViewById(R.id.addspiner);
        assertEquals(2, addOns.getAdapter().getCount());
        addOns.setSelection(0);
        // Both seeded add-ons for idx 7 are added, then the first is removed with its row's remove
        // button, leaving Ganti Filter.
        step1.findViewById(R.id.additional).performClick();
        addOns.setSelection(1);
        step1.findViewById(R.id.additional).performClick();
        ListView chosen = (ListView) step1.findViewById(R.id.selected);
        assertEquals(2, chosen.getAdapter().getCount());
        chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.rem).performClick();
        assertEquals(1, chosen.getAdapter().getCount());
        assertTrue(chosen.getAdapter().getItem(0).toString().startsWith("Ganti Filter"));

        step1.findViewById(R.id.next).performClick();
        Intent next = shadowOf(step1).getNextStartedActivity();
        assertEquals(Order2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(75000, next.getIntExtra("rate", 0));
        assertEquals(7, next.getIntExtra("idx", 0));
        assertEquals(2, next.getIntExtra("jumlah", 0));
        assertEquals("Contoh", next.getStringExtra("desc"));
        // Chosen add-ons go on as a JSON array of objects keyed idx, additional_service and
        // additional_rate; the one left has idx "2".
        JSONArray addOnsSent = new JSONArray(next.getStringExtra("additional"));
        assertEquals(1, addOnsSent.length());
        assertEquals("2", addOnsSent.getJSONObject(0).getString("idx"));
    }

    @Test
    public void countStaysBetweenOneAndNinetyNine() {
        // Subtracting at 1 keeps the count at 1 and the total at one rate.
        step1.findViewById(R.id.min).performClick();
        Editable item = ((EditText) step1.findViewById(R.id.item)).getText();
        assertEquals("1", item.toString());
        assertTrue(total().contains("75.000"));
        // Appending gives 100, which is outside 1 to 99, so the insert is dropped and 1 stays.
        item.append("00");
        assertEquals("1", item.toString());
        item.replace(0, item.length(), "99");
        assertEquals("99", item.toString());
        // For 0 the replacement text is dropped, but the old 99 is still removed, so the field
        // ends empty.
        item.replace(0, item.length(), "0");
        assertEquals("", item.toString());
    }

    @Test
    public void aTypedCountGoesOnToStepTwo() {
        Editable item = ((EditText) step1.findViewById(R.id.item)).getText();
        // A typed 5 updates the total at once, 5 × 75000 = 375.000, and is the count sent on.
        item.replace(0, item.length(), "5");
        assertTrue(total().contains("375.000"));
        step1.findViewById(R.id.next).performClick();
        assertEquals(5, shadowOf(step1).getNextStartedActivity().getIntExtra("jumlah", 0));
    }

    @Test
    public void aSignInTheServerNoLongerKnowsGetsNoReviewPrompt() throws Exception {
        // Whatever dialog was newest before, even none, must still be newest after rebuilding with
        // uid 99, which shows that this start opened no prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        new SharedPrefManager(step1).saveSPString(SharedPrefManager.SP_UID, "99");
        Robolectric.buildActivity(Order1Activity.class, step1.getIntent()).setup();
        Backend.settle();
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aServiceWithoutAddOnsAddsNothing() throws Exception {
        // idx 99 has no add-ons, so pressing add changes nothing and step two gets "0" for
        // additional.
        Intent start = new Intent(step1.getIntent()).putExtra("idx", 99);
        Order1Activity other = Robolectric.buildActivity(Order1Activity.class, start).setup().get();
        Backend.settle();
        other.findViewById(R.id.additional).performClick();
        other.findViewById(R.id.next).performClick();
        assertEquals("0", shadowOf(other).getNextStartedActivity().getStringExtra("additional"));
    }

    @Test
    public void withoutAddOnsStepTwoGetsTheNoneMarker() {
        // With nothing chosen, "additional" is the string 0 rather than an empty JSON array.
        step1.findViewById(R.id.next).performClick();
        assertEquals("0", shadowOf(step1).getNextStartedActivity().getStringExtra("additional"));
    }
}
