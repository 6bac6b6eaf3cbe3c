/*
 * Checks that HistoryActivity lists this device's translated queries, newest first, keeps them for
 * offline use and pages through them. Queries are created either through MainActivity's translate
 * button or by calling the server's translate URL directly. The list fills asynchronously, so
 * every check first polls with waitFor.
 */
package com.QuaneVex.QuaneVex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HistoryActivityTest extends StandInTest {

    static ListView list(HistoryActivity activity) {
        return activity.findViewById(R.id.listview);
    }

    @Test
    public void historyShowsTheTranslatedQueriesAndKeepsThem() throws InterruptedException {
        MainActivity main = startMain();
        // Each translation through MainActivity is recorded by the server under the current
        // DeviceID.
        translate(main, "good morning");
        translate(main, "good night");

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        waitFor(() -> list(history).getAdapter() != null && list(history).getAdapter().getCount() == 2);
        // Row 0 is "good night", the later of the two queries, because the server returns the
        // newest query first.
        View newest = list(history).getAdapter().getView(0, null, list(history));
        assertEquals("good night", ((TextView) newest.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("خوب شب", ((TextView) newest.findViewById(R.id.textViewTeam)).getText().toString());

        // Offline, the two rows come from the kept file "history"; with that file deleted too,
        // only the disconnect toast is left.
        offline();
        HistoryActivity kept = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(2, list(kept).getAdapter().getCount());

        kept.deleteFile("history");
        Robolectric.buildActivity(HistoryActivity.class).setup();
        assertEquals(kept.getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollStoppingOnTheLastRowOfAPageLoadsTheNextPage() throws Exception {
        // A fresh DeviceID starts an empty history, because the server keeps histories per device
        // for as long as it runs.
        MainActivity.DeviceID = "paging" + System.nanoTime();
        // The 100 queries are sent straight to the server over http, bypassing the app. Each q
        // "query-i" is read by the server with '-' as a space.
        for (int i = 0; i < 100; i++)
            new URL("http://translator.example/Native/YOUR_API_KEY/" + MainActivity.DeviceID
                    + "/translate?from=en&to=fa&q=query-" + i).openStream().close();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView listView = list(history);
        // The first request shows 50 rows, half of the 100 queries.
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 50);

        listView.setSelection(49);
        waitFor(() -> listView.getLastVisiblePosition() == 49);
        long threads = volleyThreads();
        // The scroll listener is called directly with SCROLL_STATE_IDLE while row 49, the last of
        // the first page, is visible. That loads the next 50 rows, and the list stays at row 49
        // without a new request queue.
        shadowOf(listView).getOnScrollListener().onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> listView.getAdapter().getCount() == 100);
        waitFor(() -> listView.getFirstVisiblePosition() == 49);
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void aWifiOnlyDeviceLoadsTheHistory() throws InterruptedException {
        wifiOnly();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        waitFor(() -> list(history).getAdapter() != null);
    }
}
