package com.rentazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.rentazo.utils.Apputilz;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
public class RulesTest extends AppTestBase {

    @Test
    public void menuJoinsEachCategoryToItsSubCategories() throws Exception {
        MainActivity home = launchHome();
        home.listMenu.performItemClick(null, 0, 0);
        assertEquals("1", nextStarted().getStringExtra("id"));
        home.listMenu.performItemClick(null, 2, 2);
        Intent listing = nextStarted();
        assertEquals("3", listing.getStringExtra("id"));
        assertEquals("Anniversary", listing.getStringExtra("name"));
    }

    @Test
    public void nameFieldsKeepToTheirLimits() {
        CreateImageActivity create = launch(CreateImageActivity.class,
                createIntent("cat", 0, "8", "10", "15", "3", "Anniversary"));
        create.edtName1.setText("Maximilian Alexander");
        assertEquals("Maximilian", create.edtName1.getText().toString());
        assertEquals("0 characters remaining", create.txtName1.getText().toString());
        create.edtName2.setText("Anne");
        assertEquals("11 characters remaining", create.txtName2.getText().toString());
    }

    @Test
    public void oneNameTemplateHidesTheSecondFieldAndSendsAnEmptySecondName() {
        CreateImageActivity create = launch(CreateImageActivity.class,
                createIntent("cat", 0, "1", "10", "", "1", "Birthday"));
        assertEquals(View.GONE, create.linearName2.getVisibility());
        create.edtName2.setText("ignored");
        assertEquals("", create.edtName2.getText().toString());
        create.edtName1.setText("Ann");
        create.edtName1.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent share = nextStarted();
        assertEquals("Ann", share.getStringExtra("name1"));
        assertEquals("", share.getStringExtra("name2"));
    }

    @Test
    public void doneInTheFirstOfTwoFieldsWaitsForTheSecond() {
        CreateImageActivity create = launch(CreateImageActivity.class,
                createIntent("cat", 0, "3", "10", "12", "2", "Love"));
        create.edtName1.setText("Ann");
        create.edtName1.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(nextStarted());
        create.edtName2.setText("Bob");
        create.edtName2.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Bob", nextStarted().getStringExtra("name2"));
    }

    @Test
    public void bothRequiredNamesAreAskedFor() {
        CreateImageActivity create = launch(CreateImageActivity.class,
                createIntent("cat", 0, "3", "10", "12", "2", "Love"));
        create.edtName2.setText("Bob");
        create.edtName1.setText("   ");
        create.txtCreateCard.performClick();
        assertEquals("His/Her Name is required", ShadowToast.getTextOfLatestToast());
        create.edtName1.setText("Ann");
        create.edtName2.setText("");
        create.txtCreateCard.performClick();
        assertEquals("Your Name is required", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void prevAndNextStepThroughEachSourceListAndStopAtItsEnds() throws Exception {
        launchHome();
        ImageListingActivity listing = launch(ImageListingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageListingActivity.class).putExtra("id", "3"));
        waitFor(() -> listing.gv.getCount() == 3);
        SearchActivity search = launch(SearchActivity.class, null);
        search.edtSearch.setText("two");
        search.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.gv.getCount() == 5);
        // source, last index, then the ids at 0, 1, last - 1 and last
        String[][] sources = {{"recent", "11", "12", "11", "2", "1"}, {"viewed", "11", "3", "10", "4", "6"},
                {"cat", "2", "7", "8", "8", "11"}, {"search", "4", "2", "3", "7", "10"}};
        for (String[] source : sources) {
            CreateImageActivity create = launch(CreateImageActivity.class,
                    createIntent(source[0], 0, source[2], "10", "", "1", "x"));
            create.imgPrev.performClick();
            assertEquals(source[0], source[2], create.id);
            create.edtName1.setText("Ann");
            create.imgNext.performClick();
            assertEquals(source[0], source[3], create.id);
            assertEquals("", create.edtName1.getText().toString());
            assertEquals(View.VISIBLE, create.linearName2.getVisibility());
            create = launch(CreateImageActivity.class,
                    createIntent(source[0], Integer.parseInt(source[1]), source[5], "10", "", "1", "x"));
            create.imgNext.performClick();
            assertEquals(source[0], source[5], create.id);
            create.imgPrev.performClick();
            assertEquals(source[0], source[4], create.id);
        }
    }

    @Test
    public void blankSearchTextIsNotSent() {
        SearchActivity search = launch(SearchActivity.class, null);
        search.edtSearch.setText("   ");
        search.findViewById(R.id.relSearch).performClick();
        assertEquals("Please enter search text", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void offlineEveryScreenShowsTheNoInternetDialogAndSendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        launch(MainActivity.class, null);
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
        launch(ImageListingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageListingActivity.class).putExtra("id", "1"));
        SearchActivity search = launch(SearchActivity.class, null);
        search.edtSearch.setText("love");
        search.findViewById(R.id.relSearch).performClick();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(shadowOf((AlertDialog) dialog).getMessage().toString().startsWith("No internet connection"));
        }
        assertTrue(BaseActivity.listRecent.isEmpty());
    }

    @Test
    public void failedOrMalformedRepliesSayRequestTimeout() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        String[] urls = {"http://localhost:" + closed.getLocalPort() + "/", serving("{}"), backendUrl + "missing/"};
        for (String url : urls) {
            Apputilz.base_url = url;
            expectTimeoutMessage(() -> launch(MainActivity.class, null));
            expectTimeoutMessage(() -> launch(ImageListingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ImageListingActivity.class).putExtra("id", "1")));
            SearchActivity search = launch(SearchActivity.class, null);
            search.edtSearch.setText("love");
            expectTimeoutMessage(() -> search.findViewById(R.id.relSearch).performClick());
        }
        assertTrue(BaseActivity.listRecent.isEmpty() && BaseActivity.listOfCatImage.isEmpty() && SearchActivity.list.isEmpty());
    }

    @Test
    public void refreshReplacesTheHomeDataRatherThanAppending() throws Exception {
        MainActivity home = launchHome();
        home.findViewById(R.id.txtRefresh).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertEquals(12, BaseActivity.listRecent.size());
        assertEquals(12, MainActivity.gvViewed.getCount());
        assertEquals(3, home.listMenu.getCount());
        // A reply whose second entry lacks its keys: the grids and the menu show what the lists hold.
        Apputilz.base_url = serving("{\"data\":[{\"id\":\"1\",\"name\":\"Birthday\",\"sub\":[]}],"
                + "\"recent\":[" + item("1") + ",{\"pid\":\"2\"}],\"viewed\":[]}");
        expectTimeoutMessage(() -> home.findViewById(R.id.txtRefresh).performClick());
        assertEquals(1, MainActivity.gv.getCount());
        assertEquals(0, MainActivity.gvViewed.getCount());
        assertEquals(1, home.listMenu.getCount());
    }

    @Test
    public void aCategoryHandedToTheRunningHomeOpensItsListing() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> MainActivity.gvViewed != null && MainActivity.gvViewed.getCount() > 0);
        controller.newIntent(new Intent().putExtra("category", "4"));
        Intent listing = nextStarted();
        assertEquals(ImageListingActivity.class.getName(), listing.getComponent().getClassName());
        assertEquals("4", listing.getStringExtra("id"));
    }

    @Test
    public void rightMenuOnListingAndNameScreensRatesWithAWebFallbackAndOffersNoRefresh() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.rentazo"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        BaseActivity[] screens = {
                launch(ImageListingActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), ImageListingActivity.class).putExtra("id", "1")),
                launch(CreateImageActivity.class, createIntent("cat", 0, "1", "10", "", "1", "Birthday"))};
        for (BaseActivity screen : screens) {
            View menu = screen.findViewById(R.id.linearRightMenu);
            screen.imgRightMenu.performClick();
            assertEquals(View.VISIBLE, menu.getVisibility());
            screen.imgRightMenu.performClick();
            assertEquals(View.INVISIBLE, menu.getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.txtRefresh).getVisibility());
            screen.findViewById(R.id.txtRate).performClick();
            assertEquals(web.getData(), nextStarted().getData());
        }
    }
}
