package com.rentazo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Shared settings and helpers: the backend's address, the device's ids, network state, the
 * progress dialog and messages.
 */
public class Apputilz {

    /**
     * Base URL of the backend, ending in "/". Points at the stand-in backend's default port; a run
     * or test assigns the address of the backend it started.
     */
    public static String base_url = "http://localhost:8080/";
    /**
     * Search endpoint, posted to at base_url + search.
     */
    public static String search = "search.php";
    /**
     * Endpoint that renders a template with the names on it, at base_url + create_card.
     */
    public static String create_card = "create_card.php";
    /**
     * Push token, set by MainActivity once it has one.
     */
    public static String device_token;

    private static ProgressDialog progressDialog;

    /**
     * Upper-case MD5 of the device's ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            return androidId;
        }
    }

    /**
     * Whether this is a debuggable (development) build. Only such a build asks test ads for its
     * device; a release build asks real ones.
     */
    public static boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isInternetOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showProgress(String message, Context context) {
        stopProgress();
        progressDialog = ProgressDialog.show(context, null, message);
    }

    public static void stopProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void noInternetDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage("No internet connection. Please check your connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void hideAllKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
