package com.lorravel.jago;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorravel.jago.Order3.postBooking;
import com.lorravel.jago.Rest.ApiClient;
import com.lorravel.jago.Rest.ApiInterface;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;

/** The backend stand-in's rules, through the app's own ApiClient and ApiInterface. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    ApiInterface api;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        api = ApiClient.getClient().create(ApiInterface.class);
    }

    private static JsonObject reply(Call<ResponseBody> call) throws Exception {
        return JsonParser.parseString(call.execute().body().string()).getAsJsonObject();
    }

    private static String status(Call<ResponseBody> call) throws Exception {
        return reply(call).get("status").getAsString();
    }

    @Test
    public void signUpAddsAMemberAndRefusesATakenEmail() throws Exception {
        assertEquals("success", status(api.doRegister("Dewi", "dewi@example.com", "+625550200", "rahasia1")));
        assertEquals("Dewi", reply(api.doLogin("dewi@example.com", "rahasia1")).getAsJsonObject("response").get("username").getAsString());
        JsonObject taken = reply(api.doRegister("Rina", "rina@example.com", "+625550201", "x"));
        assertEquals("failed", taken.get("status").getAsString());
        assertEquals("Email sudah terdaftar", taken.get("message").getAsString());
    }

    @Test
    public void socialSignInFindsOrAddsTheMember() throws Exception {
        assertEquals("1", reply(api.sosialLogin("rina@example.com", "g-1", "google")).getAsJsonObject("response").get("uid").getAsString());
        assertEquals("2", reply(api.sosialLogin("eko@example.com", "g-2", "google")).getAsJsonObject("response").get("uid").getAsString());
    }

    @Test
    public void forgotPasswordAndDeviceNeedAKnownMember() throws Exception {
        assertEquals("success", status(api.sendForget("rina@example.com", "+625550123")));
        assertEquals("failed", status(api.sendForget("rina@example.com", "+625550999")));
        assertEquals("success", status(api.doRegDev("1", "token-1")));
        assertEquals("failed", status(api.doRegDev("9", "token-1")));
    }

    @Test
    public void teamPositionOnlyForTheMembersBookingWithATeam() throws Exception {
        Gson gson = new Gson();
        JsonObject ongoing = gson.toJsonTree(api.teamPos("1", 3).execute().body()).getAsJsonObject();
        assertEquals("-6.2001", ongoing.getAsJsonObject("response").get("latitude").getAsString());
        assertEquals("failed", gson.toJsonTree(api.teamPos("1", 4).execute().body()).getAsJsonObject().get("status").getAsString());
        api.doRegister("Dewi", "dewi@example.com", "+625550200", "rahasia1").execute();
        assertEquals("failed", gson.toJsonTree(api.teamPos("2", 3).execute().body()).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void bookingWithAnUnknownAddOnIsNotStored() throws Exception {
        postBooking.Addition unknown = new Gson().fromJson("{\"id_additional_service\":\"5\"}", postBooking.Addition.class);
        ArrayList<postBooking.Addition> adds = new ArrayList<>();
        adds.add(unknown);
        api.doBooking(new postBooking("1", 7, "24-12-2026 9:30:00", "Jl. Kenanga 5", "-6.25", "106.85", 1, "", adds)).execute();
        assertEquals(6, api.History("1").execute().body().getListDataHistory().size());
    }
}
