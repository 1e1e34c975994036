/*
 * Shows the signed-in user's booking history from the REST API as a list and opens each booking in
 * a detail dialog with its add-on services, contact buttons and a rating or saved review. onCreate
 * reads the user's id and details from SharedPrefManager, builds the Retrofit service and starts
 * two async calls: one fills jobHist and binds the list, the other looks for a booking awaiting
 * review and shows a rating dialog. It then wires the toolbar and navigation drawer, whose items
 * open profile, password, FAQ, terms and call-center dialogs, go to Home or log out. Sending a
 * review restarts the screen through its own intent, and every price goes through the shared
 * rupiah formatter.
 */
package com.lorravel.jago.JobHistory;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.lorravel.jago.Home.Home;
import com.lorravel.jago.Login.LoginActivity;
import com.lorravel.jago.R;
import com.lorravel.jago.Rest.ApiClient;
import com.lorravel.jago.Rest.ApiInterface;
import com.lorravel.jago.SharedPrefManager;
import com.lorravel.jago.model.History;
import com.lorravel.jago.model.getReview;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity that is also its own drawer listener. Several fields (review, rating, additional,
 * alertDialog) are reassigned each time a history item is opened, so SendFeed always works with
 * the views of the most recently opened detail dialog.
 */
public class JobHistoryAcivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * alertDialog holds the latest booking detail dialog, so SendFeed can hide it once the server
     * accepts a review.
     */
    AlertDialog logoutDialog,profileDialog,passDialog,alertDialog;
    /**
     * Review view of the last opened detail dialog. SendFeed reads its text when it posts a
     * review.
     */
    TextView review;
    /**
     * Set to the review view's text at the moment a detail dialog is built.
     */
    String myReview;


    /**
     * Scratch reference reassigned on every adapter getView call. It only ever points at the row
     * being built.
     */
    ImageView statusImg;
    SharedPrefManager sharedPrefManager;
    /**
     * Copied from shared preferences in onCreate. uid identifies the user in every API call made
     * here.
     */
    String uid, useremail, username, userphone;
    ApiInterface mApiInterface;
    /**
     * Backing list shared by every historyArrayAdapter built here. callHistory appends to it, and
     * the click listener indexes it by list position.
     */
    private ArrayList<History> jobHist = new ArrayList<>();
    ListView additional;
    /**
     * Rating bar of the last opened detail dialog. SendFeed sends its current value.
     */
    RatingBar rating;

    NavigationView navigationView;
    DrawerLayout drawer;
    /**
     * Currency formatter built in onCreate before either async call starts, so it is ready when
     * their callbacks format prices.
     */
    NumberFormat formatRupiah;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_history);

        sharedPrefManager = new SharedPrefManager(this);

        uid = sharedPrefManager.getSpUid();
        useremail = sharedPrefManager.getSPEmail();
        username = sharedPrefManager.getSpUser();
        userphone = sharedPrefManager.getSpPhone();

        // The service must exist before callHistory and cekReview run below, because both enqueue
        // requests on it.
        mApiInterface = ApiClient.getClient().create(ApiInterface.class);
        Log.d("uid:", sharedPrefManager.getSpUid());

        // Language "in" with country "ID" makes getCurrencyInstance format amounts in that
        // locale's rupiah currency style.
        Locale localeID = new Locale("in", "ID");
        formatRupiah = NumberFormat.getCurrencyInstance(localeID);

        // Both requests are asynchronous, and Retrofit on Android delivers their callbacks on the
        // main thread after onCreate returns. Which of the two finishes first is not fixed.
        callHistory();
        cekReview();

        //Navigation View

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer. syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Raising the navigation view above its siblings keeps its items receiving touches.
        navigationView.bringToFront();
        // The history entry is hidden because this screen already shows the history.
        navigationView.getMenu().findItem(R.id.nav_history).setVisible(false);

        // A second toolbar with id menu also opens the drawer when tapped.
        Toolbar Home = (Toolbar) findViewById(R.id.menu);
        Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("clicks", "You Clicked menu");
                drawer.openDrawer(Gravity.START);
            }
        });

    }


    /**
     * Fetches the user's bookings and turns each server record into a History appended to jobHist,
     * numbering them from 1 in server order. The list view is bound only when showHistory runs
     * after the last record. An empty reply skips the loop, so showHistory never runs and the list
     * gets no adapter.
     */
    public void callHistory() {
        final ArrayAdapter adapter = new historyArrayAdapter(this, 0, jobHist);
        mApiInterface.History(uid).enqueue(new Callback<getHistory>() {
            @Override
            public void onResponse(Call<getHistory> call, retrofit2.Response<getHistory> response) {

                // The cast requires the body's list to be an ArrayList. Any other List type throws
                // ClassCastException here.
                ArrayList<getHistory.hist> hists = (ArrayList<getHistory.hist>) response.body().getListDataHistory();
                for (int i = 0; i < hists.size(); i++) {
                    // idx is the 1-based number shown in the row, so the third record gets 3.
                    // servIDX is the server's booking id, which is what a review is sent against.
                    Integer idx = i + 1;
                    Integer servIDX = hists.get(i).getIdx();
                    String invoice = hists.get(i).getInvoice();
                    String grand_total = hists.get(i).getGrand_total();
                    String job_date = hists.get(i).getJob_date();
                    String service_name = hists.get(i).getService_name();
                    String total_item = hists.get(i).getTotal_item();
                    String status = hists.get(i).getStatus();
                    String spesial_instruction = hists.get(i).getSpesial_instruction();
                    String name = hists.get(i).getName();
                    String phone = hists.get(i).getPhone();
                    String photo = hists.get(i).getPhoto();
                    String review = hists.get(i).getReview();
                    String cancel_remark = hists.get(i).getCancel_remark();
                    // The stored rating of the booking, shown later in the read-only review
                    // section of completed bookings.
                    float rate = hists.get(i).getRating();
                    ArrayList<getHistory.hist.Addin> adds = hists.get(i).getAddins();

                    // The arguments follow History's constructor order, which puts job_date before
                    // service_name and grand_total after total_item, unlike the order of the reads
                    // above.
                    jobHist.add(new History(idx,servIDX, invoice, job_date, service_name, total_item, grand_total, status, spesial_instruction, name, phone, photo, review, cancel_remark, rate,adds));
                    adapter.notifyDataSetChanged();
                    Log.d("hist", String.valueOf(hists.size())+"i:"+i);

                    // This fires once, on the last pass. With 3 records, i == 2 calls showHistory
                    // after all three are in jobHist. The list passed in is the last record's
                    // add-ons; the dialog reads each booking's own add-ons from its History.
                    if(i== hists.size()-1){
                      showHistory(adds);
                    }
                }
            }

            @Override
            public void onFailure(Call<getHistory> call, Throwable t) {
            }
        });
    }

    /**
     * Binds jobHist to the history list through a fresh adapter. It also installs a click listener
     * that builds and shows a detail dialog for the tapped booking, filling its fields, add-on
     * list and contact buttons, and choosing which sections to show from the booking's status.
     */
    public void showHistory(final ArrayList adds) {
        final ArrayAdapter adapter = new historyArrayAdapter(this, 0, jobHist);
        adapter.notifyDataSetChanged();
        ListView listView = (ListView) findViewById(R.id.history);
        listView.setAdapter(adapter);
        AdapterView.OnItemClickListener adapterViewListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into jobHist because the list's adapter is backed by that
                // same list.
                final History history = jobHist.get(position);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(JobHistoryAcivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.history_dialog, null);
                dialogBuilder.setView(dialogView);
                Log.d("hist:", history.toString());

                TextView refid = (TextView) dialogView.findViewById(R.id.refid);
                TextView stat = (TextView) dialogView.findViewById(R.id.stat);
                TextView time = (TextView) dialogView.findViewById(R.id.time);
                TextView jumlah = (TextView) dialogView.findViewById(R.id.jumlah);
                TextView special = (TextView) dialogView.findViewById(R.id.special);
                TextView grTotal = (TextView) dialogView.findViewById(R.id.total);
                // Stored in the field instead of a local so SendFeed can read the typed text after
                // this method returns.
                review = (TextView) dialogView.findViewById(R.id.review);
                TextView team_name = (TextView) dialogView.findViewById(R.id.name);

                ImageButton message = (ImageButton) dialogView.findViewById(R.id.sms);
                ImageButton call = (ImageButton) dialogView.findViewById(R.id.call);


                ImageView avatar = (ImageView) dialogView.findViewById(R.id.avatar);
                // Picasso loads the team photo asynchronously into the avatar view.
                Picasso.with(JobHistoryAcivity.this).load(history.getPhoto()).into(avatar);

                // Adapter over this booking's add-on services. Each getView call inflates a new
                // row and fills in the service name and its total formatted as rupiah.
                ArrayAdapter<getHistory.hist.Addin> addinAdpt = new ArrayAdapter<getHistory.hist.Addin>(JobHistoryAcivity.this, R.layout.additional, history.getAddins()) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View row = getLayoutInflater().inflate(R.layout.additional, parent, false);
                        TextView Item = (TextView) row.findViewById(R.id.item);
                        TextView prc = (TextView) row.findViewById(R.id.rate);

                        Item.setText(history.getAddins().get(position).getAdditional_service_name());
                        // The add-on total is cast to double before it reaches the currency
                        // formatter.
                        String tot = formatRupiah.format((double) history.getAddins().get(position).getTotal());
                        prc.setText(tot);
                        return row;

                    }
                };


                additional = (ListView) dialogView.findViewById(R.id.adddin);
                additional.setAdapter(addinAdpt);

                final String Phone = history.getPhone();

                // Captures the text the review view holds when the dialog is built, before the
                // user can type anything.
                myReview = review.getText().toString();

                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("telp", Phone);
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + Phone));

                        // The call starts only if CALL_PHONE is already granted. No permission is
                        // requested here, so without the grant the tap does nothing.
                        if (ActivityCompat.checkSelfPermission(JobHistoryAcivity.this,
                                Manifest.permission.CALL_PHONE) ==
                                PackageManager.PERMISSION_GRANTED) {
                            startActivity(i);
                        }
                    }
                });

                message.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // An sms: URI with ACTION_VIEW opens a messaging app addressed to the
                        // team's phone, leaving sending to the user.
                        i.setData(Uri.parse("sms:" + Phone));
                        startActivity(i);
                    }
                });

                rating = (RatingBar) dialogView.findViewById(R.id.ratingBar);
                // Read once while the dialog is built, so it holds the bar's value from that
                // moment and not later changes.
                final Float myRate = rating.getRating();
                // Every rating change submits a review for this booking at once through SendFeed,
                // with the review view's current text and the bar's current rating.
                rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                        Log.d("rt", String.valueOf(rating.getRating())+"er"+review.getText().toString());

                        SendFeed(myRate,history.getSerIDX());
                    }
                });

                // For a completed booking that has a stored review, the editable feedback block is
                // hidden and the read-only block shows the stored rating and text. With no stored
                // review, only the feedback block is hidden.
                if (history.getStatus().equals("Done")) {
                    View feed = dialogView.findViewById(R.id.feedback);
                    View feeded = dialogView.findViewById(R.id.feeded);
                    if (history.getReview() != null) {
                        Log.d("rr", history.getReview());
                        RatingBar rated = (RatingBar) dialogView.findViewById(R.id.rated);
                        TextView reviewed = (TextView) dialogView.findViewById(R.id.reviewed);

                        rated.setRating(history.getRate());
                        reviewed.setText(history.getReview());

                        feed.setVisibility(View.GONE);
                        feeded.setVisibility(View.VISIBLE);

                    } else if (history.getReview() == null) {
                        feed.setVisibility(View.GONE);
                    }

                }

                // Call and message buttons are shown only while a booking is ongoing.
                if (history.getStatus().equals("Ongoing")) {
                    View contact = dialogView.findViewById(R.id.contact);
                    contact.setVisibility(View.VISIBLE);
                }

                refid.setText(history.getInvoice());

                // The grand total arrives as a string. parseInt accepts only plain integer text:
                // "150000" becomes 150000 and is then formatted as rupiah, while text such as
                // "150000.00" throws NumberFormatException.
                Integer t = Integer.parseInt(history.getGrand_total());
                String tot = formatRupiah.format((double) t);
                grTotal.setText("Total:" + tot);

                team_name.setText(history.getName());
                time.setText(history.getJob_date());
                // Html.fromHtml gives the label and the item count different colours.
                jumlah.setText(Html.fromHtml("<font color=#000>Jumlah : </font>" + " <font color=#4D5DBA>" + jobHist.get(position).getTotal_item() + "</font"));
                stat.setText(jobHist.get(position).getStatus());
                // Canceled bookings show the cancel remark in the special-instruction slot. Every
                // other status shows the special instruction.
                if (history.getStatus().equals("Canceled")) {
                    special.setText(jobHist.get(position).getCancel_remark());
                } else {
                    special.setText(jobHist.get(position).getSpesial_instruction());
                }


                // Kept in the field so SendFeed can hide this dialog once a review is accepted.
                alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        };

        listView.setOnItemClickListener(adapterViewListener);

    }


    /**
     * List adapter for the history rows. It keeps its own reference to the list it was given, here
     * the activity's jobHist, and getItem and getCount read that list directly, so appends to it
     * show up after notifyDataSetChanged.
     */
    class historyArrayAdapter extends ArrayAdapter<History> {
        private Context context;
        private ArrayList<History> jobHist;

        public historyArrayAdapter(Context context, int resource, ArrayList<History> hist) {
            super(context, resource, hist);
            this.context = context;
            jobHist = hist;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public History getItem(int position) {
            return jobHist.get(position);
        }

        @Override
        public int getCount() {
            return jobHist.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The history field here shadows the activity's jobHist, but both refer to the same
            // list.
            History history = jobHist.get(position);


            // A new row is inflated on every call and convertView is not reused. With a null
            // parent, layout params from the row's root are not applied.
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_history, null);

            statusImg = (ImageView) view.findViewById(R.id.status);
            // The status icon is picked by exact, case-sensitive string match. A status matching
            // none of the five leaves the icon with its default background.
            if (history.getStatus().equals("Done") ) {
                statusImg.setBackgroundResource(R.drawable.ic_check_circle_black_24dp);
            } else if (history.getStatus().equals("Ongoing")) {
                statusImg.setBackgroundResource(R.drawable.ic_on_going);
            } else if (history.getStatus().equals("Waiting for payment")) {
                statusImg.setBackgroundResource(R.drawable.ic_av_timer_black_24dp);
            } else if (history.getStatus().equals("Canceled")) {
                statusImg.setBackgroundResource(R.drawable.ic_canceled);
            } else if(history.getStatus().equals("Waiting for team")){
                statusImg.setBackgroundResource(R.drawable.ic_wait_team);
            }


            TextView refid = (TextView) view.findViewById(R.id.refid);
            TextView invoice = (TextView) view.findViewById(R.id.invoice);
            TextView time = (TextView) view.findViewById(R.id.time);

            // The row shows the 1-based display number, not the server's booking id.
            refid.setText(String.valueOf(history.getIdx()));
            invoice.setText(String.valueOf(history.getInvoice()));
            time.setText(String.valueOf(history.getJob_date()));

            Log.d("his:",String.valueOf(jobHist.size()));


            return view;
        }
    }

    /**
     * Posts a review for booking idx, using the review text and rating from the last opened detail
     * dialog's views. If the reply body parses as JSON, it hides that dialog, shows a toast and
     * restarts the screen.
     */
    public void SendFeed(final Float ratinged, final Integer idx) {

        mApiInterface.sendReview(uid,idx, review.getText().toString(), rating.getRating()).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                try {
                    // string() reads the whole body. Text that is not a JSON object throws
                    // JSONException, and a read error throws IOException; either way the steps
                    // below are skipped and the screen stays as it is.
                    JSONObject feedback = new JSONObject(response.body().string());
                    Log.d("resp", feedback.toString());

                    alertDialog.hide();
                    Log.d("re", review.getText().toString()+String.valueOf(idx));
                    Toast.makeText(getBaseContext(), "review sudah di kirim", Toast.LENGTH_SHORT).show();
                    // Relaunching this screen's own intent opens a fresh copy in place of this
                    // one, which fetches the history and the pending review again.
                    startActivity(getIntent());
                    // Finishing after the restart removes the old copy, so Back does not return to
                    // it.
                    finish();


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    /**
     * Shows a logout confirmation. OK clears the logged-in flag, opens LoginActivity and finishes
     * this screen. Cancel has a null listener, so it only dismisses the dialog.
     */
    public void Logout() {
        logoutDialog = new AlertDialog.Builder(this).create();
        logoutDialog.setTitle("Konfirmasi Logout");
        logoutDialog.setMessage("Apakah Anda yakin ingin keluar?");
        logoutDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the logged-in flag is changed. The other stored user values are
                        // left in preferences.
                        sharedPrefManager.saveSPBoolean(SharedPrefManager.SP_SUDAH_LOGIN, false);



                        Log.i("clicks", "You Clicked Logoutt");
                        Intent i1 = new Intent(JobHistoryAcivity.this, LoginActivity.class);
                        startActivity(i1);
                        finish();
                    }
                });
        logoutDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                (DialogInterface.OnClickListener) null);
        logoutDialog.show();
    }


    /**
     * Shows the profile dialog filled from the stored name, email and phone. Send posts uid, the
     * stored username and the phone field's text at click time. Only on an HTTP success does it
     * save the new phone locally and switch to Home. The name and email fields are shown but not
     * sent.
     */
    public void setProfile() {
        AlertDialog.Builder profile = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.profile_dialog, null);
        profile.setView(dialogView);
        profile.show();

        final EditText nama = (EditText) dialogView.findViewById(R.id.name);
        final EditText email = (EditText) dialogView.findViewById(R.id.email);
        final EditText phone = (EditText) dialogView.findViewById(R.id.phone);

        nama.setText(username);
        email.setText(useremail);
        phone.setText(userphone, TextView.BufferType.EDITABLE);
        // Captures the phone as filled in when the dialog opens and is used only in the log. The
        // request reads the field again at click time.
        final String newPhone = phone.getText().toString();

        Button Send = (Button) dialogView.findViewById(R.id.send);
        Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("nwp:", newPhone);
                mApiInterface.updateProf(uid, username, phone.getText().toString()).enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                        // Retrofit calls onResponse for any HTTP reply, so the phone is saved
                        // locally only when the server took the change.
                        if (response.isSuccessful()) {
                            sharedPrefManager.saveSPString(SharedPrefManager.SP_PHONE, phone.getText().toString());
                            Toast.makeText(getBaseContext(), "profile berhasil diperbarui..", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(JobHistoryAcivity.this, Home.class);
                            startActivity(i);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });

            }
        });
    }

    /**
     * Shows a password dialog with two fields and checks them at click time. Text shorter than 6
     * characters fails first, then a mismatch fails: "abc12" errors on the first field, while
     * "abc123" against "abc124" errors on the second. Only when both checks pass is the password
     * posted. An HTTP success shows a toast and goes to Home.
     */
    public void setPass() {
        AlertDialog.Builder pass = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.pass_dialog, null);
        pass.setView(dialogView);
        pass.show();
        final EditText pass0 = (EditText) dialogView.findViewById(R.id.new0);
        final EditText pass1 = (EditText) dialogView.findViewById(R.id.new1);
        Button Send = (Button) dialogView.findViewById(R.id.send);
        // These capture the fields' text when the dialog opens and are used only in log lines.
        // Validation reads the fields fresh.
        final String newpass = pass0.getText().toString();
        final String konpass = pass1.getText().toString();

        Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View focusView = null;
                boolean cancel = false;
                if (pass0.getText().toString().length() < 6) {
                    Log.d("pass1:", String.valueOf(pass0.getText().toString().length()) + "-" + konpass);
                    pass0.setError("password to short");
                    focusView = pass0;
                    cancel = true;
                }else
                if (!pass0.getText().toString().equals(pass1.getText().toString())) {
                    Log.d("pass2:", newpass+"-"+konpass);
                    pass1.setError("password missmatch");
                    focusView = pass1;
                    cancel = true;
                }

                // Every branch that sets cancel also sets focusView, so it is non-null here and
                // focus moves to the failing field.
                if (cancel) {
                    focusView.requestFocus();
                }else{
                    mApiInterface.updatePass(uid, pass0.getText().toString()).enqueue(new Callback<ResponseBody>() {

                        @Override
                        public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                            if (response.isSuccessful()) {
                                Toast.makeText(getBaseContext(), "password berhasil diperbarui..", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(JobHistoryAcivity.this, Home.class);
                                startActivity(i);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
                }

            }
        });
    }

    /**
     * Shows the FAQ layout in a dialog with no handlers.
     */
    public void faq() {
        AlertDialog.Builder faq = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_faq, null);
        faq.setView(dialogView);
        faq.show();
    }

    /**
     * Shows the terms layout in a dialog with no handlers.
     */
    public void Syarat() {
        AlertDialog.Builder syarat = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_syarat, null);
        syarat.setView(dialogView);
        syarat.show();
    }

    /**
     * Shows the call-center dialog. The email row opens a chooser of mail apps for a mailto
     * address, and the call row dials only when CALL_PHONE is already granted.
     */
    public void callCenter() {
        AlertDialog.Builder center = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_call, null);
        center.setView(dialogView);
        center.show();

        LinearLayout email = (LinearLayout) dialogView.findViewById(R.id.email);
        LinearLayout call = (LinearLayout) dialogView.findViewById(R.id.call);

        email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", " support@helpdesk.example", null));
                startActivity(Intent.createChooser(intent, "Choose an Email client :"));
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_CALL);
                i.setData(Uri.parse("tel:" + "+625550100"));
                if (ActivityCompat.checkSelfPermission(JobHistoryAcivity.this,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(i);
                }
            }
        });

    }

    /**
     * Back closes an open drawer first. Only when the drawer is closed does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches drawer items to their dialogs or screens. Every branch then closes the drawer and
     * returns true, so the tapped item stays shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        item.setChecked(true);

        if (id == R.id.nav_home) {
            Intent i = new Intent(this, Home.class);
            // CLEAR_TOP reuses an existing Home in the task and removes the activities above it.
            // NEW_TASK lets Home start in its own task when its affinity requires it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_profile) {
            setProfile();

        } else if (id == R.id.nav_pass) {
            setPass();

        } else if (id == R.id.nav_faq) {
            faq();

        } else if (id == R.id.nav_syarat) {
            Syarat();

        } else if (id == R.id.nav_call) {
            callCenter();

        } else if (id == R.id.nav_logout) {
            Log.i("clicks", "You Clicked Logoutt");
            Logout();
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Sets a ListView's height to the sum of its rows' measured heights plus dividers, so the list
     * can show at full length inside a scrolling parent. For example, 3 rows of 40 px with 2 px
     * dividers give 120 + 2 × 2 = 124. A null adapter changes nothing, and an empty one gives a
     * height of 0, since Math.max keeps the divider term from going negative.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // The list's current width is packed with UNSPECIFIED mode, so rows are measured without a
        // width limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (
                int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed as convertView, so an adapter that reuses it measures the
            // same view again.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Asks the server for a booking awaiting the user's review. When one comes back, it shows a
     * rating dialog with the invoice, service name and rate. Send posts the review against that
     * booking's id and restarts the screen.
     */
    public void cekReview(){
        Log.d("sds", uid);
        mApiInterface.getReview(uid).enqueue(new Callback<getReview>() {
            @Override
            public void onResponse(Call<getReview> call, Response<getReview> response) {
                // An error status has no body. The server's "0" for no booking waiting for review
                // is no booking object, so Gson turns it down and onFailure gets it; a reply
                // without a booking leaves services null. A booking opens the rating dialog.
                if (response.body() == null) {
                    return;
                }
                Log.d("serr", String.valueOf(response.body().getMessage()));
                if(response.body().getServices() == null){
                    Log.d("serr2", String.valueOf(response.body().getServices()));
                }
                else{
                    AlertDialog.Builder rev = new AlertDialog.Builder(JobHistoryAcivity.this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View rateview = inflater.inflate(R.layout.rate_dialog, null);
                    rev.setView(rateview);
                    rev.show();
                    TextView ref = (TextView)rateview.findViewById(R.id.refid);
                    TextView ser = (TextView)rateview.findViewById(R.id.serv);
                    TextView prc = (TextView)rateview.findViewById(R.id.rate);

                    ref.setText(response.body().getServices().getInvoice());
                    ser.setText(response.body().getServices().getName());

                    // The rate is cast to double so the rupiah formatter accepts it.
                    String price = formatRupiah.format((double)response.body().getServices().getRate());
                    prc.setText(price);

                    final EditText review = (EditText)rateview.findViewById(R.id.review);
                    final RatingBar rating = (RatingBar)rateview.findViewById(R.id.rating);
                    Button send = (Button)rateview.findViewById(R.id.send);

                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Here response is the outer getReview reply captured by the click
                            // listener. The inner callback's parameter of the same name shadows it
                            // only inside that callback.
                            mApiInterface.sendReview(uid,
                                                     response.body().getServices().getId_booking(),
                                                     review.getText().toString(), rating.getRating())
                                                     .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    Toast.makeText(getBaseContext(), "review sudah di kirim", Toast.LENGTH_SHORT).show();
                                    // onResponse runs for any HTTP status, so the toast and
                                    // restart happen even when the server rejects the review.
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
}
