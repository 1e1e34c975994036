/*
 * Collects the date, time and location for an order and passes them on to the next order screen.
 * The job details (jumlah, rate, idx, desc, additional) come in on the launching intent. On
 * creation the screen also asks the server whether the user has a booking to rate, and shows a
 * rating dialog that cannot be dismissed if there is one. Date and time come from managed picker
 * dialogs whose listeners write the m* fields and then fill the text fields; setJam pushes times
 * on today forward past the current time. The location comes back from the location screen through
 * onNewIntent, which Android calls only when this existing instance is brought forward. toOrder3
 * moves on only once the date, time and location are all set.
 */
package com.lorravel.jago.Order2;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorravel.jago.Lokasi.LokasiActivity;
import com.lorravel.jago.Order1.Order1Activity;
import com.lorravel.jago.Order3.Order3Activity;
import com.lorravel.jago.R;
import com.lorravel.jago.Rest.ApiClient;
import com.lorravel.jago.Rest.ApiInterface;
import com.lorravel.jago.SharedPrefManager;
import com.lorravel.jago.model.getReview;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Order2Activity extends AppCompatActivity {

    /**
     * The date and time the user picked. The month is zero-based, as DatePicker and Calendar give
     * it.
     */
    private int mYearIni;
    private int mMonthIni;
    private int mDayIni;
    private int mHour;
    private int mMinute;
    /**
     * The values the pickers open with, seeded from now in onCreate; sHour and sMinute are read
     * again when the date dialog is built.
     */
    private int sYearIni;
    private int sMonthIni;
    private int sDayIni;
    private int sHour;
    private int sMinute;

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    static final int DATE = 0;
    static final int TIME = 1;
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    /**
     * onCreate declares locals of the same names, so the tgl and jam fields are never assigned;
     * loc is set only in onNewIntent.
     */
    EditText loc,tgl, jam, detail;
    /**
     * lokasi, tanggal and waktu stay null until chosen, and toOrder3 takes null to mean not filled
     * in.
     */
    String lokasi, tanggal, waktu, uid, desc,additional;
    NumberFormat formatRupiah;
    ApiInterface mApiInterface;
    /**
     * These stay null when the intent has no "jumlah" extra.
     */
    Integer jumlah, rate, idx;
    SharedPrefManager sharedPrefManager;
    double lat, lng;
    /**
     * Taken once when the activity is built; setJam compares against this instant, not the current
     * clock.
     */
    Calendar now = Calendar.getInstance();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view inflated here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order2);

        sMonthIni = now.get(Calendar.MONTH);
        sDayIni = now.get(Calendar.DAY_OF_MONTH);
        sYearIni = now.get(Calendar.YEAR);
        sHour = now.get(Calendar.HOUR_OF_DAY);
        sMinute = now.get(Calendar.MINUTE);

        // These locals hide the fields of the same names, so only the listeners below see these
        // views.
        final EditText tgl = (EditText) findViewById(R.id.tanggal);
        final EditText jam = (EditText) findViewById(R.id.jam);
        final EditText loc = (EditText) findViewById(R.id.lat);
        detail = (EditText) findViewById(R.id.detail);

        sharedPrefManager = new SharedPrefManager(this);
        uid = sharedPrefManager.getSpUid();

        // Used only to show the booking rate in the rating dialog in Indonesian currency style.
        Locale localeID = new Locale("in", "ID");
        formatRupiah = NumberFormat.getCurrencyInstance(localeID);

        mApiInterface = ApiClient.getClient().create(ApiInterface.class);

        // Must run after uid and mApiInterface are set, since it reads both.
        cekReview();

        final CardView Lokasi = (CardView)findViewById(R.id.lokasi);
        // Opens the location screen without the idx extra, unlike the loc field below.
        Lokasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Order2Activity.this, LokasiActivity.class);
                startActivity(i);
            }
        });
        final Button Next = (Button) findViewById(R.id.next);
        final Toolbar Back = (Toolbar) findViewById(R.id.back);
        loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Order2Activity.this, LokasiActivity.class);
                // idx is read from the intent further down, but it is set by the time a click can
                // happen.
                i.putExtra("idx",idx);
                startActivity(i);

            }
        });

        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOrder3();
            }
        });

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Order2Activity.this, Order1Activity.class);
                // REORDER_TO_FRONT brings an existing Order1 instance forward instead of stacking
                // a new one.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });
        tgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With managed dialogs, onCreateDialog builds each id once and later calls reuse
                // that dialog, so its initial values are fixed from the first opening.
                showDialog(DATE);
            }
        });
        jam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(TIME);
            }
        });
        Bundle extras = getIntent().getExtras();
        // The hasExtra check keeps extras from being read when the intent carries none of the
        // order data.
        if (getIntent().hasExtra("jumlah")) {
            jumlah = extras.getInt("jumlah");
            rate = extras.getInt("rate");
            idx = extras.getInt("idx");
            desc = extras.getString("desc");
            additional = extras.getString("additional");


        }
        Log.d("hin",additional);
        // The job description from the previous screen becomes the hint for the detail field.
        detail.setHint(desc);

    }

    /**
     * Runs the review check asynchronously; Retrofit delivers the callbacks on the main thread, so
     * they can build dialogs directly.
     */
    public void cekReview(){
        Log.d("sds",uid);
        mApiInterface.getReview(uid).enqueue(new Callback<getReview>() {
            @Override
            public void onResponse(Call<getReview> call, final Response<getReview> response) {
                // An error status has no body. The server's "0" for no pending review is no
                // booking object, so Gson turns it down and onFailure gets it; a reply without a
                // booking leaves services null. Anything else opens a rating dialog for the last
                // booking.
                if (response.body() == null) {
                    return;
                }
                Log.d("serr",String.valueOf(response.body().getMessage()));
                    if(response.body().getServices() == null){
                         Log.d("serr2",String.valueOf(response.body().getServices()));
                    }else{
                        final AlertDialog.Builder rev = new AlertDialog.Builder(Order2Activity.this);
                        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View rateview = inflater.inflate(R.layout.rate_dialog, null);
                        rev.setView(rateview);
                        rev.setCancelable(false);
                        // show() returns the dialog, which is kept so the send callback can
                        // dismiss it.
                        final AlertDialog shown = rev.show();

                        TextView ref = (TextView)rateview.findViewById(R.id.refid);
                        TextView ser = (TextView)rateview.findViewById(R.id.serv);
                        TextView prc = (TextView)rateview.findViewById(R.id.rate);
                        ref.setText(response.body().getServices().getInvoice());
                        ser.setText(response.body().getServices().getName());
                        String price = formatRupiah.format((double) response.body().getServices().getRate());
                        prc.setText(price);

                        final EditText review = (EditText)rateview.findViewById(R.id.review);
                        final RatingBar rating = (RatingBar)rateview.findViewById(R.id.rating);
                        Button send = (Button)rateview.findViewById(R.id.send);

                        send.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The booking id comes from the first response. RatingBar gives a
                                // float from zero up to its number of stars.
                                mApiInterface.sendReview(uid,response.body().getServices().getId_booking(),review.getText().toString(),rating.getRating())
                                        .enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        Toast.makeText(getBaseContext(), "review sudah di kirim", Toast.LENGTH_SHORT).show();
                                        // Restarting with the same intent keeps the order extras
                                        // and runs cekReview again, in place of this copy.
                                        shown.dismiss();
                                        startActivity(getIntent());
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                                    }
                                });
                            }
                        });
                    }
            }

            @Override
            public void onFailure(Call<getReview> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("pass1", "passed");
        // The loc field is looked up here because onCreate only filled a local of that name.
        loc = (EditText) findViewById(R.id.lat);
        if (intent != null && intent.hasExtra("loc")) {
            Log.d("pass10", intent.getExtras().getString("loc"));
            lokasi = intent.getExtras().getString("loc");
            lat = intent.getExtras().getDouble("lat");
            lng = intent.getExtras().getDouble("lng");
            loc.setText(lokasi);
        }
    }

    /**
     * Adds one to the zero-based month. For example, day 5 with month index 2 in year Y gives
     * "5-3-Y ", and the trailing space is kept in tanggal.
     */
    private void setTgl() {
        EditText tgl = (EditText) findViewById(R.id.tanggal);
        tgl.setText(mDayIni + "-" + (mMonthIni + 1) + "-" + mYearIni + " ");
        tanggal = tgl.getText().toString();

    }

    /**
     * Fields are not zero-padded, so hour 9 and minute 5 become "9:5:00". With the snapshot at
     * 14:30 today, picking 14:30 gives "15:30:00".
     */
    private void setJam() {
        // A time picked for today that is not later than now is pushed to one hour after now
        if (mYearIni == now.get(Calendar.YEAR) && mMonthIni == now.get(Calendar.MONTH) && mDayIni == now.get(Calendar.DAY_OF_MONTH) && mHour == now.get(Calendar.HOUR_OF_DAY)&& mMinute == now.get(Calendar.MINUTE) ) {
            mHour += 1;
            EditText jam = (EditText) findViewById(R.id.jam);
            jam.setText(mHour + ":" + mMinute +":00");
            waktu = jam.getText().toString();
        } else if (mYearIni == now.get(Calendar.YEAR) && mMonthIni == now.get(Calendar.MONTH) && mDayIni == now.get(Calendar.DAY_OF_MONTH) && mHour < now.get(Calendar.HOUR_OF_DAY)) {
            // The hour is earlier today: use the snapshot hour plus one and keep the picked
            // minute, so picking 9:45 at 14:30 gives "15:45:00".
            mHour = now.get(Calendar.HOUR_OF_DAY);
            mHour += 1;
            EditText jam = (EditText) findViewById(R.id.jam);
            jam.setText(mHour + ":" + mMinute +":00");
            waktu = jam.getText().toString();
        } else if (mYearIni == now.get(Calendar.YEAR) && mMonthIni == now.get(Calendar.MONTH) && mDayIni == now.get(Calendar.DAY_OF_MONTH) && mHour <= now.get(Calendar.HOUR_OF_DAY) && mMinute <= now.get(Calendar.MINUTE) ) {
            // Reached only when the hour matches and the minute is earlier, since the earlier
            // branches catch the other cases. The result is exactly one hour after the snapshot,
            // so picking 14:10 at 14:30 gives "15:30:00".
            mHour = now.get(Calendar.HOUR_OF_DAY);
            mMinute= now.get(Calendar.MINUTE);
            mHour += 1;

            EditText jam = (EditText) findViewById(R.id.jam);
            jam.setText(mHour + ":" + mMinute +":00");
            waktu = jam.getText().toString();
        } else {
            // A later time today, or any time on another day, is kept as picked.
            EditText jam = (EditText) findViewById(R.id.jam);
            jam.setText(mHour + ":" + mMinute +":00");
            waktu = jam.getText().toString();
        }



        Log.d("ww", String.valueOf(mYearIni) + "cc" + String.valueOf(now.get(Calendar.YEAR)));

    }

    /**
     * Stores the picked time before setJam reads the m* fields to check and format it.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    mHour = hourOfDay;
                    mMinute = minute;
                    setJam();
                }
            };

    /**
     * Stores the date first so that both setTgl and the setJam recheck see it.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYearIni = year;
                    mMonthIni = monthOfYear;
                    mDayIni = dayOfMonth;
                    setTgl();
                    // A time picked before the date is checked against it now.
                    if (waktu != null) {
                        setJam();
                    }
                }
            };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE:
                // Opens at the date seeded in onCreate.
                datePickerDialog = new DatePickerDialog(this, mDateSetListener,
                        sYearIni, sMonthIni, sDayIni);
                Calendar calendar = Calendar.getInstance();
                // Updates the time picker's start values, which matters only if the date dialog is
                // built before the time dialog.
                sHour = calendar.get(Calendar.HOUR_OF_DAY);
                sMinute = calendar.get(Calendar.MINUTE);
                // The minimum is one second before now, so today stays selectable while earlier
                // days are disabled.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                return datePickerDialog;
            case TIME:
                timePickerDialog = new TimePickerDialog(this, mTimeSetListener,
                        sHour, sMinute, true);
                return timePickerDialog;

        }
        // Ids other than DATE and TIME build no dialog.
        return null;
    }

    public void toOrder3() {
        // One alert reports only the first missing item, checked in the order date, time,
        // location.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Periksa Inputan");
        if (tanggal == null) {
            alertDialog.setMessage("Silahkan isi Tanggal");
            alertDialog.show();
        } else if (waktu == null) {
            alertDialog.setMessage("Silahkan isi Jam");
            alertDialog.show();
        } else if (lokasi == null) {
            alertDialog.setMessage("Silahkan isi Lokasi");
            alertDialog.show();

        } else {
            // The detail text may be empty. lat and lng go as strings, though they arrived as
            // doubles.
            Intent i = new Intent(this, Order3Activity.class);
            i.putExtra("tanggal", tanggal);
            i.putExtra("jam", waktu);
            i.putExtra("detail", detail.getText().toString());
            i.putExtra("alamat", String.valueOf(lokasi));
            i.putExtra("jumlah", jumlah);
            i.putExtra("rate", rate);
            i.putExtra("idx", idx);
            i.putExtra("lat", String.valueOf(lat));
            i.putExtra("lng", String.valueOf(lng));
            i.putExtra("additional",additional);
            startActivity(i);
        }
    }

}
