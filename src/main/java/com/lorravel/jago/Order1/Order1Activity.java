/*
 * Lets the user size an order for one service before passing it to the next step. The extras give
 * the service's question text, unit rate, index and description; the index fetches the service's
 * add-ons into a spinner, and each add-on the user adds goes into two lists kept at the same
 * index, one of objects for the Gson string in Allselected and one of labels for the ListView. The
 * count stays in value, from 1 to 99 by the buttons, and the shown total is recomputed as rate
 * times value. Next sends rate, index, count, description and Allselected on to Order2Activity,
 * while a separate call on open may raise a dialog to rate an earlier booking.
 */
package com.lorravel.jago.Order1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorravel.jago.Home.Home;
import com.lorravel.jago.MinMaxFilter;
import com.lorravel.jago.Order2.Order2Activity;
import com.lorravel.jago.R;
import com.lorravel.jago.Rest.ApiClient;
import com.lorravel.jago.Rest.ApiInterface;
import com.lorravel.jago.SharedPrefManager;
import com.lorravel.jago.model.getReview;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Order1Activity extends AppCompatActivity {

    private ArrayList<String> services ;
    private List<String> selectedItem;
    ArrayAdapter<String> selectAdp;
    SharedPrefManager sharedPrefManager;
    Spinner addition;
    EditText val;
    Button additional,del;
    ListView sel;
    /**
     * value is the item count shared by the buttons, the text watcher and Next; finRate is rate
     * times value for display; addRate holds the rate of the add-on label being built.
     */
    Integer idx, value, addRate, rate, finRate;
    String uid,desc,Allselected;
    ApiInterface mApiInterface;
    NumberFormat formatRupiah;
    TextView itRate;
    /**
     * Parallel to selectedItem: the object at each index belongs to the label at the same index.
     */
    List<getAddService.service>selectedserv;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order1);
        Toolbar Home = (Toolbar) findViewById(R.id.home);
        Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("clicks","You Clicked B1");
                // Home.class names the imported Home activity, not the local Toolbar also called
                // Home, since a class literal takes a type name. This activity stays on the back
                // stack.
                Intent i1 = new Intent(Order1Activity.this,Home.class);
                startActivity(i1);
            }
        });

        mApiInterface = ApiClient.getClient().create(ApiInterface.class);

        //format rupiah
        Locale localeID = new Locale("in", "ID");
        // One Indonesian-locale currency formatter is reused for the running total, the add-on
        // labels and the review dialog price.
        formatRupiah = NumberFormat.getCurrencyInstance(localeID);

        sharedPrefManager = new SharedPrefManager(this);
        uid = sharedPrefManager.getSpUid();

        // "0" is what Next sends as additional when no add-on was ever added; once one is added,
        // even if later removed, it becomes Gson JSON such as "[]".
        Allselected = "0";
        value = 1;

        Button Next = (Button) findViewById(R.id.next);
        Button add = (Button) findViewById(R.id.add);
        Button min = (Button) findViewById(R.id.min);
        TextView question = (TextView) findViewById(R.id.question);
        itRate = (TextView) findViewById(R.id.itemRate);

        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Order1Activity.this, Order2Activity.class);
                // rate goes on as the unit rate rather than finRate, with the count sent
                // separately as "jumlah".
                i.putExtra("rate",rate);
                i.putExtra("idx",idx);
                i.putExtra("jumlah",value);
                i.putExtra("desc",desc);
                i.putExtra("additional",Allselected);
                Log.d("pass0",rate+""+value);
                startActivity(i);
            }
        });

        Bundle bundle = getIntent().getExtras();
        if(bundle !=null){
            String quest = bundle.getString("serv");
            // getInt gives 0 when a key is missing from a non-null bundle.
            rate = bundle.getInt("rate");
            idx = bundle.getInt("idx");
            desc = bundle.getString("desc");

            question.setText(quest);

            // The add-on reply comes back in a callback after onCreate returns, by which time
            // addition and additional below are bound.
            AdditioalData(idx);
        }
        addition= (Spinner) findViewById(R.id.addspiner);
        additional = (Button) findViewById(R.id.additional);

        //review dialog
        cekReview();

        // check min
        val = (EditText) findViewById(R.id.item);
        // The text is set before the watcher is attached, so this does not fire it.
        val.setText(String.valueOf(value));
        val.setFilters(new InputFilter[]{ new MinMaxFilter("1", "99")});
        // A count typed into the field counts as much as one set with the buttons, which set it
        // here too, so this is where the shown total follows the count.
        val.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // If the field is cleared, parsing fails and value keeps its last number, so a
                    // cleared field after a count of 3 still shows rate times 3.
                    value = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    //Not a number.
                }
                // For example, a rate of 50000 and a count of 3 give finRate 150000, formatted by
                // the rupiah formatter.
                finRate= rate*value;
                itRate.setText(formatRupiah.format(Double.valueOf(finRate)));
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (value < 99){
                    value ++;
                }
                // Setting the text fires the watcher, which reads the count back into value and
                // refreshes the total.
                val.setText(String.valueOf(value));
            }
        });

        min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // cek
                if (value == 1){
                    // At 1 the count stays put and the field is left untouched, so the buttons
                    // keep it at 1 or more.
                    value = 1;
                }else {
                    value--;
                    val.setText(String.valueOf(value));
                }
            }
        });
        // Computes the starting total for the count of 1, since the earlier setText ran before the
        // watcher existed.
        finRate= rate*value;
        itRate.setText(formatRupiah.format(Double.valueOf(finRate)));

    }


    public void AdditioalData(final Integer id) {
        // services is reset here so each fetch builds its spinner labels from scratch.
        services = new ArrayList<>();
        Log.d("iddx",idx.toString());
        mApiInterface.getAddService(id).enqueue(new Callback<getAddService>() {
            @Override
            public void onResponse(Call<getAddService> call, Response<getAddService> response) {
                // An error status has no body, and onFailure is empty, so a failed request leaves
                // the spinner without entries.
                if (response.body() == null) {
                    return;
                }
                final ArrayList<getAddService.service> jsonArray = ((ArrayList<getAddService.service>) response.body().getListDataService());
                showAdditional(jsonArray);
                Log.d("ss",id.toString() + jsonArray.toString());
            }

            @Override
            public void onFailure(Call<getAddService> call, Throwable t) {
            }
        });
    }

    /**
     * Builds one spinner label per add-on in the reply's order, so a spinner position is also an
     * index into jsonArray, and then resets both selection lists and the adapter that shows them.
     */
    public void showAdditional (final ArrayList<getAddService.service> jsonArray){
        for (int i = 0; i < jsonArray.size(); i++){
                String rate = jsonArray.get(i).getAdditional_rate();
            try {
                addRate = Integer.parseInt(rate);
            } catch (NumberFormatException e) {
                //Not a number.
            }

             // Each label is the add-on name, two spaces, a hyphen and the formatted rate in
             // brackets; a rate string of "20000" shows as that amount in rupiah.
             String serv = jsonArray.get(i).getAdditional_service()+"  - (" + formatRupiah.format(Double.valueOf(addRate))+")";
            services.add( serv);
            Log.d("sp", serv);
           }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, services);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        addition.setAdapter(dataAdapter);
        selectedserv = new ArrayList<>();
        Log.d("sel", String.valueOf(addition.getSelectedItem())+ " dan ");
        selectedItem = new ArrayList<>();
        //custom tampil
        selectAdp = new ArrayAdapter<String>(this,R.layout.selected,selectedItem){
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Each row is inflated anew with its label and a remove button bound to its
                // position.
                View row = getLayoutInflater().inflate(R.layout.selected, parent, false);
                TextView Item = (TextView)row.findViewById(R.id.selectItem);

                Item.setText(selectedItem.get(position));

                //remove jika klik tombol rece

                del = (Button) row.findViewById(R.id.rem);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Toast.makeText(getBaseContext(),selectedItem.get(position)+" terhapus..",
                                Toast.LENGTH_SHORT
                        ).show();
                        // Removing the same index from both lists keeps objects and labels
                        // aligned; then the rows are rebound, the list height is remeasured and
                        // Allselected is rebuilt without the removed object.
                        selectedserv.remove(position);
                        selectedItem.remove(position);

                        //refresh adpter
                        selectAdp.notifyDataSetChanged();
                        setListViewHeightBasedOnChildren(sel);
                        Allselected = new Gson().toJson(selectedserv);
                        Log.d("obj",Allselected);
                    }
                });

                return row;
            }
        };

        additional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same service can be added more than once, and each add appends another
                // object and label. With no add-ons there is nothing selected to add.
                if (addition.getSelectedItem() == null) {
                    return;
                }
                // The object is added before setServ adds its label, so both lists grow together
                // and the Allselected string built in setServ already includes it.
                selectedserv.add(jsonArray.get(addition.getSelectedItemPosition()));
             setServ(addition.getSelectedItem().toString(),selectedserv.size());
            }
        });
    }

    /**
     * Binds the adapter to the ListView on each call, appends the label, then sizes the list to
     * the height of its rows.
     */
    public void setServ(String data ,Integer pos){
        Log.d("ed", String.valueOf(selectedItem.size()) + "n");

            sel = (ListView)findViewById(R.id.selected);
            sel.setAdapter(selectAdp);

        selectedItem.add(data);
        // The label is added before measuring, because the height pass reads selectedItem through
        // the adapter and so counts the new row even before notifyDataSetChanged.
        setListViewHeightBasedOnChildren(sel);
        selectAdp.notifyDataSetChanged();

        //proces jsonobject list to string
        // Allselected is the Gson JSON of the chosen service objects, not of their labels.
        Allselected = new Gson().toJson(selectedserv);

        Log.d("slct",selectedItem.toString() + "\n" + data);
        Log.d("obj",Allselected);
    }

    /**
     * Sets the ListView height to the sum of its rows' measured heights plus the dividers between
     * them, so all rows fit without the list scrolling itself. Three rows 100 pixels tall with a
     * 2-pixel divider give 300 + 2 × 2 = 304.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // UNSPECIFIED mode leaves each row's width unconstrained, so each row is measured at the
        // height its content wants.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as convertView; for adapters that reuse it, one view
            // serves for every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only sit between rows, hence count minus one, and none for an empty list.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Asks the server, keyed by uid, for a booking awaiting review and, if one comes back, shows a
     * dialog with its invoice, name and formatted rate plus fields for review text and stars.
     */
    public void  cekReview(){
        Log.d("sds",uid);
        mApiInterface.getReview(uid).enqueue(new Callback<getReview>() {
            @Override
            public void onResponse(Call<getReview> call, final Response<getReview> response) {
                // An error status has no body. The server's "0" for nothing to review is no
                // booking object, so Gson turns it down and onFailure gets it; a reply without a
                // booking leaves services null. Anything else is a booking with an invoice, name
                // and rate.
                if (response.body() == null) {
                    return;
                }
                Log.d("serr", String.valueOf(response.body().getMessage()));
                if(response.body().getServices() == null) {

                    Log.d("serr2", String.valueOf(response.body().getServices()));

                }else {
                    // The dialog is shown before its texts are filled; the views are the same
                    // objects the dialog holds, so the later setText calls still appear.
                    AlertDialog.Builder rev = new AlertDialog.Builder(Order1Activity.this);
                    LayoutInflater layoutInflater = (LayoutInflater) Order1Activity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View rateview = layoutInflater.inflate(R.layout.rate_dialog, null);
                    rev.setView(rateview);
                    rev.show();

                    TextView ref = rateview.findViewById(R.id.refid);
                    TextView ser = rateview.findViewById(R.id.serv);
                    TextView prc = rateview.findViewById(R.id.rate);

                    ref.setText(response.body().getServices().getInvoice());
                    ser.setText(response.body().getServices().getName());
                    String price = formatRupiah.format(Double.valueOf(response.body().getServices().getRate()));
                    prc.setText(price);

                    // isi review dan rating
                    final EditText review = rateview.findViewById(R.id.review);
                    final RatingBar rating = rateview.findViewById(R.id.rating);
                    Button send = rateview.findViewById(R.id.send);
                    send.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Sends the review text and star rating for this booking. On success,
                            // this activity's own intent is started again in place of this copy,
                            // which repeats the review check.
                            mApiInterface.sendReview(uid, response.body().getServices().getId_booking(), review.getText().toString(), rating.getRating()).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    // Retrofit calls onResponse for any HTTP reply, error codes
                                    // included, so the toast and restart follow any reply that
                                    // arrives.
                                    Toast.makeText(getBaseContext(), "review sudah di kirim", Toast.LENGTH_SHORT).show();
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
