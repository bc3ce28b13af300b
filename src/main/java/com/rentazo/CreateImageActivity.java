/*
 * Lets the user type one or two names for a picture template, step through neighbouring templates,
 * and pass the names on to a sharing screen. onCreate reads the starting template from intent
 * extras, sets the character limits and counters for both name fields, and wires every button. The
 * previous and next arrows reload the same template fields from whichever list the "from" extra
 * names, using count as the index into it. createCard checks the names and starts
 * ShareImageActivity with the current id and title, so id, title, length1 and length2 must always
 * describe the template on screen.
 */
package com.rentazo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rentazo.utils.Apputilz;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Screen placed inside BaseActivity's frame: its own layout is inflated into the middle container,
 * and taps on the right-hand menu button arrive through onRightMenuClick.
 */
public class CreateImageActivity extends BaseActivity {

    EditText edtName1, edtName2;
    TextView txtCreateCard, txtName1, txtName2, txtCatName;
    LinearLayout linearName1, linearName2, linearRightMenu;

    /**
     * Data of the template on screen, kept as strings exactly as read from the extras or list
     * items; the two character_length values are parsed into length1 and length2 each time a
     * template is loaded.
     */
    String id, name, title, download, viewCount, sample_photo, character_length,
            name2, character_length2, from, c_id, c_name;

    ImageView imgPrev, imgNext, imgMain;

    /**
     * length1 and length2 are the maximum lengths of the two name fields, and length2 equal to 0
     * marks a template that takes only one name; count is the index of the current template in the
     * list selected by from.
     */
    int length1, length2, count;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    Context context;
    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Passing getMiddleContent as the parent attaches the inflated layout there, so every view
        // lookup below goes through the returned view.
        View view = inflater.inflate(R.layout.layout_create_image, getMiddleContent());
        setLogoListener();
        // Entry slide animation; onBackPressed plays the matching slides on the way out.
        overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
        context = this;
        adView = (AdView) view.findViewById(R.id.adView);
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // Debug builds register this device as a test device so the banner serves test ads.
        if (Apputilz.isDebugBuild(context)) adBuilder.addTestDevice(Apputilz.getDeviceId(context));
        AdRequest adRequest = adBuilder.build();
        adView.loadAd(adRequest);
        // Each extra is read without a null check, so the starting intent must carry all of these
        // keys, including the "charcter_length" spelling used as a key name.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        character_length = bundle.getString("charcter_length");
        character_length2 = bundle.getString("charcter_length2");
        download = bundle.getString("download");
        name = bundle.getString("name");
        name2 = bundle.getString("name2");
        sample_photo = bundle.getString("sample_photo");
        title = bundle.getString("title");
        viewCount = bundle.getString("view");
        from = bundle.getString("from");
        // count must arrive as a decimal string, because Integer.parseInt throws
        // NumberFormatException on anything else, including an empty string.
        count = Integer.parseInt(bundle.getString("count"));
        c_id = bundle.getString("c_id");
        c_name = bundle.getString("c_name");

        Log.e("TAG", "count: " + count);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();

        // ImageLoader is a process-wide singleton; once it holds a configuration, later init calls
        // are ignored, so reopening this screen keeps the first configuration.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        edtName1 = (EditText) view.findViewById(R.id.edtName1);
        edtName2 = (EditText) view.findViewById(R.id.edtName2);

        txtName1 = (TextView) view.findViewById(R.id.txtName1);
        txtName2 = (TextView) view.findViewById(R.id.txtName2);

        linearName1 = (LinearLayout) view.findViewById(R.id.linearName1);
        linearName2 = (LinearLayout) view.findViewById(R.id.linearName2);

        txtCreateCard = (TextView) view.findViewById(R.id.txtCreateCard);

        imgPrev = (ImageView) view.findViewById(R.id.imgPrev);
        imgNext = (ImageView) view.findViewById(R.id.imgNext);

        txtCatName = (TextView) view.findViewById(R.id.txtCategory);
        // The category label also acts as a button that opens that category's listing.
        txtCatName.setText(c_name);

        imgMain = (ImageView) view.findViewById(R.id.imgMain);
        imageLoader.displayImage(sample_photo, imgMain);


        // The first limit must be numeric, while a blank second limit marks a one-name template.
        // For example "12" and "" give length1 12, length2 0 and a hidden second row.
        length1 = Integer.parseInt(character_length.trim());
        if (character_length2.trim().equals("")) {
            length2 = 0;
        } else {
            length2 = Integer.parseInt(character_length2.trim());
        }
        // Only hiding happens here; the navigation handlers below set both GONE and VISIBLE
        // because they can move between one-name and two-name templates.
        if (character_length2.trim().equals("")) {
            linearName2.setVisibility(View.GONE);
        }

        // Counters start by showing the raw limit strings; once the fields change, the watchers
        // replace them with computed numbers.
        txtName1.setText(character_length + " characters remaining");
        txtName2.setText(character_length2 + " characters remaining");


        // LengthFilter blocks input beyond each limit, so while length2 is 0 the second field
        // accepts no characters at all.
        edtName1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length1)});
        edtName2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length2)});

        edtName1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When user changed the Text
                int length = s.length();
                // Remaining is the limit minus the current length, e.g. limit 12 with "Anna" typed
                // shows "8 characters remaining". length1 is read on each change, so the counter
                // follows a limit changed by navigation.
                txtName1.setText((length1 - length) + " characters remaining");
            }
        });

        edtName2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When user changed the Text
                int length = s.length();
                // Same calculation for the second field against length2.
                txtName2.setText((length2 - length) + " characters remaining");
            }
        });

        // Done on the first field only creates the card for one-name templates; with two names the
        // user must finish in the second field or tap the create button. Returning false leaves
        // the action unconsumed, so the keyboard's own Done handling still runs.
        edtName1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("TAG", "onEditorAction() called with: v = [" + v + "], actionId = [" + actionId + "], event = [" + event + "]");
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (length2 == 0)
                        createCard();
                }
                return false;
            }
        });
        edtName2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("TAG", "onEditorAction() called with: v = [" + v + "], actionId = [" + actionId + "], event = [" + event + "]");
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done in the second field always calls createCard, which still checks both
                    // fields.
                    createCard();
                }
                return false;
            }
        });

        txtCreateCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The create button takes the same path as the keyboard Done action.
                createCard();
            }
        });

        imgPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Previous moves only while count is above 0, so on the first item nothing
                // happens. The lower bound is the only check here, and the new index is used for
                // whichever list from selects.
                if (count > 0) {

                    count = count - 1;

                    // from selects the source list: "viewed", "recent" and "cat" read lists this
                    // class inherits, and "search" reads the static list held by SearchActivity;
                    // matching ignores case. If from matches none of them, the template fields
                    // keep their values but the view refresh below still runs.
                    if (from.equalsIgnoreCase("viewed")) {
                        id = listViewed.get(count).pid;
                        character_length = listViewed.get(count).charcter_length;
                        character_length2 = listViewed.get(count).charcter_length2;
                        download = listViewed.get(count).download;
                        name = listViewed.get(count).name;
                        name2 = listViewed.get(count).name2;
                        sample_photo = listViewed.get(count).sample_photo;
                        title = listViewed.get(count).title;
                        viewCount = listViewed.get(count).view;
                        c_id = listViewed.get(count).c_id;
                        c_name = listViewed.get(count).c_name;


                    } else if (from.equalsIgnoreCase("recent")) {

                        id = listRecent.get(count).pid;
                        character_length = listRecent.get(count).charcter_length;
                        character_length2 = listRecent.get(count).charcter_length2;
                        download = listRecent.get(count).download;
                        name = listRecent.get(count).name;
                        name2 = listRecent.get(count).name2;
                        sample_photo = listRecent.get(count).sample_photo;
                        title = listRecent.get(count).title;
                        viewCount = listRecent.get(count).view;
                        c_id = listRecent.get(count).c_id;
                        c_name = listRecent.get(count).c_name;

                    } else if (from.equalsIgnoreCase("cat")) {

                        id = listOfCatImage.get(count).pid;
                        character_length = listOfCatImage.get(count).charcter_length;
                        character_length2 = listOfCatImage.get(count).charcter_length2;
                        download = listOfCatImage.get(count).download;
                        name = listOfCatImage.get(count).name;
                        name2 = listOfCatImage.get(count).name2;
                        sample_photo = listOfCatImage.get(count).sample_photo;
                        title = listOfCatImage.get(count).title;
                        viewCount = listOfCatImage.get(count).view;
                        c_id = listOfCatImage.get(count).c_id;
                        c_name = listOfCatImage.get(count).c_name;

                    } else if (from.equalsIgnoreCase("search")) {

                        id = SearchActivity.list.get(count).pid;
                        character_length = SearchActivity.list.get(count).charcter_length;
                        character_length2 = SearchActivity.list.get(count).charcter_length2;
                        download = SearchActivity.list.get(count).download;
                        name = SearchActivity.list.get(count).name;
                        name2 = SearchActivity.list.get(count).name2;
                        sample_photo = SearchActivity.list.get(count).sample_photo;
                        title = SearchActivity.list.get(count).title;
                        viewCount = SearchActivity.list.get(count).view;
                        c_id = SearchActivity.list.get(count).c_id;
                        c_name = SearchActivity.list.get(count).c_name;

                    }

                    // Clearing the bitmap first keeps the previous template's picture from staying
                    // on screen while the new one loads.
                    imgMain.setImageBitmap(null);
                    imageLoader.displayImage(sample_photo, imgMain);

                    // Same parsing rule as in onCreate: a blank second limit gives length2 0 and
                    // hides the second row.
                    length1 = Integer.parseInt(character_length.trim());
                    txtCatName.setText(c_name);
                    if (character_length2.trim().equals("")) {
                        length2 = 0;
                    } else {
                        length2 = Integer.parseInt(character_length2.trim());
                    }

                    if (character_length2.trim().equals("")) {
                        linearName2.setVisibility(View.GONE);
                    } else {
                        linearName2.setVisibility(View.VISIBLE);
                    }

                    // Counters show the new limit strings until the clearing below fires the
                    // watchers.
                    txtName1.setText(character_length + " characters remaining");
                    txtName2.setText(character_length2 + " characters remaining");


                    // The filters are replaced before the fields are cleared, and clearing fires
                    // the watchers, which rewrite both counters against the new limits, e.g. from
                    // 12 to 20 remaining.
                    edtName1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length1)});
                    edtName2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length2)});

                    edtName1.setText("");
                    edtName2.setText("");


                }
            }
        });

        // Next checks the upper bound against the size of the list from selects, so each branch
        // repeats the bound check and the full refresh. With 5 items and count 4, the test 4 < 4
        // fails and nothing changes. If from matches no branch, nothing happens.
        imgNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (from.equalsIgnoreCase("viewed")) {
                    if (count < listViewed.size() - 1) {
                        count = count + 1;

                        id = listViewed.get(count).pid;
                        character_length = listViewed.get(count).charcter_length;
                        character_length2 = listViewed.get(count).charcter_length2;
                        download = listViewed.get(count).download;
                        name = listViewed.get(count).name;
                        name2 = listViewed.get(count).name2;
                        sample_photo = listViewed.get(count).sample_photo;
                        title = listViewed.get(count).title;
                        viewCount = listViewed.get(count).view;
                        c_id = listViewed.get(count).c_id;
                        c_name = listViewed.get(count).c_name;

                        txtCatName.setText(c_name);

                        imgMain.setImageBitmap(null);
                        imageLoader.displayImage(sample_photo, imgMain);

                        // Same limit parsing, visibility and counter steps as in the previous
                        // handler.
                        length1 = Integer.parseInt(character_length.trim());
                        if (character_length2.trim().equals("")) {
                            length2 = 0;
                        } else {
                            length2 = Integer.parseInt(character_length2.trim());
                        }

                        if (character_length2.trim().equals("")) {
                            linearName2.setVisibility(View.GONE);
                        } else {
                            linearName2.setVisibility(View.VISIBLE);
                        }

                        txtName1.setText(character_length + " characters remaining");
                        txtName2.setText(character_length2 + " characters remaining");


                        edtName1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length1)});
                        edtName2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length2)});

                        edtName1.setText("");
                        edtName2.setText("");
                    }
                } else if (from.equalsIgnoreCase("recent")) {

                    // Same steps as the viewed branch, indexing listRecent.
                    if (count < listRecent.size() - 1) {
                        count = count + 1;

                        id = listRecent.get(count).pid;
                        character_length = listRecent.get(count).charcter_length;
                        character_length2 = listRecent.get(count).charcter_length2;
                        download = listRecent.get(count).download;
                        name = listRecent.get(count).name;
                        name2 = listRecent.get(count).name2;
                        sample_photo = listRecent.get(count).sample_photo;
                        title = listRecent.get(count).title;
                        viewCount = listRecent.get(count).view;
                        c_id = listRecent.get(count).c_id;
                        c_name = listRecent.get(count).c_name;

                        txtCatName.setText(c_name);

                        imgMain.setImageBitmap(null);
                        imageLoader.displayImage(sample_photo, imgMain);

                        length1 = Integer.parseInt(character_length.trim());
                        if (character_length2.trim().equals("")) {
                            length2 = 0;
                        } else {
                            length2 = Integer.parseInt(character_length2.trim());
                        }
                        if (character_length2.trim().equals("")) {
                            linearName2.setVisibility(View.GONE);
                        } else {
                            linearName2.setVisibility(View.VISIBLE);
                        }
                        txtName1.setText(character_length + " characters remaining");
                        txtName2.setText(character_length2 + " characters remaining");


                        edtName1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length1)});
                        edtName2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length2)});

                        edtName1.setText("");
                        edtName2.setText("");
                    }

                } else if (from.equalsIgnoreCase("cat")) {

                    // Same steps as the viewed branch, indexing the category image list.
                    if (count < listOfCatImage.size() - 1) {
                        count = count + 1;

                        id = listOfCatImage.get(count).pid;
                        character_length = listOfCatImage.get(count).charcter_length;
                        character_length2 = listOfCatImage.get(count).charcter_length2;
                        download = listOfCatImage.get(count).download;
                        name = listOfCatImage.get(count).name;
                        name2 = listOfCatImage.get(count).name2;
                        sample_photo = listOfCatImage.get(count).sample_photo;
                        title = listOfCatImage.get(count).title;
                        viewCount = listOfCatImage.get(count).view;
                        c_id = listOfCatImage.get(count).c_id;
                        c_name = listOfCatImage.get(count).c_name;

                        txtCatName.setText(c_name);

                        imgMain.setImageBitmap(null);
                        imageLoader.displayImage(sample_photo, imgMain);

                        length1 = Integer.parseInt(character_length.trim());
                        if (character_length2.trim().equals("")) {
                            length2 = 0;
                        } else {
                            length2 = Integer.parseInt(character_length2.trim());
                        }

                        if (character_length2.trim().equals("")) {
                            linearName2.setVisibility(View.GONE);
                        } else {
                            linearName2.setVisibility(View.VISIBLE);
                        }

                        txtName1.setText(character_length + " characters remaining");
                        txtName2.setText(character_length2 + " characters remaining");


                        edtName1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length1)});
                        edtName2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length2)});

                        edtName1.setText("");
                        edtName2.setText("");
                    }

                } else if (from.equalsIgnoreCase("search")) {

                    // Same steps as the viewed branch, bounded by and indexing SearchActivity's
                    // static list, which is shared with that screen.
                    if (count < SearchActivity.list.size() - 1) {
                        count = count + 1;

                        id = SearchActivity.list.get(count).pid;
                        character_length = SearchActivity.list.get(count).charcter_length;
                        character_length2 = SearchActivity.list.get(count).charcter_length2;
                        download = SearchActivity.list.get(count).download;
                        name = SearchActivity.list.get(count).name;
                        name2 = SearchActivity.list.get(count).name2;
                        sample_photo = SearchActivity.list.get(count).sample_photo;
                        title = SearchActivity.list.get(count).title;
                        viewCount = SearchActivity.list.get(count).view;
                        c_id = SearchActivity.list.get(count).c_id;
                        c_name = SearchActivity.list.get(count).c_name;

                        txtCatName.setText(c_name);

                        imgMain.setImageBitmap(null);
                        imageLoader.displayImage(sample_photo, imgMain);

                        length1 = Integer.parseInt(character_length.trim());
                        if (character_length2.trim().equals("")) {
                            length2 = 0;
                        } else {
                            length2 = Integer.parseInt(character_length2.trim());
                        }

                        if (character_length2.trim().equals("")) {
                            linearName2.setVisibility(View.GONE);
                        } else {
                            linearName2.setVisibility(View.VISIBLE);
                        }

                        txtName1.setText(character_length + " characters remaining");
                        txtName2.setText(character_length2 + " characters remaining");


                        edtName1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length1)});
                        edtName2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length2)});

                        edtName1.setText("");
                        edtName2.setText("");
                    }

                }

            }
        });

        // Tapping the category name both requests an interstitial ad and opens
        // ImageListingActivity. The listing screen starts at once, while the ad is shown only from
        // onAdLoaded, so it appears whenever loading finishes, if it loads at all.
        txtCatName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdRequest adRequestfull = new AdRequest.Builder()
                        .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                        .build();
                // Prepare an interstitial ad then show the ad
                final InterstitialAd mInterstitialAd = new InterstitialAd(CreateImageActivity.this);
                mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
                // The listener captures the final ad object so it can show that same instance once
                // its load completes.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        mInterstitialAd.show();
                    }
                });
                mInterstitialAd.loadAd(adRequestfull);
                // c_id and c_name follow navigation, so the listing opened belongs to the template
                // now shown, not necessarily the one the screen started with.
                Intent i = new Intent(context, ImageListingActivity.class);
                i.putExtra("id", c_id);
                i.putExtra("name", c_name);
                startActivity(i);
            }
        });
        // Runs last in onCreate; it assigns linearRightMenu, which onRightMenuClick depends on.
        clickListenerForMenu(view);
    }

    /**
     * The first name is always required, and the second only when length2 is non-zero. Both are
     * trimmed, so input made only of spaces counts as empty. On success ShareImageActivity
     * receives id, name1, name2 and title; on failure a toast is shown and nothing starts.
     */
    public void createCard() {
        String name1 = edtName1.getText().toString().trim();
        String name2 = edtName2.getText().toString().trim();

        if (name1.length() > 0) {
            // Two-name template: both fields must hold text, e.g. "Ann" with an empty second field
            // shows the second-name toast and starts nothing.
            if (length2 != 0) {
                if (name2.length() > 0) {
                    Intent i = new Intent(context, ShareImageActivity.class);
                    i.putExtra("id", id);
                    i.putExtra("name1", edtName1.getText().toString().trim());
                    i.putExtra("name2", edtName2.getText().toString().trim());
                    i.putExtra("title", title);
                    startActivity(i);
                } else {
                    Toast.makeText(context, "Your Name is required", Toast.LENGTH_LONG).show();
                }
            } else {
                // One-name template: name2 is still sent and is normally empty, because the second
                // field accepts no input while length2 is 0.
                Intent i = new Intent(context, ShareImageActivity.class);
                i.putExtra("id", id);
                i.putExtra("name1", edtName1.getText().toString().trim());
                i.putExtra("name2", edtName2.getText().toString().trim());
                i.putExtra("title", title);
                startActivity(i);
            }
        } else {
            // An empty or spaces-only first name stops here, whatever the second field holds.
            Toast.makeText(context, "His/Her Name is required", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition has to follow the finish that super.onBackPressed triggers, so
        // the slide-out replaces the default exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right, R.anim.slide_right_out);
    }

    /**
     * Wires the overflow menu entries; each entry hides the menu before launching, so the menu is
     * closed when the user comes back.
     */
    private void clickListenerForMenu(View view) {
        linearRightMenu = (LinearLayout) view.findViewById(R.id.linearRightMenu);
        view.findViewById(R.id.txtRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearRightMenu.setVisibility(View.INVISIBLE);
                String packageName = getPackageName();
                try {

                    // The market scheme opens the store app; if no app handles it, the
                    // ActivityNotFoundException branch opens the web store page in a browser
                    // instead.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException exception) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        view.findViewById(R.id.txtVisit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearRightMenu.setVisibility(View.INVISIBLE);
                // Opens a fixed web address in whatever app handles ACTION_VIEW for it.
                String url = "http://photoapp.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        view.findViewById(R.id.txtShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearRightMenu.setVisibility(View.INVISIBLE);
                // Sends plain text with the store page for this package to any app that accepts
                // ACTION_SEND.
                String shareMsg = "Take a look at My Name Pics https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        // The refresh entry has no use on this screen, so it is hidden.
        view.findViewById(R.id.txtRefresh).setVisibility(View.GONE);
    }

    /**
     * Toggles the menu between VISIBLE and INVISIBLE. Any state other than INVISIBLE, including
     * GONE, counts as open and becomes INVISIBLE. linearRightMenu is only set at the end of
     * onCreate by clickListenerForMenu, so a call made before that would find it null.
     */
    @Override
    protected void onRightMenuClick() {
        Log.d("TAG", "onRightMenuClick() called with: ");
        if (linearRightMenu.getVisibility() == View.INVISIBLE) {
            linearRightMenu.setVisibility(View.VISIBLE);
        } else {
            linearRightMenu.setVisibility(View.INVISIBLE);
        }
    }
}
