package com.welvavex.mod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.chartboost.sdk.Chartboost;
import com.squareup.picasso.PicassoProvider;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import webhost.StubWebHost;

/**
 * Test setup shared by the tests: the app's static state, the device's apps and folders, the
 * stand-in web host's data and waiting on the main looper.
 */
final class TestEnv {

    /** What a fresh start of the app and device has; the app's statics outlive one test. */
    static void reset() throws Exception {
        AppApplication.reviewSwitch = 0;
        AppApplication.actionCount = 0;
        Chartboost.showing = null;
        Field back = PortalTabsActivity.class.getDeclaredField("lastBackPressTime");
        back.setAccessible(true);
        back.setLong(null, 0);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.welvavex.mod.com.squareup.picasso");
    }

    /** Marks the app as rated, so no rating prompt or interstitial comes first. */
    static void rated() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("rating", false).apply();
    }

    /** Installs a launchable app on the device. */
    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The stand-in web host serving a temporary root of one test's own, with the sample data or empty. */
    static final class WebHost extends TemporaryFolder {
        private final boolean sample;
        private StubWebHost host;

        WebHost(boolean sample) {
            this.sample = sample;
        }

        Path root() {
            return getRoot().toPath();
        }

        @Override
        protected void before() throws Throwable {
            super.before();
            if (sample) copySampleData(root());
            host = StubWebHost.start(root());
        }

        @Override
        protected void after() {
            host.stop();
            super.after();
        }
    }

    /** Copies the stand-in web host's sample data into root. */
    static void copySampleData(Path root) throws IOException {
        Path from = Paths.get("stubs/webhost/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = root.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(to);
                else Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void write(Path root, String path, String text) throws IOException {
        Files.createDirectories(root.resolve(path).getParent());
        Files.write(root.resolve(path), text.getBytes("UTF-8"));
    }

    /** Runs the main looper until cond holds, while the network threads work; fails after 10 s. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** The next activity that a screen started, past the permission requests. */
    static Intent started(Activity activity) {
        Intent next = peekStarted(activity);
        shadowOf(activity).getNextStartedActivity();
        return next;
    }

    static Intent peekStarted(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        while (next != null && PERMISSIONS.equals(next.getAction())) {
            shadowOf(activity).getNextStartedActivity();
            next = shadowOf(activity).peekNextStartedActivity();
        }
        return next;
    }

    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    static File external(String path) {
        return new File(android.os.Environment.getExternalStorageDirectory(), path);
    }
}
