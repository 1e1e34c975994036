/*
 * Covers the endpoints no screen calls yet. Each request runs synchronously against the seeded
 * test backend, and the test checks fields of the reply.
 */
package com.lorravel.jago;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorravel.jago.Rest.ApiClient;
import com.lorravel.jago.Rest.ApiInterface;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;

/** The calls that no screen makes yet, through the app's own ApiClient and ApiInterface. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * execute() blocks until the reply arrives, so unlike the screen tests these checks need no
     * Backend.settle(); the body is parsed into a Gson tree.
     */
    private static JsonObject reply(Call<ResponseBody> call) throws Exception {
        return JsonParser.parseString(call.execute().body().string()).getAsJsonObject();
    }

    @Test
    public void signUpSocialSignInForgotPasswordDeviceAndTeamPosition() throws Exception {
        Backend.fresh();
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        // Registering and then signing in with the same email and password shows the new member
        // was stored, with the name given at registration.
        assertEquals("success", reply(api.doRegister("Dewi", "dewi@example.com", "+625550200", "rahasia1")).get("status").getAsString());
        assertEquals("Dewi", reply(api.doLogin("dewi@example.com", "rahasia1")).getAsJsonObject("response").get("username").getAsString());
        assertEquals("1", reply(api.sosialLogin("rina@example.com", "g-1", "google")).getAsJsonObject("response").get("uid").getAsString());
        assertEquals("success", reply(api.sendForget("rina@example.com", "+625550123")).get("status").getAsString());
        assertEquals("success", reply(api.doRegDev("1", "token-1")).get("status").getAsString());
        // teamPos returns a typed body, so it is turned back into a JSON tree to read "response"
        // and its latitude by name.
        JsonObject team = new Gson().toJsonTree(api.teamPos("1", 3).execute().body()).getAsJsonObject();
        assertEquals("-6.2001", team.getAsJsonObject("response").get("latitude").getAsString());
    }
}
