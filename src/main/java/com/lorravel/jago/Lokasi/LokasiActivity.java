package com.lorravel.jago.Lokasi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorravel.jago.Order2.Order2Activity;
import com.lorravel.jago.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Stand-in for the map and place search, which can't be had here: the member types the address
 * and its coordinates, and they go back to the waiting Order2Activity through its onNewIntent.
 */
public class LokasiActivity extends AppCompatActivity {
    EditText alamat, latitude, longitude;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lokasi);
        alamat = (EditText) findViewById(R.id.alamat);
        latitude = (EditText) findViewById(R.id.latitude);
        longitude = (EditText) findViewById(R.id.longitude);

        Button pilih = (Button) findViewById(R.id.pilih);
        pilih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double lat, lng;
                try {
                    lat = Double.parseDouble(latitude.getText().toString());
                    lng = Double.parseDouble(longitude.getText().toString());
                } catch (NumberFormatException e) {
                    latitude.setError("isi koordinat");
                    return;
                }
                Intent i = new Intent(LokasiActivity.this, Order2Activity.class);
                // Brings the waiting order screen back to the front, where onNewIntent reads these.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("loc", alamat.getText().toString());
                i.putExtra("lat", lat);
                i.putExtra("lng", lng);
                startActivity(i);
                finish();
            }
        });
    }
}
