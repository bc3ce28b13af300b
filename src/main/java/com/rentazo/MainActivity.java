/*
 * Shows a two-tab home screen of image listings, "Most Recent" and "Most Viewed", with a
 * right-hand menu, inside BaseActivity's middle content. onCreate sets up the tabs and the ad,
 * then checks Play Services. If that check passes, a background thread fetches a GCM token and
 * then calls callWebservice on the UI thread. The response refills the shared category, recent and
 * viewed lists that the fragments' grid adapters read, so those adapters are notified after each
 * load. Tapping a grid cell opens CreateImageActivity, and a "category" extra opens
 * ImageListingActivity.
 */
package com.rentazo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.rentazo.API.APIAdapter;
import com.rentazo.API.APIRequest;
import com.rentazo.adapter.ImageListAdapter;
import com.rentazo.model.CategoryListModel;
import com.rentazo.model.ImageListingModel;
import com.rentazo.utils.Apputilz;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    static ListView lv;
    /**
     * Assigned by RecentFragment.onCreateView each time its view is built; it is static so the
     * static nested fragment class can set it.
     */
    static GridView gv;
    Context context;
    /**
     * Assigned by ViewedFragment.onCreateView each time its view is built.
     */
    static GridView gvViewed;
    /**
     * Assigned in onCreate; being static, it refers to the pager of the most recently created
     * MainActivity.
     */
    public static ViewPager pager;
    /**
     * Each stays null until its fragment builds a view, so getCatListAsync checks for null before
     * notifying. A fragment created after a load builds its adapter over the already filled list.
     */
    static ImageListAdapter adapterRecent, adapterViewed;
    /**
     * Set by clickListenerForMenu, which onCreate calls; onRightMenuClick dereferences it, so the
     * menu button depends on that call having run.
     */
    LinearLayout linearRightMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a non-null root, inflate returns that root, so every findViewById below searches
        // BaseActivity's middle container.
        View view = inflater.inflate(R.layout.activity_main, getMiddleContent());
        context = this;

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // Makes the tabs share the strip's width equally.
        tabs.setShouldExpand(true);
        pager = (ViewPager) view.findViewById(R.id.pager);
        tabs.setIndicatorColor(getResources().getColor(R.color.main_app_bg));
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // setViewPager reads the page titles from the pager's adapter, so the adapter has to be
        // attached first.
        tabs.setViewPager(pager);
        pager.setCurrentItem(0);

        // Data loads only after a token is obtained. Without Play Services, or if the token
        // request throws, no request is sent until Refresh is tapped; a failed token request
        // shows the timeout message.
        if (checkPlayServices()) {
            // Fetch the GCM token in the background, then load the categories.
            new GenerateToken().start();
        }

        AdView adView = (AdView) view.findViewById(R.id.adView);
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // Debug builds register this device as a test device, so it is served test ads.
        if (Apputilz.isDebugBuild(context)) adBuilder.addTestDevice(Apputilz.getDeviceId(context));
        AdRequest adRequest = adBuilder.build();
        adView.loadAd(adRequest);

        // Also assigns linearRightMenu, which onRightMenuClick needs.
        clickListenerForMenu(view);
    }

    /**
     * With a connection, it shows the progress indicator, which both callbacks in getCatListAsync
     * close. Without one, it only shows the no-internet dialog and sends nothing.
     */
    public void callWebservice() {
        if (Apputilz.isInternetOn(context)) {
            Apputilz.showProgress("Loading...", context);
            getCatListAsync();
        } else {
            Apputilz.noInternetDialog(context);
        }
    }

    /**
     * Requests the category feed with the stored device token and the device's ANDROID_ID.
     * Retrofit delivers these callbacks on the main thread, so the adapters and menu are updated
     * there.
     */
    private void getCatListAsync() {
        APIRequest apiRequest = APIAdapter.provideAPIRequest();

        Call<JsonObject> getCatCall = apiRequest.getCat(Apputilz.device_token, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        getCatCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Stopping progress first means every branch below, including a parse error,
                // leaves it dismissed.
                Apputilz.stopProgress();
                if (response.isSuccessful()) {
                    Log.e("response", "" + response.body().toString());
                    try {
                        // The Gson body is serialized and parsed again with org.json. A missing
                        // key or a wrong type throws JSONException and lands in the catch below.
                        JSONObject json = new JSONObject(response.body().toString());
                        JSONArray data = json.getJSONArray("data");

                        // All three lists are emptied before parsing, so each load replaces the
                        // old contents rather than appending to them. An empty data array leaves
                        // catList empty.
                        catList.clear();
                        listRecent.clear();
                        listViewed.clear();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject j = data.getJSONObject(i);
                            CategoryListModel model = new CategoryListModel();
                            model.id = j.getString("id");
                            // URLDecoder turns %XX escapes into characters and '+' into spaces. A
                            // malformed escape throws IllegalArgumentException, which the same
                            // catch handles.
                            model.name = URLDecoder.decode(j.getString("name"), "UTF-8");
                            // Category id followed by its sub-category ids, comma separated
                            String passId = model.id + ",";
                            JSONArray subArray = j.getJSONArray("sub");
                            for (int k = 0; k < subArray.length(); k++) {
                                passId += subArray.getString(k) + ",";
                            }
                            // Drops the trailing comma. Id 5 with subs 7 and 9 builds "5,7,9," and
                            // keeps "5,7,9"; with no subs, "5," becomes "5".
                            model.passCat = passId.substring(0, passId.length() - 1);
                            catList.add(model);
                        }
                        // Recent and viewed items share one field layout; pid is kept as sent,
                        // while every other field is URL-decoded.
                        JSONArray recent = json.getJSONArray("recent");
                        for (int i = 0; i < recent.length(); i++) {
                            JSONObject j = recent.getJSONObject(i);
                            ImageListingModel model = new ImageListingModel();
                            model.pid = j.getString("pid");
                            model.charcter_length = URLDecoder.decode(j.getString("charcter_length"), "UTF-8");
                            model.title = URLDecoder.decode(j.getString("title"), "UTF-8");
                            model.description = URLDecoder.decode(j.getString("description"), "UTF-8");
                            model.detail_desc = URLDecoder.decode(j.getString("detail_desc"), "UTF-8");
                            model.sample_photo = URLDecoder.decode(j.getString("sample_photo"), "UTF-8");
                            model.name = URLDecoder.decode(j.getString("name"), "UTF-8");
                            model.name2 = URLDecoder.decode(j.getString("name2"), "UTF-8");
                            model.charcter_length2 = URLDecoder.decode(j.getString("charcter_length2"), "UTF-8");
                            model.download = URLDecoder.decode(j.getString("download"), "UTF-8");
                            model.view = URLDecoder.decode(j.getString("view"), "UTF-8");
                            model.c_id = URLDecoder.decode(j.getString("cat_id"), "UTF-8");
                            model.c_name = URLDecoder.decode(j.getString("cname"), "UTF-8");
                            listRecent.add(model);
                        }

                        // Same mapping as the recent loop, filling listViewed.
                        JSONArray viewed = json.getJSONArray("viewed");
                        for (int i = 0; i < viewed.length(); i++) {
                            JSONObject j = viewed.getJSONObject(i);
                            ImageListingModel model = new ImageListingModel();
                            model.pid = j.getString("pid");
                            model.charcter_length = URLDecoder.decode(j.getString("charcter_length"), "UTF-8");
                            model.title = URLDecoder.decode(j.getString("title"), "UTF-8");
                            model.description = URLDecoder.decode(j.getString("description"), "UTF-8");
                            model.detail_desc = URLDecoder.decode(j.getString("detail_desc"), "UTF-8");
                            model.sample_photo = URLDecoder.decode(j.getString("sample_photo"), "UTF-8");
                            model.name = URLDecoder.decode(j.getString("name"), "UTF-8");
                            model.name2 = URLDecoder.decode(j.getString("name2"), "UTF-8");
                            model.charcter_length2 = URLDecoder.decode(j.getString("charcter_length2"), "UTF-8");
                            model.download = URLDecoder.decode(j.getString("download"), "UTF-8");
                            model.view = URLDecoder.decode(j.getString("view"), "UTF-8");
                            model.c_id = URLDecoder.decode(j.getString("cat_id"), "UTF-8");
                            model.c_name = URLDecoder.decode(j.getString("cname"), "UTF-8");
                            listViewed.add(model);
                        }
                        // The null checks cover a response that arrives before a tab has built its
                        // view.
                        if (adapterRecent != null) {
                            adapterRecent.notifyDataSetChanged();
                        }
                        if (adapterViewed != null) {
                            adapterViewed.notifyDataSetChanged();
                        }
                        // Runs only after catList has been fully rebuilt by the loop above.
                        fillMenu();
                        // A launch extra "category" opens that category's listing only after the
                        // data has loaded, once: the extra is then removed, so a reload does not
                        // open it again.
                        if (getIntent().hasExtra("category")) {
                            Log.e(TAG, "onResponse: " + getIntent().getStringExtra("category"));
                            Intent intent = new Intent(context, ImageListingActivity.class);
                            // The category value becomes the listing screen's id extra.
                            intent.putExtra("id", getIntent().getStringExtra("category"));
                            startActivity(intent);
                            getIntent().removeExtra("category");
                        } else {
                            Log.e(TAG, "onResponse: no category");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The lists may be partly refilled; the grids and the menu are told so.
                        if (adapterRecent != null) adapterRecent.notifyDataSetChanged();
                        if (adapterViewed != null) adapterViewed.notifyDataSetChanged();
                        menuAdapter.notifyDataSetChanged();
                        Apputilz.showMessage(context, "Request Timeout, please try again.");
                    }
                } else {
                    // A non-2xx status shows the same message as a failure, and the lists keep
                    // their previous contents because they are only cleared after a successful
                    // response.
                    Log.e("response", "not success");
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
     * Supplies the two tabs; the order of TITLES must match the cases in getItem.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = { "Most Recent", "Most Viewed"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed whenever this adapter is
         * notified, so each page is torn down and its fragment's view is recreated.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        @Override
        public Fragment getItem(int position) {
            // The null default is never reached, because the pager asks only for positions below
            // getCount, which is 2.
            switch (position) {
                case 0:
                    return RecentFragment.newInstance(position);
                case 1:
                    return ViewedFragment.newInstance(position);
                default:
                    return  null;
            }
        }
    }

    /**
     * Grid of listRecent; its adapter goes into the activity's static field so getCatListAsync can
     * refresh it.
     */
    public static class RecentFragment extends Fragment {
        /**
         * Static and reassigned on each onCreateView; the click listener uses it to start the next
         * screen.
         */
        static Context context;
        public static RecentFragment newInstance(int position) {
            RecentFragment f = new RecentFragment();
            Bundle b = new Bundle();
            b.putInt("position", position);
            f.setArguments(b);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with a null parent, so the XML root's layout params are not resolved
            // against the container.
            View v = inflater.inflate(R.layout.fragment_recent_post, null);
            context = getActivity();
            gv = (GridView) v.findViewById(R.id.gridView1);
            // The full screen's pixel width and height are handed to ImageListAdapter.
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            // Each new view replaces the static adapter with a fresh one over the same shared
            // listRecent.
            adapterRecent = new ImageListAdapter(context, listRecent, width, height);
            gv.setAdapter(adapterRecent);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Copies the tapped item's fields into extras. "from" names the source list,
                    // and "count" carries the grid position as a string, so the third cell sends
                    // "2".
                    Intent intent = new Intent(context, CreateImageActivity.class);
                    intent.putExtra("id", listRecent.get(position).pid);
                    intent.putExtra("charcter_length", listRecent.get(position).charcter_length);
                    intent.putExtra("charcter_length2", listRecent.get(position).charcter_length2);
                    intent.putExtra("download", listRecent.get(position).download);
                    intent.putExtra("name", listRecent.get(position).name);
                    intent.putExtra("name2", listRecent.get(position).name2);
                    intent.putExtra("sample_photo", listRecent.get(position).sample_photo);
                    intent.putExtra("title", listRecent.get(position).title);
                    intent.putExtra("view", listRecent.get(position).view);
                    intent.putExtra("from", "recent");
                    intent.putExtra("count", position + "");
                    intent.putExtra("c_id", listRecent.get(position).c_id);
                    intent.putExtra("c_name", listRecent.get(position).c_name);
                    startActivity(intent);
                }
            });
            return v;
        }
    }

    /**
     * Same as RecentFragment, but over listViewed, gvViewed and adapterViewed, and "from" is
     * "viewed".
     */
    public static class ViewedFragment extends Fragment {
        static Context context;
        public static ViewedFragment newInstance(int position) {
            ViewedFragment f = new ViewedFragment();
            Bundle b = new Bundle();
            b.putInt("position", position);
            f.setArguments(b);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_recent_post, null);
            context = getActivity();
            gvViewed = (GridView) v.findViewById(R.id.gridView1);
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            adapterViewed = new ImageListAdapter(context, listViewed, width, height);
            gvViewed.setAdapter(adapterViewed);
            gvViewed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent(context, CreateImageActivity.class);
                    intent.putExtra("id", listViewed.get(position).pid);
                    intent.putExtra("charcter_length", listViewed.get(position).charcter_length);
                    intent.putExtra("charcter_length2", listViewed.get(position).charcter_length2);
                    intent.putExtra("download", listViewed.get(position).download);
                    intent.putExtra("name", listViewed.get(position).name);
                    intent.putExtra("name2", listViewed.get(position).name2);
                    intent.putExtra("sample_photo", listViewed.get(position).sample_photo);
                    intent.putExtra("title", listViewed.get(position).title);
                    intent.putExtra("view", listViewed.get(position).view);
                    intent.putExtra("from", "viewed");
                    intent.putExtra("count", position + "");
                    intent.putExtra("c_id", listViewed.get(position).c_id);
                    intent.putExtra("c_name", listViewed.get(position).c_name);
                    startActivity(intent);
                }
            });
            return v;
        }
    }

    /**
     * Attaches handlers to the menu's four items; each one hides the menu before acting.
     */
    private void clickListenerForMenu(View view) {
        linearRightMenu = (LinearLayout) view.findViewById(R.id.linearRightMenu);

        view.findViewById(R.id.txtRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearRightMenu.setVisibility(View.INVISIBLE);
                final String appPackageName = getPackageName();
                try {
                    // The market: URI needs a store app; without one, ActivityNotFoundException is
                    // thrown and the store's web page is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        view.findViewById(R.id.txtVisit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearRightMenu.setVisibility(View.INVISIBLE);
                // Opens the site with whatever app handles ACTION_VIEW for this URI.
                String url = "http://photo-greetings.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        view.findViewById(R.id.txtShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearRightMenu.setVisibility(View.INVISIBLE);
                // Offers a plain-text message with the store link to any app that accepts
                // ACTION_SEND with text/plain.
                String shareMsg = "Take a look at My Name Pics https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        view.findViewById(R.id.txtRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearRightMenu.setVisibility(View.INVISIBLE);
                // Same steps as callWebservice; this is the retry path after a token or network
                // failure, and it reuses whatever token is stored.
                if (Apputilz.isInternetOn(context)) {
                    Apputilz.showProgress("Loading...", context);
                    getCatListAsync();
                } else {
                    Apputilz.noInternetDialog(context);
                }
            }
        });
    }

    @Override
    protected void onRightMenuClick() {
        Log.d("TAG", "onRightMenuClick() called with: ");
        if (linearRightMenu.getVisibility() == View.INVISIBLE) {
            linearRightMenu.setVisibility(View.VISIBLE);
        } else {
            linearRightMenu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns whether Google Play Services is available. If the error can't be
     * resolved by the user, the activity is finished.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                finish();
            }
            // Returning false here makes onCreate skip GenerateToken.
            return false;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("category")) {
            Log.e(TAG, "onResponse: " + intent.getStringExtra("category"));
            Intent intentNew = new Intent(context, ImageListingActivity.class);
            intentNew.putExtra("id", intent.getStringExtra("category"));
            startActivity(intentNew);
        } else {
            Log.e(TAG, "onResponse: no category");
        }
    }

    /**
     * Runs the token request off the main thread because InstanceID.getToken blocks on the
     * network; both outcomes are posted back with runOnUiThread.
     */
    class GenerateToken extends Thread {

        @Override
        public void run() {
            String token;
            try {
                token = InstanceID.getInstance(MainActivity.this).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
                // Stored in the static field that getCatListAsync reads. It is written before the
                // UI-thread post, so the request sends the new token.
                Apputilz.device_token = token;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callWebservice();
                    }
                });
            } catch (Exception e) {
                // On failure the token is left unset and no data is requested; the user is told.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Apputilz.showMessage(context, "Request Timeout, please try again.");
                    }
                });
            }
        }
    }
}
