package com.lorravel.jago.Order3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorravel.jago.Backend;
import com.lorravel.jago.Home.Home;
import com.lorravel.jago.JobHistory.getHistory;
import com.lorravel.jago.LoginTest;
import com.lorravel.jago.Lokasi.LokasiActivity;
import com.lorravel.jago.Order1.Order1Activity;
import com.lorravel.jago.Order2.Order2Activity;
import com.lorravel.jago.R;
import com.lorravel.jago.Rest.ApiClient;
import com.lorravel.jago.Rest.ApiInterface;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        LoginTest.signIn("rina@example.com", "rahasia");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private Order1Activity stepOne() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Order1Activity.class)
                .putExtra("serv", "Cuci AC").putExtra("rate", 75000).putExtra("idx", 7).putExtra("desc", "Contoh");
        Order1Activity step1 = Robolectric.buildActivity(Order1Activity.class, start).setup().get();
        Backend.settle();
        return step1;
    }

    @Test
    public void quantityFieldKeepsOnlyWholeNumbersFromOneToNinetyNine() throws Exception {
        Editable item = ((EditText) stepOne().findViewById(R.id.item)).getText();
        item.append("00");
        assertEquals("1", item.toString());
        item.replace(0, item.length(), "5");
        assertEquals("5", item.toString());
        item.replace(0, item.length(), "0");
        assertEquals("", item.toString());
    }

    @Test
    public void booksTheChosenServiceAddOnsDateTimeAndPlace() throws Exception {
        Order1Activity step1 = stepOne();
        Spinner addOns = (Spinner) step1.findViewById(R.id.addspiner);
        assertEquals(2, addOns.getAdapter().getCount());
        assertTrue(addOns.getAdapter().getItem(0).toString().startsWith("Isi Freon"));
        step1.findViewById(R.id.add).performClick();
        addOns.setSelection(0);
        step1.findViewById(R.id.additional).performClick();
        assertEquals(1, ((ListView) step1.findViewById(R.id.selected)).getAdapter().getCount());
        step1.findViewById(R.id.next).performClick();
        Intent toStep2 = shadowOf(step1).getNextStartedActivity();
        assertEquals(2, toStep2.getIntExtra("jumlah", 0));

        ActivityController<Order2Activity> controller = Robolectric.buildActivity(Order2Activity.class, toStep2).setup();
        Order2Activity step2 = controller.get();
        Backend.settle();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 7);
        step2.findViewById(R.id.tanggal).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step2.findViewById(R.id.jam).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("9:30:00", ((EditText) step2.findViewById(R.id.jam)).getText().toString());

        step2.findViewById(R.id.lokasi).performClick();
        Intent toMap = shadowOf(step2).getNextStartedActivity();
        assertEquals(LokasiActivity.class.getName(), toMap.getComponent().getClassName());
        LokasiActivity map = Robolectric.buildActivity(LokasiActivity.class, toMap).setup().get();
        ((EditText) map.findViewById(R.id.alamat)).setText("Jl. Kenanga 5, Jakarta");
        ((EditText) map.findViewById(R.id.latitude)).setText("-6.25");
        ((EditText) map.findViewById(R.id.longitude)).setText("106.85");
        map.findViewById(R.id.pilih).performClick();
        assertTrue(map.isFinishing());
        controller.newIntent(shadowOf(map).getNextStartedActivity());
        assertEquals("Jl. Kenanga 5, Jakarta", ((EditText) step2.findViewById(R.id.lat)).getText().toString());

        step2.findViewById(R.id.next).performClick();
        Order3Activity step3 = Robolectric.buildActivity(Order3Activity.class, shadowOf(step2).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) step3.findViewById(R.id.total)).getText().toString().contains("300.000"));
        assertTrue(((TextView) step3.findViewById(R.id.order)).getText().toString().contains("Jumlah AC: 2"));
        View confirm = step3.findViewById(R.id.confirm);
        assertEquals(View.GONE, confirm.getVisibility());
        step3.findViewById(R.id.agree).performClick();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals("Jl. Kenanga 5, Jakarta", step3.post.getLocation());
        assertEquals("-6.25", step3.post.getLatitude());
        assertEquals("106.85", step3.post.getLongitude());
        confirm.performClick();
        Backend.settle();

        List<getHistory.hist> jobs = ApiClient.getClient().create(ApiInterface.class).History("1").execute().body().getListDataHistory();
        getHistory.hist booked = jobs.get(jobs.size() - 1);
        assertEquals("Waiting for payment", booked.getStatus());
        assertEquals("300000", booked.getGrand_total());
        assertEquals("Isi Freon", booked.getAddins().get(0).getAdditional_service_name());

        Dialog success = ShadowDialog.getLatestDialog();
        success.findViewById(R.id.toHome).performClick();
        assertEquals(Home.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
    }
}
