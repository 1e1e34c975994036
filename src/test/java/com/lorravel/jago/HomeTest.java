/*
 * Checks the start screen against the seeded backend: two banners, three services, a tap that
 * opens the first order step with that service, and the history button.
 */
package com.lorravel.jago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravel.jago.Home.Home;
import com.lorravel.jago.JobHistory.JobHistoryAcivity;
import com.lorravel.jago.Order1.Order1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        LoginTest.signIn("rina@example.com", "rahasia");
        // Signing in already started Home once; clearing those intents makes
        // getNextStartedActivity report only what this test causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void showsBannersAndServicesAndATapStartsTheOrder() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Waits for both the banner and the service replies and runs their callbacks on the main
        // looper before anything is counted.
        Backend.settle();
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.banners)).getChildCount());

        GridView grid = (GridView) home.findViewById(R.id.services);
        assertEquals(3, grid.getAdapter().getCount());
        // The cell at position 1 holds a group whose second child is the name, here the second
        // seeded service.
        ViewGroup cell = (ViewGroup) ((ViewGroup) grid.getAdapter().getView(1, null, grid)).getChildAt(0);
        assertEquals("Cuci Mobil", ((TextView) cell.getChildAt(1)).getText().toString());

        // Position 0 is the first seeded service, idx 7 named Cuci AC, whose rate of 75000 the
        // order screen shows grouped as 75.000.
        grid.performItemClick(null, 0, 0);
        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(Order1Activity.class.getName(), order.getComponent().getClassName());
        assertEquals(7, order.getIntExtra("idx", 0));

        Order1Activity step1 = Robolectric.buildActivity(Order1Activity.class, order).setup().get();
        assertEquals("Cuci AC", ((TextView) step1.findViewById(R.id.question)).getText().toString());
        assertTrue(((TextView) step1.findViewById(R.id.itemRate)).getText().toString().contains("75.000"));

        home.findViewById(R.id.riwayat).performClick();
        assertEquals(JobHistoryAcivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
