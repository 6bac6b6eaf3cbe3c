/*
 * Shared setup and helpers for the Robolectric tests of this package. Before each test, the
 * subclasses get Picasso's provider and the accepted ApiKey. waitFor lets the real network threads
 * answer while the paused main looper is advanced. The helpers cut or limit connectivity, count
 * Volley threads, read the latest dialog, start MainActivity and translate through its button.
 */
package com.QuaneVex.QuaneVex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part for the tests: Picasso's provider as a phone creates it, the main looper and the
 * clock run while the server stand-in (started by the build) answers, and the network switched off.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    @Before
    public void setUpHost() {
        // Registers Picasso's content provider, as the app's install would, so image loading in
        // the activities has a context under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Some tests set MainActivity.ApiKey to "WRONG_KEY". Statics outlive a test, so each test
        // starts again from this value.
        MainActivity.ApiKey = "YOUR_API_KEY";
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times. Each round advances the main looper by 50 ms and sleeps 50 ms of
        // real time, so Volley's background threads can finish and post their answers. That is
        // about 10 seconds before the final assertion fails with "no answer in time".
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /**
     * Both network types report DISCONNECTED, so ArticleActivity.InternetConnected returns false.
     */
    static void offline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    static void wifiOnly() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null mobile entry imitates a device without a mobile network, which InternetConnected
        // has to tolerate.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Counts the live NetworkDispatcher threads. A new Volley RequestQueue starts its own
     * dispatchers, so an unchanged count across an action means no new queue was made.
     */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    static String dialogMessage() {
        // getLatestDialog gives null when no dialog has been shown, so callers use this only after
        // an action that opens one.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // DeviceID holds "unknown" until the server's device id has been received.
        waitFor(() -> !MainActivity.DeviceID.equals("unknown"));
        return activity;
    }

    static void translate(MainActivity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
        viewWithText(activity, "ترجمه").performClick();
        // Returns once MainActivity's dialog field is null or no longer showing, which is how
        // these tests know a translation request has finished.
        waitFor(() -> activity.dialog == null || !activity.dialog.isShowing());
    }

    static View viewWithText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view whose text contains the given text; with no match, get(0) throws
        // IndexOutOfBoundsException.
        return views.get(0);
    }
}
