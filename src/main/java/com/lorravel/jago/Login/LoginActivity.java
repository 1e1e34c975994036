/*
 * Decides at start-up whether sign-in is needed, and performs it when it is. onCreate checks the
 * saved sign-in flag first and jumps to Home if it is set; otherwise it shows the form, and the
 * button sends email and password to the backend. The raw reply is parsed by hand. On success the
 * member's uid, email, username and phone are saved in SharedPrefManager along with the flag,
 * which lets the next start skip the form.
 */
package com.lorravel.jago.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorravel.jago.Home.Home;
import com.lorravel.jago.R;
import com.lorravel.jago.Rest.ApiClient;
import com.lorravel.jago.Rest.ApiInterface;
import com.lorravel.jago.SharedPrefManager;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The app's start: a member already signed in goes straight to Home, anyone else signs in here.
 */
public class LoginActivity extends AppCompatActivity {
    SharedPrefManager sharedPrefManager;
    ApiInterface mApiInterface;
    EditText email, password;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPrefManager = new SharedPrefManager(this);
        if (sharedPrefManager.getSPSudahLogin()) {
            toHome();
            // Returning before setContentView leaves no form and no ApiInterface behind; the
            // activity only forwards and finishes.
            return;
        }
        setContentView(R.layout.activity_login);
        mApiInterface = ApiClient.getClient().create(ApiInterface.class);

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        Button login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
    }

    public void doLogin() {
        mApiInterface.doLogin(email.getText().toString(), password.getText().toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is a raw ResponseBody, so string() reads it once and the keys are
                    // taken out with org.json.
                    JSONObject result = new JSONObject(response.body().string());
                    // Anything but the exact status "success" counts as a refusal and shows the
                    // server's own message, e.g. for a wrong password.
                    if (!result.getString("status").equals("success")) {
                        Toast.makeText(getBaseContext(), result.getString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject member = result.getJSONObject("response");
                    sharedPrefManager.saveSPString(SharedPrefManager.SP_UID, member.getString("uid"));
                    sharedPrefManager.saveSPString(SharedPrefManager.SP_EMAIL, member.getString("email"));
                    sharedPrefManager.saveSPString(SharedPrefManager.SP_USER, member.getString("username"));
                    sharedPrefManager.saveSPString(SharedPrefManager.SP_PHONE, member.getString("phone"));
                    // The flag is written after the member fields, and it is the only value
                    // onCreate reads on the next start.
                    sharedPrefManager.saveSPBoolean(SharedPrefManager.SP_SUDAH_LOGIN, true);
                    toHome();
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

    private void toHome() {
        startActivity(new Intent(LoginActivity.this, Home.class));
        // finish() takes the sign-in screen off the back stack, so Back from Home does not return
        // here.
        finish();
    }
}
