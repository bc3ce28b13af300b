package com.rentazo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.ListAdapter;

import com.rentazo.model.CategoryListModel;
import com.rentazo.utils.Apputilz;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * The start, not a test: does the host's part for the app under Robolectric. It starts the
 * stand-in backend on a free loopback port, points Apputilz.base_url at it, launches MainActivity,
 * runs the main looper until the home data has arrived (at most 30 s) and prints what the home
 * screen shows. Run with: mvn test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // A device has an ANDROID_ID, which the home request sends; Robolectric's host has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0ddba11");
        Apputilz.base_url = "http://localhost:" + new Backend(0).port() + "/";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 600 && (MainActivity.gvViewed == null || MainActivity.gvViewed.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (int i = 0; i < MainActivity.pager.getAdapter().getCount(); i++) {
            ListAdapter grid = (i == 0 ? MainActivity.gv : MainActivity.gvViewed).getAdapter();
            System.out.println("Tab \"" + MainActivity.pager.getAdapter().getPageTitle(i) + "\": "
                    + grid.getCount() + " pictures");
        }
        System.out.println("Category menu:");
        ListAdapter menu = activity.listMenu.getAdapter();
        for (int i = 0; i < menu.getCount(); i++) {
            System.out.println("  " + ((CategoryListModel) menu.getItem(i)).name);
        }
    }
}
