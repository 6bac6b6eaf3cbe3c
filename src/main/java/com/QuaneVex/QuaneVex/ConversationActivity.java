/*
 * Shows one conversation at a time: a title, its text, two speakers with pictures and three audio
 * clips, with GoNext and GoPrev moving between items. onStart first tries the JSON cached in the
 * private file named by localFile, and it fetches item 0 over the network only when that read
 * fails. Both paths end in parseJson, which copies the response into the String fields, caches it
 * and fills the views. GoNext, GoPrev and Play1 to Play3 then read those fields to request a
 * neighbouring item or stream a voice URL. Each caller shows the progress dialog before
 * LoadConversation, whose callbacks dismiss it. The single MediaPlayer is released before the item
 * changes or the screen is left.
 */
package com.QuaneVex.QuaneVex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationActivity extends AppCompatActivity {

    /**
     * Header text view. Its size is 16 when nothing could be loaded and 24 after a network
     * response, and it shows ctitle once a conversation is parsed.
     */
    private TextView mTextMessage;
    Dialog dialog;
    /**
     * Filled by parseJson from the Conversation array. All stay null until a response is parsed,
     * and the navigation and play handlers read them afterwards.
     */
    String voice1,voice2,voice3,cid,ctitle,ctext,speaker1name,speaker1pic,speaker2name,speaker2pic,previd,nextid;
    /**
     * Name of the private cache file that holds the JSON of the last conversation shown.
     */
    String localFile="conversation";
    /**
     * Replaced by a fresh player on each PlayConversation call, and released when the item changes
     * or the screen is left.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

    }
    @Override
    protected void onStart(){
        super.onStart();
        mTextMessage = findViewById(R.id.mTextMessage);
        int conId=0;
        // readFile returns the interned "#" literal on any failure, so the identity test below
        // matches a missing or unreadable cache.
        String s=readFile(localFile);
        if(s!="#") {
            parseJson(s);
        }
        else {
            boolean connected = InternetConnected();
            ImageView ni =findViewById(R.id.nextitem);
            ImageView pi =findViewById(R.id.previtem);
            // Both arrows start visible and are hidden only when offline, because neither can load
            // anything without a connection.
            ni.setVisibility(View.VISIBLE);
            pi.setVisibility(View.VISIBLE);
            if (!connected) {
                ni.setVisibility(View.INVISIBLE);
                pi.setVisibility(View.INVISIBLE);
                mTextMessage.setTextSize(16);
                Toast.makeText(getApplicationContext(), getString(R.string.disconnect), Toast.LENGTH_SHORT).show();
            } else {
                // The dialog field must be assigned before LoadConversation, because both of its
                // callbacks dismiss it.
                dialog = ProgressDialog.show(this, "","در حال دریافت اطلاعات...", true);
                // conId is 0 here, so a start without a cache always requests item 0.
                LoadConversation(conId);
            }
        }

    }

    /**
     * True when either the mobile or the Wi-Fi network reports CONNECTED. Other network types are
     * not checked.
     */
    public boolean InternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED ||
                wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Requests conversation number item asynchronously through the shared Volley queue. Both
     * callbacks run later and dismiss the dialog field, so the caller must show that dialog first.
     */
    public void LoadConversation(int item) {
        RequestQueue requestQueue = MainActivity.getRequestQueue(this);
        // Example: item 7 ends the URL with /conversation?item=7, after the path parts for the API
        // key and the device ID.
        String pageURL = "https://translator-api.example/Native/" + MainActivity.ApiKey + "/" + MainActivity.DeviceID + "/conversation?item="+item;
        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.GET, pageURL,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                mTextMessage.setTextSize(24);
                // The response is parsed before the dialog closes, so the views are already filled
                // when it disappears.
                parseJson(s);
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mTextMessage.setTextSize(16);
                Toast.makeText(getApplicationContext(), getString(R.string.disconnect), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        requestQueue.add(stringRequest);
    }
    /**
     * Assigns the fields from each array element in turn, so with several elements the later ones
     * overwrite the earlier ones. An element missing a key stops at that key: the fields read
     * before it keep their new values and the rest keep older ones. Invalid JSON or a missing
     * Conversation array changes nothing.
     */
    public void parseJson(String s){
        try {

            JSONArray jArray = new JSONObject(s).getJSONArray("Conversation");
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    JSONObject oneObject = jArray.getJSONObject(i);
                    cid=oneObject.getString("ID");
                    ctitle=oneObject.getString("Title");
                    ctext=oneObject.getString("Text");
                    speaker1name=oneObject.getString("Speaker1Name");
                    speaker1pic=oneObject.getString("Speaker1Pic");
                    speaker2name=oneObject.getString("Speaker2Name");
                    speaker2pic=oneObject.getString("Speaker2Pic");
                    voice1=oneObject.getString("Voice1");
                    voice2=oneObject.getString("Voice2");
                    voice3=oneObject.getString("Voice3");

                    nextid=oneObject.getString("NextId");
                    previd=oneObject.getString("PrevId");

                }
                catch (JSONException e){
                }
            }
            // A response that gave no Text at all is ignored.
            if (ctext == null) return;
            // Any Text containing "null" takes this branch, including a JSON null, which getString
            // renders as "null". It opens UserActivity with the title as the pm extra instead of
            // showing the conversation.
            if (ctext.contains("null")) {
                Intent intent = new Intent(getApplicationContext(), UserActivity.class);
                intent.putExtra("pm",ctitle);
                startActivity(intent);
            }
            else {
                // Only a displayable conversation is cached, so the next onStart shows it without
                // a request. Parsing the cache itself rewrites the same content.
                saveFile(localFile,s);
                mTextMessage.setText(ctitle);
                TextView sp1=findViewById(R.id.sp1);
                sp1.setText("Speak with "+speaker1name);
                TextView sp2=findViewById(R.id.sp2);
                sp2.setText("Speak with "+speaker2name);
                TextView convtext=findViewById(R.id.convtext);
                convtext.setText(ctext);
                ImageView i1=findViewById(R.id.img1);
                // Picasso loads both speaker pictures asynchronously, after this method returns.
                Picasso.get().load(speaker1pic).into(i1);
                ImageView i2=findViewById(R.id.img2);
                Picasso.get().load(speaker2pic).into(i2);

                ImageView iv=findViewById(R.id.playicon);
                iv.setImageDrawable(getResources().getDrawable(R.drawable.play_conversation));
                iv=findViewById(R.id.nextitem);
                iv.setImageDrawable(getResources().getDrawable(R.drawable.next_conversation));
                iv=findViewById(R.id.previtem);
                iv.setImageDrawable(getResources().getDrawable(R.drawable.previous_conversation));
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Loads the id from NextId of the last parsed response. A value that is not a decimal integer
     * makes parseInt throw NumberFormatException, and so does null before any parse.
     */
    public void GoNext(View view) throws IOException {
        if (InternetConnected()) {
            // Stops any clip that is playing before the item changes.
            mediaPlayer.release();
            dialog = ProgressDialog.show(this, "","در حال دریافت اطلاعات...", true);
            LoadConversation(Integer.parseInt(nextid));
        }
        else showMessage(getString(R.string.disconnect));

    }
    public void GoPrev(View view) throws IOException {
        if (InternetConnected()) {
            mediaPlayer.release();
            // A PrevId containing "313" shows a fixed warning instead of making a request.
            if(!previd.contains("313")) {
                dialog = ProgressDialog.show(this, "","در حال دریافت اطلاعات...", true);
                LoadConversation(Integer.parseInt(previd));
            }
            else{
                showMessage("این اولین مکالمه است. از دکمه بعدی استفاده فرمائید.");
            }


        }
        else showMessage(getString(R.string.disconnect));
    }
    /**
     * prepareAsync() readies the stream without blocking the screen, and playback starts once it is
     * prepared. Any failure is swallowed, so a bad URL simply plays nothing.
     */
    public void PlayConversation(String url){
        try {
            // Releasing and recreating the player gives each clip a player in the idle state that
            // setDataSource needs, and it also stops the previous clip.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            // The listener is set before prepareAsync, so it is in place when preparation
            // completes.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
        }
    }
    /**
     * Play1, Play2 and Play3 stream voice1, voice2 and voice3 from the last parsed conversation,
     * or show the disconnect alert when offline.
     */
    public void Play1(View view) throws IOException {

        if (InternetConnected())
            PlayConversation(voice1);
        else
            showMessage(getString(R.string.disconnect));
    }
    public void Play2(View view) throws IOException {
        if (InternetConnected())
            PlayConversation(voice2);
        else
            showMessage(getString(R.string.disconnect));
    }
    public void Play3(View view) throws IOException {
        if (InternetConnected())
            PlayConversation(voice3);
        else
            showMessage(getString(R.string.disconnect));
    }

    /**
     * The toolbar home button releases the player before going back, as the back key does below.
     * Other menu items are left unhandled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mediaPlayer.release();
            onBackPressed();
            return true;
        }
        return false;
    }
    /**
     * Back releases the player and goes back. Every other key gets the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // Back key pressed
            mediaPlayer.release();
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Modal warning with a fixed title and one button that only closes it.
     */
    public void showMessage(String message) {
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle("هشدار")
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })

                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    /**
     * MODE_PRIVATE replaces any earlier content, and the bytes use the platform default charset.
     * Returns "OK" or the exception message; the callers here ignore the result.
     */
    public String saveFile(String fileName, String s) {
        FileOutputStream fos = null;
        try {
            fos = openFileOutput(fileName, MODE_PRIVATE);

            fos.write(s.getBytes());

            fos.close();
            return "OK";
        } catch (Exception e1) {
            return e1.getMessage();
        }


    }

    /**
     * Joins the lines without separators, so line breaks are dropped. Returns "#" for a missing or
     * unreadable file.
     */
    public String readFile(String fileName) {
        try {
            FileInputStream fis = openFileInput(fileName);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            return sb.toString();
        } catch (Exception e) {
            return "#";
        }
    }
}
