/*
 * Drives the app's screens end to end under Robolectric against the backend that AppTestBase
 * starts. Each test clicks views and then reads the next started intent, the adapters or the views
 * to see what the app did. Replies arrive on background threads, so tests that load data call
 * waitFor, which runs the main looper until the expected count appears. The counts, titles and ids
 * expected here are the ones that backend serves.
 */
package com.rentazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.rentazo.utils.Apputilz;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;

/**
 * One test for each job in shared/JOBS.md, driven as a user drives it.
 */
public class JobsTest extends AppTestBase {

    @Test
    public void homeLoadsBothTabsAndTheMenu() throws Exception {
        MainActivity home = launchHome();
        assertEquals("Most Recent", MainActivity.pager.getAdapter().getPageTitle(0));
        assertEquals("Most Viewed", MainActivity.pager.getAdapter().getPageTitle(1));
        // Both tabs are expected to hold twelve templates, with the first of each identified by
        // title below.
        assertEquals(12, MainActivity.gv.getCount());
        assertEquals(12, MainActivity.gvViewed.getCount());
        assertEquals("Happy Birthday Stars", BaseActivity.listRecent.get(0).title);
        assertEquals("Love Heart", BaseActivity.listViewed.get(0).title);
        // Pictures load separately from the list data, so this waits until the first grid cell's
        // image view has a drawable.
        waitFor(() -> MainActivity.gv.getChildCount() > 0
                && ((ImageView) MainActivity.gv.getChildAt(0).findViewById(R.id.imgMain)).getDrawable() != null);
        ListView menu = home.listMenu;
        assertEquals(3, menu.getCount());
        // Passing a null convertView makes the adapter inflate a fresh row, so this works before
        // the ListView has laid out any children.
        View row = menu.getAdapter().getView(1, null, menu);
        assertEquals("Love", ((TextView) row.findViewById(R.id.txtMenuName)).getText().toString());
    }

    /**
     * The test waits for the home data before reading the next started activity, since the listing
     * is expected to open after it.
     */
    @Test
    public void launchWithCategoryOpensItsListingAfterTheHomeData() throws Exception {
        launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("category", "3"));
        waitFor(() -> MainActivity.gvViewed != null && MainActivity.gvViewed.getCount() > 0);
        Intent listing = nextStarted();
        assertEquals(ImageListingActivity.class.getName(), listing.getComponent().getClassName());
        // The category extra arrives at the listing unchanged, as its id.
        assertEquals("3", listing.getStringExtra("id"));
    }

    @Test
    public void menuRowOpensThatCategoryWithItsSubCategories() throws Exception {
        MainActivity home = launchHome();
        View behind = home.listMenu;
        // The side menu starts hidden, opens on the menu icon and hides again once a row is
        // picked.
        assertEquals(View.INVISIBLE, behind.getVisibility());
        home.imgMenu.performClick();
        assertEquals(View.VISIBLE, behind.getVisibility());
        home.listMenu.performItemClick(null, 1, 1);
        assertEquals(View.INVISIBLE, behind.getVisibility());
        Intent listing = nextStarted();
        assertEquals(ImageListingActivity.class.getName(), listing.getComponent().getClassName());
        // Love's listing id is its own id, 2, followed by its sub-categories 4 and 5, joined by
        // commas.
        assertEquals("2,4,5", listing.getStringExtra("id"));
        assertEquals("Love", listing.getStringExtra("name"));
    }

    @Test
    public void categoryListingShowsItsTemplatesAndOpensTheNameScreen() throws Exception {
        ImageListingActivity listing = launch(ImageListingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageListingActivity.class).putExtra("id", "2,4,5"));
        waitFor(() -> listing.gv.getCount() > 0);
        // The listing for 2,4,5 covers all three categories, five templates in all.
        assertEquals(5, listing.gv.getCount());
        // Position 2 is the third template. Its id, title and category name travel as extras.
        listing.gv.performItemClick(null, 2, 2);
        Intent create = nextStarted();
        assertEquals(CreateImageActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("5", create.getStringExtra("id"));
        assertEquals("Valentine Rose", create.getStringExtra("title"));
        assertEquals("Valentine's Day", create.getStringExtra("c_name"));
        assertEquals("cat", create.getStringExtra("from"));
        // count carries the clicked position as a string, so position 2 gives "2".
        assertEquals("2", create.getStringExtra("count"));
    }

    @Test
    public void searchPostsTheTextAndOpensAResult() throws Exception {
        SearchActivity search = launch(SearchActivity.class, null);
        // Surrounding spaces and an accented letter go through the search button path and are
        // expected to match one template.
        search.edtSearch.setText("  fête ");
        search.findViewById(R.id.relSearch).performClick();
        waitFor(() -> search.gv.getCount() > 0);
        assertEquals(1, search.gv.getCount());
        search.edtSearch.setText("love");
        // The keyboard's search action is expected to run the same search as the button.
        search.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.gv.getCount() == 2);
        search.gv.performItemClick(null, 0, 0);
        Intent create = nextStarted();
        assertEquals(CreateImageActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("3", create.getStringExtra("id"));
        assertEquals("search", create.getStringExtra("from"));
        // The first love result is id 3 at position 0, so count is "0" and from is "search".
        assertEquals("0", create.getStringExtra("count"));
        // A later reply whose second entry lacks its keys: the grid shows what the list holds.
        Apputilz.base_url = serving("{\"data\":[" + item("1") + ",{\"pid\":\"2\"}]}");
        // The incomplete entry makes the app report this reply as a failure, which shows the
        // timeout toast and closes the progress dialog.
        expectTimeoutMessage(() -> search.findViewById(R.id.relSearch).performClick());
        // Expects one, not the two the previous search showed.
        assertEquals(1, search.gv.getCount());
    }

    @Test
    public void pickingFromEitherTabOpensTheNameScreen() throws Exception {
        launchHome();
        // Position 3 in the recent tab is id 9, Bonne Fête, so count is "3" and from is "recent".
        MainActivity.gv.performItemClick(null, 3, 3);
        Intent recent = nextStarted();
        assertEquals(CreateImageActivity.class.getName(), recent.getComponent().getClassName());
        assertEquals("9", recent.getStringExtra("id"));
        assertEquals("Bonne Fête", recent.getStringExtra("title"));
        assertEquals("recent", recent.getStringExtra("from"));
        assertEquals("3", recent.getStringExtra("count"));
        // The viewed tab reports from "viewed" with its own position, here 0.
        MainActivity.gvViewed.performItemClick(null, 0, 0);
        Intent viewed = nextStarted();
        assertEquals("3", viewed.getStringExtra("id"));
        assertEquals("viewed", viewed.getStringExtra("from"));
        assertEquals("0", viewed.getStringExtra("count"));
    }

    @Test
    public void namesOnATemplateOpenTheShareScreen() throws Exception {
        CreateImageActivity create = launch(CreateImageActivity.class,
                createIntent("cat", 0, "3", "10", "12", "2", "Love"));
        assertEquals("Love", create.txtCatName.getText().toString());
        // The remaining counts start at the two length extras, 10 and 12.
        assertEquals("10 characters remaining", create.txtName1.getText().toString());
        assertEquals("12 characters remaining", create.txtName2.getText().toString());
        create.edtName1.setText("Ann");
        // Typing Ann leaves 10 - 3 = 7.
        assertEquals("7 characters remaining", create.txtName1.getText().toString());
        // The surrounding spaces are not expected in the name1 and name2 extras; Zoé arrives bare.
        create.edtName2.setText(" Zoé ");
        create.txtCreateCard.performClick();
        Intent share = nextStarted();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("3", share.getStringExtra("id"));
        assertEquals("Ann", share.getStringExtra("name1"));
        assertEquals("Zoé", share.getStringExtra("name2"));
        assertEquals("Title 3", share.getStringExtra("title"));
    }

    @Test
    public void categoryNameOnTheNameScreenShowsAnAdAndOpensTheListing() throws Exception {
        CreateImageActivity create = launch(CreateImageActivity.class,
                createIntent("cat", 0, "5", "10", "12", "4", "Valentine's Day"));
        create.txtCatName.performClick();
        // Tapping the category name is expected to show the ad dialog and also start the listing.
        assertEquals("Ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Intent listing = nextStarted();
        assertEquals(ImageListingActivity.class.getName(), listing.getComponent().getClassName());
        // The listing gets c_id and c_name from the name screen's extras, as id and name.
        assertEquals("4", listing.getStringExtra("id"));
        assertEquals("Valentine's Day", listing.getStringExtra("name"));
    }

    @Test
    public void shareScreenShowsThePictureWithTheNamesAndSendsIt() throws Exception {
        CreateImageActivity create = launch(CreateImageActivity.class,
                createIntent("cat", 0, "3", "10", "12", "2", "Love"));
        create.edtName1.setText("Ann");
        create.edtName2.setText("Zoé");
        create.txtCreateCard.performClick();
        // Robolectric only records started intents, so the share screen is launched here from the
        // intent the name screen started.
        ShareImageActivity share = launch(ShareImageActivity.class, nextStarted());
        assertEquals("Title 3", share.txtTitle.getText().toString());
        // The picture comes from the backend's create_card reply through the image loader, so the
        // test waits for it.
        waitFor(() -> share.imgMain.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) share.imgMain.getDrawable()).getBitmap();
        share.findViewById(R.id.txtShareImage).performClick();
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the sent URI back through the content resolver, as a receiving app would.
        InputStream in = share.getContentResolver().openInputStream(stream);
        Bitmap sent = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(shown.getWidth(), sent.getWidth());
        // Because the file is PNG, the decoded bitmap must match the shown one pixel for pixel.
        assertTrue(sent.sameAs(shown));
        // The names are expected to be drawn in pure white somewhere on the card.
        assertTrue("names drawn", hasWhite(sent));
    }

    @Test
    public void rightMenuTogglesAndOffersRateVisitAndShare() throws Exception {
        MainActivity home = launchHome();
        home.imgRightMenu.performClick();
        assertEquals(View.VISIBLE, home.linearRightMenu.getVisibility());
        home.imgRightMenu.performClick();
        assertEquals(View.INVISIBLE, home.linearRightMenu.getVisibility());
        home.findViewById(R.id.txtRate).performClick();
        // Rate opens the store's details page for the package com.rentazo.
        assertEquals("market://details?id=com.rentazo", nextStarted().getDataString());
        home.findViewById(R.id.txtVisit).performClick();
        assertEquals("http://photo-greetings.example", nextStarted().getDataString());
        home.findViewById(R.id.txtShare).performClick();
        Intent text = nextStarted();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        // Share sends plain text naming the app and its store page.
        assertEquals("Take a look at My Name Pics https://play.google.com/store/apps/details?id=com.rentazo",
                text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logoTakesEveryScreenBackToHome() throws Exception {
        Intent[] screens = {
                new Intent(RuntimeEnvironment.getApplication(), ImageListingActivity.class).putExtra("id", "1"),
                createIntent("cat", 0, "1", "10", "", "1", "Birthday"),
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class)
                        .putExtra("id", "1").putExtra("name1", "Ann").putExtra("name2", "").putExtra("title", "T")};
        for (Intent screen : screens) {
            // Turns each intent's component name back into the activity class to launch.
            Class<? extends Activity> type = Class.forName(screen.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = launch(type, screen);
            activity.findViewById(R.id.relativeLogo).performClick();
            Intent home = nextStarted();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            // CLEAR_TOP is expected to return to the existing home screen rather than stack a new
            // one.
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(activity.isFinishing());
            // Leaving by the logo is expected to use the same slide_right animation as going back.
            assertEquals(R.anim.slide_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        }
    }

    @Test
    public void everyScreenWithABannerRequestsAnAd() throws Exception {
        Activity[] screens = {
                launchHome(),
                launch(ImageListingActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), ImageListingActivity.class).putExtra("id", "1")),
                launch(CreateImageActivity.class, createIntent("cat", 0, "1", "10", "", "1", "Birthday")),
                launch(SearchActivity.class, null)};
        for (Activity screen : screens) {
            // Every listed screen is expected to carry a visible banner with the id adView.
            AdView adView = (AdView) screen.findViewById(R.id.adView);
            // A release build asks real ads, not test ads, for the user's device.
            assertEquals("Ad", adView.getText().toString());
            assertEquals(View.VISIBLE, adView.getVisibility());
        }
    }

    /**
     * Scans row by row and stops at the first pixel equal to 0xFFFFFFFF, which is opaque white. A
     * near-white or translucent white pixel does not count, and a bitmap with no match is scanned
     * in full.
     */
    static boolean hasWhite(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == 0xFFFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }
}
