/*
 * Builds the start screen shown after sign-in. onCreate wraps the context for Calligraphy fonts,
 * makes one ApiInterface from the shared Retrofit client, wires the history button, then sends the
 * banner and service requests. Both requests run in the background. Their callbacks, posted to the
 * main thread by ApiClient, fill the banner row and the service grid. The grid's click handler
 * reads positions from the same service list the callback built, so each tap sends that service's
 * name, rate, index and description to the first order step.
 */
package com.lorravel.jago.Home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.lorravel.jago.JobHistory.JobHistoryAcivity;
import com.lorravel.jago.Order1.Order1Activity;
import com.lorravel.jago.R;
import com.lorravel.jago.Rest.ApiClient;
import com.lorravel.jago.Rest.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the banners and the grid of services; a tapped service starts the order at step one.
 */
public class Home extends AppCompatActivity {
    ApiInterface mApiInterface;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before onCreate inflates any view, lets Calligraphy apply its fonts to
        // the views of this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mApiInterface = ApiClient.getClient().create(ApiInterface.class);

        Button riwayat = (Button) findViewById(R.id.riwayat);
        riwayat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Home.this, JobHistoryAcivity.class));
            }
        });

        // Both calls return at once; the banners and grid fill in later, in whatever order the
        // replies arrive.
        callBanner();
        callService();
    }

    public void callBanner() {
        mApiInterface.getBanner().enqueue(new Callback<getBanner>() {
            @Override
            public void onResponse(Call<getBanner> call, Response<getBanner> response) {
                // Each banner gets its own ImageView appended to the row, 480 pixels wide and as
                // tall as the row, and Picasso loads the picture into it, so a reply with two
                // banners gives two children.
                LinearLayout banners = (LinearLayout) findViewById(R.id.banners);
                for (getBanner.banner banner : response.body().getListDataBanner()) {
                    ImageView image = new ImageView(Home.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    banners.addView(image, new LinearLayout.LayoutParams(480, LinearLayout.LayoutParams.MATCH_PARENT));
                    Picasso.with(Home.this).load(banner.getImage()).into(image);
                }
            }

            @Override
            public void onFailure(Call<getBanner> call, Throwable t) {
            }
        });
    }

    public void callService() {
        mApiInterface.getService().enqueue(new Callback<getService>() {
            @Override
            public void onResponse(Call<getService> call, Response<getService> response) {
                final List<getService.service> list = response.body().getListDataService();
                ArrayList<String> icons = new ArrayList<>();
                ArrayList<String> services = new ArrayList<>();
                // icons and services are filled in the list's order, so adapter position n, list
                // index n and both arrays all name the same service.
                for (getService.service service : list) {
                    icons.add(service.getIcon());
                    services.add(service.getService_name());
                }
                GridView grid = (GridView) findViewById(R.id.services);
                grid.setAdapter(new ServiceAdapter(Home.this, icons, services));
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position comes straight from the grid, e.g. 0 for the first cell, and
                        // picks the service from the list captured above rather than from the
                        // adapter.
                        getService.service service = list.get(position);
                        Intent i = new Intent(Home.this, Order1Activity.class);
                        i.putExtra("serv", service.getService_name());
                        // rate and idx are unboxed to int, so the next screen has to read them
                        // with getIntExtra.
                        i.putExtra("rate", service.getRate().intValue());
                        i.putExtra("idx", service.getIdx().intValue());
                        i.putExtra("desc", service.getDescription());
                        startActivity(i);
                    }
                });
            }

            @Override
            public void onFailure(Call<getService> call, Throwable t) {
            }
        });
    }
}
