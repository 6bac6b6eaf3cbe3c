/*
 * Checks ArticleActivity and BookActivity through the one helper, assertListsFirst. It builds the
 * screen, waits until the list has laid out its rows and the first picture has loaded, and
 * compares the first row's title and summary. It also checks the wifi-only path and the toast
 * shown when there is no connection.
 */
package com.QuaneVex.QuaneVex;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ListScreensTest extends StandInTest {

    /**
     * The Class parameter accepts BookActivity because it extends ArticleActivity.
     */
    static void assertListsFirst(Class<? extends ArticleActivity> screen, String title, String summary) throws InterruptedException {
        ListView listView = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.listview);
        // getChildCount counts only the rows laid out on screen, here the three items expected
        // from the server. The picture is polled because it loads after the text.
        waitFor(() -> listView.getChildCount() == 3
                && ((ImageView) listView.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);
        View row = listView.getChildAt(0);
        assertEquals(title, ((TextView) row.findViewById(R.id.textViewName)).getText().toString());
        assertEquals(summary, ((TextView) row.findViewById(R.id.textViewTeam)).getText().toString());
    }

    @Test
    public void articleActivityListsTheArticles() throws InterruptedException {
        assertListsFirst(ArticleActivity.class, "Learning new words", "Ten minutes a day build a lasting vocabulary.");
    }

    @Test
    public void bookActivityListsTheBooks() throws InterruptedException {
        assertListsFirst(BookActivity.class, "English for beginners", "Grammar and words for the first steps.");
    }

    @Test
    public void aWifiOnlyDeviceListsTheArticles() throws InterruptedException {
        wifiOnly();
        assertListsFirst(ArticleActivity.class, "Learning new words", "Ten minutes a day build a lasting vocabulary.");
    }

    @Test
    public void withoutAConnectionTheListSaysSo() {
        // Offline, onCreate shows the disconnect toast and sends no request, so the toast is
        // already there when setup returns.
        offline();
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class).setup().get();
        assertEquals(activity.getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
    }
}
