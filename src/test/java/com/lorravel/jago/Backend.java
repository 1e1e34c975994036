package com.lorravel.jago;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorravel.jago.Rest.ApiClient;

import java.net.URI;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Test helper: the backend stand-in on ApiClient's address, and a wait for its replies. */
public class Backend {
    private static BackendServer server;

    /** Starts the stand-in once and gives each test the seeded state. */
    public static void fresh() throws Exception {
        if (server == null) {
            server = BackendServer.start(URI.create(ApiClient.BASE_URL).getPort());
        } else {
            server.reset();
        }
    }

    /** Takes the stand-in down until the next fresh(), so calls fail as with no network. */
    public static void down() {
        server.stop();
        server = null;
    }

    /** Runs the main looper until every call made through ApiClient has been answered and handled. */
    public static void settle() throws InterruptedException {
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        do {
            while (calls.runningCallsCount() > 0) {
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() > 0);
    }
}
