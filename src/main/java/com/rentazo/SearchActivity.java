/*
 * Lets the user type a search text, posts it to the server's search endpoint and fills a grid of
 * result images from the JSON reply. The search button and the keyboard's search action both call
 * searchCall, which checks the input and connectivity before getAsyncImageList sends the request.
 * A Handler reacts to the request's start, failure and success messages. Parsed results live in
 * the static list, which the grid adapter and the item-click handler both read by position.
 */
package com.rentazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rentazo.adapter.ImageListAdapter;
import com.rentazo.http.HttpConnection;
import com.rentazo.model.ImageListingModel;
import com.rentazo.utils.Apputilz;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends Activity {

    Context context;
    EditText edtSearch;
    RelativeLayout relSearch;
    GridView gv;
    ImageListAdapter adapter;
    /**
     * Static result list shared with the grid: the adapter built in getAsyncImageList holds this
     * same object, so clearing or filling it changes what the grid shows.
     */
    public static ArrayList<ImageListingModel> list = new ArrayList<>();
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_search);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
        context = SearchActivity.this;
        edtSearch = (EditText) findViewById(R.id.editText1);
        relSearch = (RelativeLayout) findViewById(R.id.relSearch);
        gv = (GridView) findViewById(R.id.gridView1);
        //adView
        adView = (AdView) findViewById(R.id.adView);
        // In a debuggable build, the ad request marks the current device, as returned by
        // Apputilz.getDeviceId, as a test device.
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        if (Apputilz.isDebugBuild(context)) adBuilder.addTestDevice(Apputilz.getDeviceId(context));
        AdRequest adRequest = adBuilder.build();
        adView.loadAd(adRequest);
        RelativeLayout relativeLogo = (RelativeLayout) findViewById(R.id.relativeLogo);
        relativeLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP returns to an existing MainActivity and drops the activities above it;
                // finish() also closes this one.
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.slide_right_out);

            }
        });
        relSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCall();
            }
        });

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped result's fields as extras, leaving out description and
                // detail_desc. "from" marks the source as search, and "count" is the position as a
                // string, e.g. position 3 becomes "3".
                Intent intent = new Intent(context, CreateImageActivity.class);
                intent.putExtra("id", list.get(position).pid);
                intent.putExtra("charcter_length", list.get(position).charcter_length);
                intent.putExtra("charcter_length2", list.get(position).charcter_length2);
                intent.putExtra("download", list.get(position).download);
                intent.putExtra("name", list.get(position).name);
                intent.putExtra("name2", list.get(position).name2);
                intent.putExtra("sample_photo", list.get(position).sample_photo);
                intent.putExtra("title", list.get(position).title);
                intent.putExtra("view", list.get(position).view);
                intent.putExtra("from", "search");
                intent.putExtra("count", "" + position);
                intent.putExtra("c_id", list.get(position).c_id);
                intent.putExtra("c_name", list.get(position).c_name);
                startActivity(intent);
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("TAG", "onEditorAction() called with: " + "v = [" + v + "], actionId = [" + actionId + "], event = [" + event + "]");
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchCall();
                }

                // Returning false lets the editor's default action handling run as well, even
                // after a search has started.
                return false;
            }
        });
    }

    /**
     * Searches only for non-blank input: the text is trimmed, so "  " counts as empty and shows a
     * prompt. Otherwise it hides the keyboard and, if online, posts the text under the name text;
     * offline it shows a no-internet dialog.
     */
    private void searchCall() {
        if (edtSearch.getText().toString().trim().length() > 0) {
            Apputilz.hideAllKeyboard(SearchActivity.this);
            if (Apputilz.isInternetOn(context)) {
                try {
                    String url = Apputilz.base_url + Apputilz.search;
                    ArrayList<NameValuePair> data = new ArrayList<>();
                    data.add(new BasicNameValuePair("text", edtSearch.getText().toString().trim()));
                    Log.e("url", url);
                    Log.e("data", data+"");
                    getAsyncImageList(url, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Apputilz.noInternetDialog(context);
            }
        } else {
            Apputilz.showMessage(context, "Please enter search text");
        }

    }

    /**
     * Builds a Handler for this request and gives it to HttpConnection with the URL and form
     * fields; what codes 0, 1 and 2 drive the progress dialog, the error message and the parsing.
     * The Handler is created here on the UI thread, so its callbacks run there and may touch
     * views.
     */
    public void getAsyncImageList(String txturl, ArrayList<NameValuePair> data) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // request failed
                    case 1: {
                        // On failure the message object must be an Exception; the progress dialog
                        // is stopped before the timeout message appears.
                        Exception e = (Exception) msg.obj;
                        e.printStackTrace();
                        Apputilz.stopProgress();
                        Apputilz.showMessage(context, "Request Timeout, please try again.");
                        break;
                    }
                    // request started
                    case 0: {
                        Apputilz.showProgress("Searching please wait", context);
                        break;
                    }
                    // request succeeded
                    case 2: {
                        // The success payload is the raw response text, expected to be a JSON
                        // object holding a data array.
                        String response = (String) msg.obj;
                        Log.i("response", response);
                        try {
                            JSONObject jResponse = new JSONObject(response);
                            JSONArray data = jResponse.getJSONArray("data");
                            // The list is cleared only after "data" is read, so a reply without it
                            // keeps the old results. An exception inside the loop leaves the list
                            // partly refilled, and the catch tells the grid so.
                            list.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject ob = data.getJSONObject(i);
                                ImageListingModel model = new ImageListingModel();
                                // pid is kept as is; every other field is URL-decoded as UTF-8, so
                                // "New%20Year" becomes "New Year". A missing key or bad escape
                                // throws and jumps to the catch below.
                                model.pid = ob.getString("pid");
                                model.charcter_length = URLDecoder.decode(ob.getString("charcter_length"), "UTF-8");
                                model.title = URLDecoder.decode(ob.getString("title"), "UTF-8");
                                model.description = URLDecoder.decode(ob.getString("description"), "UTF-8");
                                model.detail_desc = URLDecoder.decode(ob.getString("detail_desc"), "UTF-8");
                                model.sample_photo = URLDecoder.decode(ob.getString("sample_photo"), "UTF-8");
                                model.name = URLDecoder.decode(ob.getString("name"), "UTF-8");
                                model.name2 = URLDecoder.decode(ob.getString("name2"), "UTF-8");
                                model.charcter_length2 = URLDecoder.decode(ob.getString("charcter_length2"), "UTF-8");
                                model.download = URLDecoder.decode(ob.getString("download"), "UTF-8");
                                model.view = URLDecoder.decode(ob.getString("view"), "UTF-8");
                                model.c_id = URLDecoder.decode(ob.getString("cat_id"), "UTF-8");
                                model.c_name = URLDecoder.decode(ob.getString("cname"), "UTF-8");
                                list.add(model);
                            }

                            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                            int width = displayMetrics.widthPixels;
                            int height = displayMetrics.heightPixels;
                            // A new adapter is built on each successful search and given the full
                            // screen size, from which it derives the cell size.
                            adapter = new ImageListAdapter(context, list, width, height);
                            gv.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (adapter != null) adapter.notifyDataSetChanged();
                            Apputilz.showMessage(context, "Request Timeout, please try again.");
                        }
                        // Runs after both success and parse failure, so the progress dialog opened
                        // for code 0 always closes.
                        Apputilz.stopProgress();
                        break;
                    }
                }
            }
        };
        HttpConnection client = new HttpConnection(handler);
        client.post(txturl, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_right, R.anim.slide_right_out);
    }
}
