/*
 * Provides the common screen frame for the activities that extend it: a title bar with menu,
 * search and right-menu icons, a middle container that subclasses inflate their own layout into,
 * and a left sliding menu listing categories. onCreate sets the content view, so subclasses must
 * call super.onCreate before getMiddleContent or setLogoListener can find anything. The category
 * and image lists are static, so every instance reads and writes the same lists. Tapping a
 * category closes the menu and opens ImageListingActivity with that category's id and name, and
 * the right-menu icon calls the onRightMenuClick hook.
 */
package com.rentazo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentazo.adapter.SlidingMenuAdapter;
import com.rentazo.model.CategoryListModel;
import com.rentazo.model.ImageListingModel;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

public class BaseActivity extends SlidingFragmentActivity {


    ImageView imgMenu, imgRightMenu;
    TextView txtTitle;
    /**
     * Static, so one category list fills the sliding menu of every screen built on this class.
     */
    static ArrayList<CategoryListModel> catList = new ArrayList<>();
    static ArrayList<ImageListingModel> listRecent = new ArrayList<>();
    static ArrayList<ImageListingModel> listViewed = new ArrayList<>();
    static ArrayList<ImageListingModel> listOfCatImage = new ArrayList<>();
    ListView listMenu;
    LinearLayout middleContent;
    SlidingMenu sm;
    SlidingMenuAdapter menuAdapter;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base);
        middleContent = (LinearLayout) findViewById(R.id.middlecontent);
        context = this;
        ImageView imgSearch = (ImageView) findViewById(R.id.imgSearch);


        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(context, SearchActivity.class);
                startActivity(i);
            }
        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The menu takes 75% of the screen width in integer pixels, for example 1080 * 75 / 100 =
        // 810.
        int width = (dm.widthPixels) * 75 / 100;
        // configure the SlidingMenu
        setBehindContentView(R.layout.menulist);
        sm = getSlidingMenu();

        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        // The behind offset is the part of the content left showing while the menu is open: on a
        // 1080 px screen that is 1080 - 810 = 270 px.
        sm.setBehindOffset(dm.widthPixels - width);
        sm.setFadeDegree(0.35f);
        // Margin touch mode lets only a swipe that starts at the screen edge drag the menu open,
        // so gestures inside the content still reach it.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        listMenu = (ListView) sm.findViewById(R.id.list);
        fillMenu();

        imgRightMenu = (ImageView) findViewById(R.id.imgRightMenu);


        imgMenu = (ImageView) findViewById(R.id.imgMenu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sm.toggle();
            }
        });

        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                sm.toggle();
                Intent in = new Intent(context, ImageListingActivity.class);
                // The tapped position indexes the static catList, the same list fillMenu handed to
                // the menu adapter.
                in.putExtra("id", catList.get(i).passCat);
                in.putExtra("name", catList.get(i).name);
                startActivity(in);
            }
        });


        imgRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightMenuClick();

            }
        });

    }

    /**
     * Empty hook for the right-menu icon; subclasses override it to show their own panel.
     */
    protected void onRightMenuClick() {

    }

    /**
     * Needs the content view from onCreate to exist, since it looks up the logo view; CLEAR_TOP
     * brings back an existing MainActivity and drops the screens above it, and the slide-right
     * animation runs as this screen finishes.
     */
    protected void setLogoListener() {
        RelativeLayout relativeLogo = (RelativeLayout) findViewById(R.id.relativeLogo);
        relativeLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.slide_right_out);
            }
        });
    }

    protected LinearLayout getMiddleContent() {
        return middleContent;
    }

    protected void setCatList(ArrayList<CategoryListModel> catList) {
        // Only swaps the shared static reference; the menu shows the new list after fillMenu runs
        // again.
        BaseActivity.catList = catList;
    }

    protected ArrayList<CategoryListModel> getCatList() {
        return catList;
    }

    /**
     * Builds a new adapter over whatever catList holds right now and attaches it to the menu list.
     */
    protected void fillMenu() {

        menuAdapter = new SlidingMenuAdapter(context, catList);

        listMenu.setAdapter(menuAdapter);
    }


}
