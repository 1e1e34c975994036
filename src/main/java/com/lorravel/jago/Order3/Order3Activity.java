/*
 * Shows the last step of a booking: it reads the order details passed in the launching intent,
 * shows the date and time, item count, notes and a rupiah total, and lists any chosen add-on
 * services. prosesAdd builds the shared postBooking request from those extras, and sendBooking
 * posts that same object when the confirm button is tapped. The button is shown when the terms
 * checkbox is ticked and hidden when it is cleared. A failed or empty reply closes the success
 * dialog the click handler opened and shows a toast.
 */
package com.lorravel.jago.Order3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorravel.jago.Home.Home;
import com.lorravel.jago.R;
import com.lorravel.jago.Rest.ApiClient;
import com.lorravel.jago.Rest.ApiInterface;
import com.lorravel.jago.SharedPrefManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Order3Activity extends AppCompatActivity {
    SharedPrefManager sharedPrefManager;
    /**
     * Booking request built once in prosesAdd during onCreate and sent as is by sendBooking, so
     * onCreate must finish before the confirm button can send anything.
     */
    postBooking post;
    Button Conf;
    ApiInterface mApiInterface;
    /**
     * harga is the total on screen: rate times jumlah, plus harAdd, the sum of the add-on rates.
     */
    Integer jumlah,rate,idx,harga,harAdd;
    /**
     * Booking details copied from the intent extras. additional is either "0" for no add-ons or a
     * JSON array of add-on objects.
     */
    String data,jam,tanggal,time,lat,lng,alamat,detail,uid,additional;
    double latitude, longitude;
    /**
     * Add-on id entries. The same list object is handed to post, so entries added after post is
     * built still go out with the request.
     */
    ArrayList<postBooking.Addition> me;
    ListView slct;
    JSONArray addServ;
    postBooking.Addition id_add;
    AppCompatCheckBox agree;
    /**
     * Created by the confirm click handler and read by the booking callback, which closes it on
     * failure.
     */
    Dialog Success;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order3);
        sharedPrefManager = new SharedPrefManager(Order3Activity.this);
        uid = sharedPrefManager.getSpUid();
        mApiInterface = ApiClient.getClient().create(ApiInterface.class);
        Locale localeID = new Locale("in", "ID");
        // The Indonesian locale makes the formatter print amounts as rupiah.
        NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);
        CardView agreement = (CardView)findViewById(R.id.agreement);
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Syarat();
            }
        });
        Conf = (Button) findViewById(R.id.confirm);
        agree = (AppCompatCheckBox) findViewById(R.id.agree);
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each tick or untick of the checkbox shows or hides the confirm button.
                if(agree.isChecked()==true){
                    Conf.setVisibility(View.VISIBLE);
                }else{
                    Conf.setVisibility(View.GONE);
                }
            }
        });
        Conf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is queued asynchronously, so the success dialog below opens right
                // away, not when the server answers; a booking that fails takes it back.
                sendBooking();
                Success = new Dialog(Order3Activity.this);
                Success.setContentView(R.layout.success_dialog);
                Success.setCancelable(false);
                Button Home =(Button) Success.findViewById(R.id.toHome);
                Home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Order3Activity.this, Home.class);
                        startActivity(i);
                    }
                });
                Success.show();
            }
        });


        // Everything below reads these extras, so the activity expects to be started with them.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            jumlah = extras.getInt("jumlah");
            rate = extras.getInt("rate");
            idx = extras.getInt("idx");
            jam = extras.getString("jam");
            tanggal = extras.getString("tanggal");
            alamat = extras.getString("alamat");
            detail = extras.getString("detail");
            lat = extras.getString("lat");
            lng = extras.getString("lng");
            additional = extras.getString("additional");
            Log.d("pass:",additional);
        }
        TextView waktu = (TextView)findViewById(R.id.time);
        TextView total = (TextView)findViewById(R.id.total);
        TextView det = (TextView)findViewById(R.id.special);
        // Example: rate 50000 and jumlah 2 give 100000. prosesAdd then adds the add-on rates,
        // which is why it runs before total is set on the next lines.
        harga=rate*jumlah;
        waktu.setText(tanggal+"  "+jam);
        prosesAdd();
        total.setText(formatRupiah.format((double)harga));
        det.setText(String.valueOf(detail));
        time = tanggal +jam;
        TextView order = (TextView)findViewById(R.id.order);
        // Service idx 7 and idx 8 each get their own count label, and every other service gets the
        // generic item label.
        if(idx==7){
            order.setText(Html.fromHtml("<font color=#000>"+"Jumlah AC: "+"</font> <font color=#4D5DBA>"+jumlah+"</font>"));
        }else if(idx==8){
            order.setText(Html.fromHtml("<font color=#000>"+"Jumlah Mobil: "+"</font> <font color=#4D5DBA>"+jumlah+"</font>"));
        }else{
            order.setText(Html.fromHtml("<font color=#000>"+"Jumlah Item: "+"</font> <font color=#4D5DBA>"+jumlah+"</font>"));
        }
    }
    @Override
    public void onBackPressed() {
        // Back opens Home as a new screen and finishes this one, instead of only returning to the
        // previous order step.
        super.onBackPressed();
        Intent i = new Intent(Order3Activity.this, Home.class);
        startActivity(i);
        finish();
    }
    public void prosesAdd(){
        // "0" means no add-ons: the request gets an empty list and the add-on list view is left
        // unfilled.
        if (additional.equals("0")) {
            Log.d("pass2:",additional);
            String date = tanggal + " " + jam;
            me = new ArrayList<postBooking.Addition>();
            post = new postBooking(uid, idx, date, alamat, lat, lng, jumlah, detail, me);
        } else {
            NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(new Locale("in", "ID"));
            slct = (ListView) findViewById(R.id.selected);
            harAdd = 0;
            String date = tanggal + " " + jam;
            ArrayList<String> AddServ = new ArrayList<String>();
            me = new ArrayList<postBooking.Addition>();
            // post is created before the loop fills me. This works because postBooking stores the
            // list reference it is given.
            post = new postBooking(uid, idx, date, alamat, lat, lng, jumlah, detail, me);
            // The adapter shows the AddServ strings, so each add below is followed by
            // notifyDataSetChanged.
            ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(Order3Activity.this, android.R.layout.simple_list_item_1, AddServ);
            slct.setAdapter(mArrayAdapter);
            try {
                addServ = new JSONArray(additional);
                Log.d("a", String.valueOf(addServ.length()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < addServ.length(); i++) {
                id_add = new postBooking.Addition();
                try {
                    // Each element is re-parsed from its string form. Example:
                    // {"idx":"3","additional_rate":25000,"additional_service":"X"} adds the row "X
                    // ( " plus 25000 in rupiah plus " )", the id "3", and 25000 to harAdd.
                    JSONObject obj = new JSONObject(String.valueOf(addServ.get(i)));
                    String id_ser = obj.getString("idx");
                    Integer rate = obj.getInt("additional_rate");
                    String rateCur = formatRupiah.format((double) rate);
                    String nama = obj.getString("additional_service");
                    String tam = nama + " ( " + rateCur + " ) ";
                    AddServ.add(tam);
                    mArrayAdapter.notifyDataSetChanged();
                    id_add.id_additional_service = id_ser;
                    me.add(id_add);
                    // Re-measured after every row, so the list's height keeps matching its rows.
                    setListViewHeightBasedOnChildren(slct);
                    harAdd = harAdd + rate;
                    Log.d("pp", harAdd.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            harga = harga + harAdd;
        }
    }

    public void sendBooking(){
        // Gson is used here only to log the outgoing request.
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(post);
        Log.d("pp", json);
        // enqueue returns at once; the callbacks run later, after the click handler has created
        // Success.
        mApiInterface.doBooking(post).enqueue(new Callback<postBooking>() {
            @Override
            public void onResponse(Call<postBooking> call, Response<postBooking> response) {
                postBooking res = response.body();
                Log.d("mmm", "post submitted to API." + String.valueOf(res) + "idx:"+idx);
                // Retrofit gives a null body for non-2xx replies or empty content, and both are
                // handled as a failure.
                if (res == null) {
                    onFailure(call, null);
                }
            }
            @Override
            public void onFailure(Call<postBooking> call, Throwable t) {
                // Closes the success dialog that was shown before the server answered.
                Success.dismiss();
                Toast.makeText(getBaseContext(), "booking gagal di kirim", Toast.LENGTH_SHORT).show();
            }
        });
    }
    // Sizes the list view to the full height of its rows, so it can sit inside a scroll view.
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        // Despite its name this is a measure spec, not a pixel width: the list's width in
        // UNSPECIFIED mode.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as convertView. ArrayAdapter reuses it, so the
            // layout params set for row 0 carry over to later rows.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A height spec of 0 means UNSPECIFIED, so each row takes its natural height.
            view.measure(desiredWidth, 0);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. Example: three rows of 48 px with a 2 px divider give
        // 144 + 2 × 2 = 148.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }
    public void Syarat(){
        // Shows the terms layout in a dialog with no buttons. A default AlertDialog is closed with
        // back or an outside tap.
        AlertDialog.Builder syarat = new AlertDialog.Builder(Order3Activity.this);
        LayoutInflater inflater1 = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
        View dialogView = inflater1.inflate(R.layout.dialog_syarat, null);
        syarat.setView(dialogView);
        syarat.show();
    }
}
