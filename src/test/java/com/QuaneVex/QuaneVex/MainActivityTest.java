/*
 * Exercises MainActivity after startMain has a device id from the server. The shared helpers type
 * a text, press the translate button and wait for the activity's dialog to close. The tests check
 * the translation, the voice icon and clip, the refusal dialogs and the banner, with its kept copy
 * and its two kinds of link. They also check copying, clearing, swapping languages and the screens
 * opened by a URL text, a refused key, the history icon and the bottom navigation.
 */
package com.QuaneVex.QuaneVex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MainActivityTest extends StandInTest {
    MainActivity activity;

    /**
     * Every test gets its own MainActivity with DeviceID already set by the server.
     */
    @Before
    public void start() throws InterruptedException {
        activity = startMain();
    }

    String translation() {
        return ((TextView) activity.findViewById(R.id.transtext)).getText().toString();
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startKeepsTheDeviceIdThatTheServerGave() {
        // The id the server gave is stored in the file "deviceid", and building a second
        // MainActivity leaves the static DeviceID as it was.
        String id = MainActivity.DeviceID;
        assertEquals(id, activity.readFile("deviceid"));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(id, MainActivity.DeviceID);
    }

    @Test
    public void translateShowsTheResultAndVoiceOnlyWithEnglish() throws InterruptedException {
        translate(activity, "Hello, my friend!");
        assertEquals("سلام, من دوست!", translation());
        // With the default source language the voice icon is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playicon).getVisibility());
        long threads = volleyThreads();

        ((Spinner) activity.findViewById(R.id.fromspinner)).setSelection(2);
        translate(activity, "hallo Welt");
        assertEquals("سلام جهان", translation());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.playicon).getVisibility());
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void translateRefusesWhatItCannotSend() throws InterruptedException {
        Spinner to = activity.findViewById(R.id.tospinner);
        // The swap test shows target position 1 is "en", the default source language, so source
        // and target match and a dialog refuses the request.
        to.setSelection(1);
        translate(activity, "hello");
        assertEquals("زبان مبدا و مقصد یکسان است!", dialogMessage());
        to.setSelection(0);
        // An empty text and a text of 1001 characters are each refused with their own dialog
        // message before anything is sent.
        translate(activity, "");
        assertEquals("درج متن الزامی است.", dialogMessage());
        // new String(new char[1001]) holds 1001 '\0' characters, which replace turns into 1001 'a'
        // characters.
        translate(activity, new String(new char[1001]).replace('\0', 'a'));
        assertEquals("طول متن نباید بیش از 1000 کاراکتر باشد.", dialogMessage());
        // Offline, the refusal is a dialog with the disconnect text, and transtext stays empty
        // since no translation was ever shown.
        offline();
        translate(activity, "hello");
        assertEquals(activity.getString(R.string.disconnect), dialogMessage());
        assertEquals("", translation());
    }

    @Test
    public void voicePlaysTheClipThatTheServerNames() throws InterruptedException {
        translate(activity, "hello");
        // The clip is given a duration of 500 ms and a preparation delay of 100 ms, so the player
        // stays PREPARING long enough for the first poll to see it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://translator.example/files/silence.wav"),
                new ShadowMediaPlayer.MediaInfo(500, 100));
        List<MediaPlayer> players = new ArrayList<>();
        // The listener collects every player created. The last one is checked, because the click
        // creates the player that plays the clip.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        activity.findViewById(R.id.playicon).performClick();
        waitFor(() -> !players.isEmpty() && shadowOf(players.get(players.size() - 1)).getState() == ShadowMediaPlayer.State.PREPARING);
        waitFor(() -> !players.isEmpty() && shadowOf(players.get(players.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void clearEmptiesTheText() {
        EditText editText = activity.findViewById(R.id.editText);
        editText.setText("hello");
        activity.findViewById(R.id.clear).performClick();
        assertEquals("", editText.getText().toString());
    }

    @Test
    public void copyPutsTheTranslationOnTheClipboard() throws InterruptedException {
        translate(activity, "good morning");
        // The copy button puts transtext on the clipboard. "good morning" becomes its word-by-word
        // glossary translation.
        viewWithText(activity, "کپی").performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("خوب صبح", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void switchSwapsTheLanguagesAtOnce() {
        // The swap happens at once with no request. The static languages are exchanged, and both
        // spinners land on position 1, where the source spinner holds "fa" and the target spinner
        // "en".
        activity.findViewById(R.id.switchicon).performClick();
        assertEquals("fa", MainActivity.FromLanguage);
        assertEquals("en", MainActivity.ToLanguage);
        assertEquals(1, ((Spinner) activity.findViewById(R.id.fromspinner)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.tospinner)).getSelectedItemPosition());
    }

    @Test
    public void bannerIsShownKeptAndOpened() throws InterruptedException {
        // After a translation the banner is shown and its image URL is kept in the file "banner".
        // A new MainActivity shows it again, and a click opens WebActivity with the banner link
        // the server sent.
        translate(activity, "hello");
        String link = "https://translator.example/offers";
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
        assertEquals("http://translator.example/files/banner.png", activity.readFile("banner"));

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
        activity.findViewById(R.id.banner).performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("URL"));

        activity.bannerLink = "openapp:market://details?id=com.example#com.android.vending";
        activity.findViewById(R.id.banner).performClick();
        Intent app = nextStarted();
        assertEquals("market://details?id=com.example", app.getDataString());
        assertEquals("com.android.vending", app.getPackage());
    }

    @Test
    public void errorAnswerOpensUserActivityWithItsMessage() throws InterruptedException {
        // With the wrong key the server answers with HasError true and its message as Result. The
        // app passes that message to UserActivity as "pm".
        MainActivity.ApiKey = "WRONG_KEY";
        translate(activity, "hello");
        Intent user = nextStarted();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        UserActivity screen = Robolectric.buildActivity(UserActivity.class, user).setup().get();
        assertEquals("کلید برنامه معتبر نیست.", ((TextView) screen.findViewById(R.id.mTextMessage)).getText().toString());
    }

    @Test
    public void webAddressOpensWebActivity() throws InterruptedException {
        // For a text that is an http or https address, the server answers "selftranslate:" plus
        // the text. The app opens that address in WebActivity instead of showing a translation.
        translate(activity, "https://www.example.org/a-page");
        Intent web = nextStarted();
        assertEquals("https://www.example.org/a-page", web.getStringExtra("URL"));
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("https://www.example.org/a-page", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void historyIconAndNavigationOpenTheirScreens() {
        activity.findViewById(R.id.history).performClick();
        assertEquals(HistoryActivity.class.getName(), nextStarted().getComponent().getClassName());
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // items[i] must open screens[i]; each selection starts exactly one activity, which
        // nextStarted consumes.
        int[] items = {R.id.navigation_conversation, R.id.navigation_article, R.id.navigation_book};
        Class<?>[] screens = {ConversationActivity.class, ArticleActivity.class, BookActivity.class};
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }
}
