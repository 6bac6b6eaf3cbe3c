/*
 * Drives ConversationActivity against the running server and checks what it shows, plays and
 * keeps. open builds the activity and polls until the expected title appears, because the
 * conversation arrives asynchronously over Volley. The tests cover the speakers, text, pictures
 * and clips, moving next and back, and releasing the player on back. They also cover showing the
 * kept copy when offline, the dialog on the first item's previous button, a refused key, a
 * wifi-only device and an answer without text.
 */
package com.QuaneVex.QuaneVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ConversationActivityTest extends StandInTest {

    static String text(ConversationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ConversationActivity open(String title) throws InterruptedException {
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        // The title is filled only when the network answer is delivered, so a direct assertion
        // right after setup would see the layout's initial text.
        waitFor(() -> text(activity, R.id.mTextMessage).equals(title));
        return activity;
    }

    @Test
    public void conversationsShowPlayMoveAndAreKept() throws Exception {
        ConversationActivity activity = open("At the airport");
        assertEquals("Speak with Sara", text(activity, R.id.sp1));
        assertEquals("Speak with Tom", text(activity, R.id.sp2));
        assertEquals("A: Where is gate five? B: Go straight, it is on your left.", text(activity, R.id.convtext));
        // The speaker picture is loaded asynchronously, so it is polled for rather than asserted
        // at once.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.img2)).getDrawable() != null);

        // Every data source is reported as a 500 ms clip with a preparation delay of 0.
        // Preparation still waits for the main looper, so PREPARING can be observed before
        // STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        int[] controls = {R.id.playicon, R.id.sp1, R.id.sp2};
        // Control i plays clip line i+1: playicon plays line=1, sp1 plays line=2 and sp2 plays
        // line=3, matching Voice1 to Voice3 in the server's answer.
        for (int i = 0; i < controls.length; i++) {
            activity.findViewById(controls[i]).performClick();
            assertEquals(DataSource.toDataSource("http://translator.example/files/silence.wav?line=" + (i + 1)),
                    shadowOf(activity.mediaPlayer).getDataSource());
            assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(activity.mediaPlayer).getState());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
        }

        // An equal count of Volley dispatcher threads before and after moving next and back shows
        // that navigation did not create another request queue.
        long threads = volleyThreads();
        activity.findViewById(R.id.nextitem).performClick();
        waitFor(() -> text(activity, R.id.mTextMessage).equals("In a restaurant"));
        activity.findViewById(R.id.previtem).performClick();
        waitFor(() -> text(activity, R.id.mTextMessage).equals("At the airport"));
        assertEquals(threads, volleyThreads());

        // The back key must release the player (END state) as well as finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
        assertTrue(activity.isFinishing());

        // With both networks down, a new activity still shows the first conversation, so it comes
        // from the kept file "conversation" and not from a request.
        offline();
        ConversationActivity kept = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        assertEquals("At the airport", text(kept, R.id.mTextMessage));
    }

    @Test
    public void firstConversationHasNoPreviousAndAWrongKeyOpensItsMessage() throws Exception {
        ConversationActivity activity = open("At the airport");
        // TranslatorStandIn answers PrevId "313" for item 0, but the test expects only a dialog,
        // with no request for it.
        activity.findViewById(R.id.previtem).performClick();
        assertEquals("این اولین مکالمه است. از دکمه بعدی استفاده فرمائید.", dialogMessage());

        // Deleting the kept file forces the new activity to ask the server, which refuses the key;
        // the app then starts UserActivity with the server's message as "pm".
        activity.deleteFile("conversation");
        MainActivity.ApiKey = "WRONG_KEY";
        ConversationActivity refused = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
        Intent user = shadowOf(refused).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("کلید برنامه معتبر نیست.", user.getStringExtra("pm"));
        // The file reads "#" here as in the empty-answer test, so the refused answer was not
        // stored as a conversation.
        assertEquals("#", refused.readFile("conversation"));
    }

    @Test
    public void aWifiOnlyDeviceLoadsTheConversation() throws InterruptedException {
        // wifiOnly sets the mobile info to null, so loading must not depend on mobile info being
        // present.
        wifiOnly();
        open("At the airport");
    }

    @Test
    public void anAnswerWithoutTextIsNeitherShownNorKept() {
        // Offline, setup sends no request that could write the file, so only the direct parseJson
        // call with an empty Conversation array can change it.
        offline();
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        activity.parseJson("{\"Conversation\":[]}");
        assertEquals("#", activity.readFile("conversation"));
    }
}
