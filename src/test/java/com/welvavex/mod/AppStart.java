/*
 * Boots the app as a user would and prints the tabs screen's class, title, tab labels and add-on
 * row titles. The web host starts before TestEnv.reset and stops in finally, so it is stopped even
 * when a step fails.
 */
package com.welvavex.mod;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import webhost.StubWebHost;

/**
 * The README's start: under Robolectric it launches the manifest's launcher activity, with the
 * stand-in web host serving the sample data in stubs/webhost/data, runs until the tabs screen
 * shows and prints what that screen shows. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // A relative path, resolved against the working directory, so the run must start from the
        // project folder.
        StubWebHost host = StubWebHost.start(Paths.get("stubs/webhost/data"));
        TestEnv.reset();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher class comes from the manifest's launch intent, so a renamed launcher
            // needs no change here.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("Started " + launcher.getSimpleName());
            // The splash leaves on its own after loading, so this polls until it starts the next
            // activity.
            TestEnv.waitFor(() -> TestEnv.peekStarted(splash) != null);
            Intent next = TestEnv.started(splash);
            // The next screen is built from the splash's own intent, so it gets the extras the
            // splash passes on.
            Activity tabs = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ViewGroup tabHost = tabs.findViewById(R.id.tabHost);
            // The second tab child opens the add-on list.
            tabHost.getChildAt(1).performClick();
            RecyclerView list = tabs.findViewById(R.id.rv_addon);
            TestEnv.waitFor(() -> list.getVisibility() == View.VISIBLE);
            // A fixed 1080 by 4000 measure and layout gives the list room for its rows, since
            // getChildCount counts only the row views attached.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            System.out.println("Screen: " + tabs.getClass().getSimpleName());
            System.out.println("Title: " + ((TextView) tabs.findViewById(R.id.toolbar_title)).getText());
            for (int i = 0; i < tabHost.getChildCount(); i++) {
                System.out.println("Tab " + i + ": " + ((TextView) tabHost.getChildAt(i)).getText());
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows without a txt_title view print as empty.
                TextView title = list.getChildAt(i).findViewById(R.id.txt_title);
                System.out.println("Row " + i + ": " + (title == null ? "" : title.getText()));
            }
        } finally {
            host.stop();
        }
    }
}
