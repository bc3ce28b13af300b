/*
 * Shows a grid of images for one category, whose id arrives in the "id" extra. onCreate inflates
 * the grid layout into the base class's middle container, loads a banner ad, and, only when the
 * device is online, shows a progress dialog and calls getData. getData fetches the category's
 * posts asynchronously, decodes each post into the static listOfCatImage shared through
 * BaseActivity, and binds that list to the grid; both the response and failure callbacks stop the
 * progress dialog. Tapping a tile passes that item's fields to CreateImageActivity. A right-side
 * panel with rate, visit and share actions is wired by clickListenerForMenu and shown or hidden by
 * onRightMenuClick.
 */
package com.rentazo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.rentazo.API.APIAdapter;
import com.rentazo.API.APIRequest;
import com.rentazo.adapter.ImageListAdapter;
import com.rentazo.model.ImageListingModel;
import com.rentazo.utils.Apputilz;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageListingActivity extends BaseActivity {


    TextView txtTitle;
    GridView gv;
    ImageListAdapter adapter;
    Context context;
    String catName, catId;
    LinearLayout linearRightMenu;


    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with a root attaches the layout to the middle container and returns that
        // container, so the findViewById calls on view search the new grid layout.
        View view = inflater.inflate(R.layout.layout_image_listing, getMiddleContent());
        setLogoListener();
        context = this;
        // Slide-left on entry pairs with the slide-right used when leaving through back or the
        // logo.
        overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);


        catId = getIntent().getStringExtra("id");
        gv = (GridView) view.findViewById(R.id.gridView1);

        adView = (AdView) findViewById(R.id.adView);
        // Registers the current device as a test device for this ad request in a debuggable build.
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        if (Apputilz.isDebugBuild(context)) adBuilder.addTestDevice(Apputilz.getDeviceId(context));
        AdRequest adRequest = adBuilder.build();
        adView.loadAd(adRequest);
        // When offline no request is made and the grid gets no adapter, so it stays empty behind
        // the no-internet dialog.
        if (Apputilz.isInternetOn(context)) {

            Apputilz.showProgress("Processing...", context);
            getData();
        } else {
            Apputilz.noInternetDialog(context);
        }

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent in = new Intent(context, CreateImageActivity.class);

                // Position i indexes listOfCatImage, the list the grid's adapter was built from,
                // so the extras describe the tapped tile.
                in.putExtra("id", listOfCatImage.get(i).pid);
                in.putExtra("charcter_length", listOfCatImage.get(i).charcter_length);
                in.putExtra("charcter_length2", listOfCatImage.get(i).charcter_length2);
                in.putExtra("download", listOfCatImage.get(i).download);
                in.putExtra("name", listOfCatImage.get(i).name);
                in.putExtra("name2", listOfCatImage.get(i).name2);
                in.putExtra("sample_photo", listOfCatImage.get(i).sample_photo);
                in.putExtra("title", listOfCatImage.get(i).title);
                in.putExtra("view", listOfCatImage.get(i).view);
                in.putExtra("from", "cat");
                // The position goes as a string, for example "2" for the third tile.
                in.putExtra("count", i + "");
                in.putExtra("c_id", listOfCatImage.get(i).c_id);
                in.putExtra("c_name", listOfCatImage.get(i).c_name);
                startActivity(in);

            }
        });

        clickListenerForMenu(view);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right, R.anim.slide_right_out);
    }


    /**
     * Posts for catId are requested on a background call, and the callbacks then update the list
     * and the grid; the progress dialog shown in onCreate is closed in both callbacks.
     */
    private void getData() {

        APIRequest apiRequest = APIAdapter.provideAPIRequest();
        Call<JsonObject> getPostCall = apiRequest.getPostCatVise(catId);
        getPostCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Apputilz.stopProgress();
                if (response.isSuccessful()) {
                    Log.e("response", "" + response.body().toString());
                    try {

                        // The Gson body is turned back into text and parsed again with org.json to
                        // read the "data" array.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        JSONArray posts = jsonObject.getJSONArray("data");

                        // Clearing first means a repeated fetch replaces the shared list instead
                        // of adding the same posts again.
                        listOfCatImage.clear();
                        for (int i = 0; i < posts.length(); i++) {
                            JSONObject j = posts.getJSONObject(i);
                            ImageListingModel myData = new ImageListingModel();
                            myData.pid = j.getString("pid");
                            // Every field except pid is URL-decoded as UTF-8, so "a%20b" or "a+b"
                            // both become "a b"; any missing key throws and ends the loop.
                            myData.charcter_length = URLDecoder.decode(j.getString("charcter_length"), "UTF-8");
                            myData.title = URLDecoder.decode(j.getString("title"), "UTF-8");
                            myData.description = URLDecoder.decode(j.getString("description"), "UTF-8");
                            myData.detail_desc = URLDecoder.decode(j.getString("detail_desc"), "UTF-8");
                            myData.sample_photo = URLDecoder.decode(j.getString("sample_photo"), "UTF-8");
                            myData.name = URLDecoder.decode(j.getString("name"), "UTF-8");
                            myData.name2 = URLDecoder.decode(j.getString("name2"), "UTF-8");
                            myData.charcter_length2 = URLDecoder.decode(j.getString("charcter_length2"), "UTF-8");
                            myData.download = URLDecoder.decode(j.getString("download"), "UTF-8");
                            myData.view = URLDecoder.decode(j.getString("view"), "UTF-8");
                            // The JSON keys cat_id and cname are stored as c_id and c_name, the
                            // names the tile click later reads.
                            myData.c_id = URLDecoder.decode(j.getString("cat_id"), "UTF-8");
                            myData.c_name = URLDecoder.decode(j.getString("cname"), "UTF-8");

                            listOfCatImage.add(myData);
                        }


                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;
                        // The adapter receives the full screen width and height in pixels to size
                        // the tiles.
                        adapter = new ImageListAdapter(context, listOfCatImage, width, height);
                        gv.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Apputilz.showMessage(context, "Request Timeout, please try again.");
                    }

                } else {

                    Log.e("response", "not success");
                    // A non-success HTTP status shows the same timeout message as a network
                    // failure.
                    Apputilz.showMessage(context, "Request Timeout, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Log.e("error", t.toString());
                Apputilz.showMessage(context, "Request Timeout, please try again.");
                Apputilz.stopProgress();
            }
        });


    }

    /**
     * Wires the right-side panel inside the inflated layout; the refresh entry is hidden, leaving
     * rate, visit and share.
     */
    private void clickListenerForMenu(View view) {
        linearRightMenu = (LinearLayout) view.findViewById(R.id.linearRightMenu);
        View txtRate = view.findViewById(R.id.txtRate);
        txtRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName();

                try {
                    // Tries the store app's market scheme first and falls back to the web store
                    // page when no app can handle it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

                }
            }
        });

        View txtVisit = view.findViewById(R.id.txtVisit);
        txtVisit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each action hides the panel before leaving the screen, so it is closed on
                // return.
                linearRightMenu.setVisibility(View.INVISIBLE);
                String url = "http://picture-app.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        View txtShare = view.findViewById(R.id.txtShare);
        txtShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                linearRightMenu.setVisibility(View.INVISIBLE);
                String shareMsg = "Take a look at My Name Pics https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        View txtRefresh = view.findViewById(R.id.txtRefresh);
        txtRefresh.setVisibility(View.GONE);

    }

    @Override
    protected void onRightMenuClick() {
        Log.d("TAG", "onRightMenuClick() called with: " + "");

        if (linearRightMenu.getVisibility() == View.INVISIBLE) {
            linearRightMenu.setVisibility(View.VISIBLE);
        } else {
            linearRightMenu.setVisibility(View.INVISIBLE);
        }
    }
}
