package com.rentazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.rentazo.utils.Apputilz;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs the app against the stand-in backend from stubs/, started once on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static Backend backend;
    static String backendUrl;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = new Backend(0);
            backendUrl = "http://localhost:" + backend.port() + "/";
        }
        Apputilz.base_url = backendUrl;
        // A device has an ANDROID_ID, which the home request sends; Robolectric's host has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0ddba11");
        // The app keeps its lists in statics, which outlive one test's activities.
        BaseActivity.catList.clear();
        BaseActivity.listRecent.clear();
        BaseActivity.listViewed.clear();
        BaseActivity.listOfCatImage.clear();
        SearchActivity.list.clear();
        MainActivity.gv = null;
        MainActivity.gvViewed = null;
    }

    /** Runs the main looper, and so the app's callbacks, until done holds; fails after 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void expectTimeoutMessage(Runnable action) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Request Timeout, please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Answers every request with reply, from a free loopback port; returns its base URL. */
    static String serving(String reply) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** A whole template entry as the backend sends it; {"pid":"…"} alone lacks the other keys. */
    static String item(String pid) {
        return "{\"pid\":\"" + pid + "\",\"charcter_length\":\"10\",\"title\":\"T\",\"description\":\"\","
                + "\"detail_desc\":\"\",\"sample_photo\":\"" + backendUrl + "photo.php?id=" + pid + "\",\"name\":\"\","
                + "\"name2\":\"\",\"charcter_length2\":\"\",\"download\":\"1\",\"view\":\"1\",\"cat_id\":\"1\","
                + "\"cname\":\"Birthday\"}";
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static MainActivity launchHome() throws InterruptedException {
        MainActivity activity = launch(MainActivity.class, null);
        waitFor(() -> MainActivity.gvViewed != null && MainActivity.gvViewed.getCount() > 0);
        return activity;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The extras that the home tabs, listing and search send to CreateImageActivity. */
    static Intent createIntent(String from, int count, String id, String length, String length2,
                               String catId, String catName) {
        return new Intent(RuntimeEnvironment.getApplication(), CreateImageActivity.class)
                .putExtra("id", id).putExtra("charcter_length", length).putExtra("charcter_length2", length2)
                .putExtra("download", "1").putExtra("name", "A").putExtra("name2", "B")
                .putExtra("sample_photo", backendUrl + "photo.php?id=" + id).putExtra("title", "Title " + id)
                .putExtra("view", "1").putExtra("from", from).putExtra("count", "" + count)
                .putExtra("c_id", catId).putExtra("c_name", catName);
    }
}
