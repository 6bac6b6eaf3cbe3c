/*
 * Runs the main translation screen. The user picks a source and a target language from two
 * spinners and types up to 1000 characters; Translate checks the input and the connection, shows a
 * progress dialog and hands the text to TranslateNow. TranslateNow sends a Volley GET to the
 * translation server and passes the reply to parseJson, which fills the result view and updates
 * the voice, banner and bannerLink fields that GetVoice and OpenBanner read later. The static
 * DeviceID, ApiKey, FromLanguage and ToLanguage are built into every request URL. A device id and
 * the last banner are cached in private app files through saveFile and readFile, and onCreate
 * reads them back at start.
 */
package com.QuaneVex.QuaneVex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Progress dialog for the running request. Translate and GetVoice assign it and the Volley
     * callbacks dismiss it, so it always refers to the most recently started request.
     */
    Dialog dialog;
    /**
     * Sent as a path segment of every request. onCreate replaces it with Build.SERIAL, the cached
     * "deviceid" file value, or an id issued by the server.
     */
    public static String DeviceID = "unknown";
    public static String ApiKey="YOUR_API_KEY";
    /**
     * Set by the spinner listeners and by SwitchLang. The defaults en and fa match the first entry
     * of the source list and the first entry of the target list.
     */
    public  static  String FromLanguage="en";
    public  static  String ToLanguage="fa";
    /**
     * File value from the last translation reply, appended to the voice request by GetVoice; empty
     * until a translation reply has been parsed.
     */
    String voice="";
    /**
     * Image address from the last reply or the cached file; "#" means no banner, and the banner
     * view is then hidden.
     */
    String banner="#";
    /**
     * Target of a banner tap. OpenBanner treats an "openapp:" prefix specially and otherwise opens
     * the link only when it contains no "#".
     */
    String bannerLink="#";
    private TextView mTextMessage;
    /**
     * Player for the latest voice clip. It is released before a new one is created, so at most one
     * player is held at a time.
     */
    MediaPlayer mediaPlayer;
    //one request queue for the whole app, so that its worker threads start only once
    static RequestQueue requestQueue;
    /**
     * Source spinner names. Index i pairs with langCodes[i], so both arrays must keep the same
     * order and length.
     */
    String[] langNames= {"English - انگلیسی","Persian - فارسی","German - آلمانی","French - فرانسوی", "Russian - روسی","Spanish - اسپانیایی","Italian - ایتالیایی","Arabic - عربی","Turkish - ترکی","Swedish - سوئدی","Portuguese (Portugal, Brazil) - پرتغالی","Afrikaans - آفریکانس","Albanian - آلبانیایی","Amharic - امهری","Armenian - ارمنی","Azeerbaijani - آذربایجانی","Basque - باسک","Belarusian - بلاروسی","Bengali - بنگالی","Bosnian - بوسنیایی","Bulgarian - بلغاری","Catalan - کاتالان","Cebuano - سبوانو","Chinese (Simplified) - چینی ساده","Chinese (Traditional) - چینی متعارف","Corsican - کورسی","Croatian - کروات","Czech - چکی","Danish - دانمارکی","Dutch - هلندی","Esperanto - اسپرانتو","Estonian - استونیایی","Finnish - فنلاندی","Frisian - فریسیان","Galician - گالیسی","Georgian - گرجی","Greek - یونانی","Gujarati - گجراتی","Haitian Creole - کریول هائیتی","Hausa - هوسا","Hawaiian - هاوایی","Hebrew - عبری","Hindi - هندی","Hmong - همونگ","Hungarian - مجارستانی","Icelandic - ایسلندی","Igbo - ایگبو","Indonesian - اندونزیایی","Irish - ایرلندی","Japanese - ژاپنی","Javanese - جاوایی","Kannada - کانادایی","Kazakh - قزاقی","Khmer - خمر","Korean - کره ای","Kurdish - کردی","Kyrgyz - قرقیزستانی","Lao - لائو","Latin - لاتین","Latvian - لتونی","Lithuanian - لیتوانیایی","Luxembourgish - لوگزامبورگ","Macedonian - مقدونی","Malagasy - ماداگاسکار","Malay - مالایی","Malayalam - مالایی","Maltese - مالتی","Maori - موری","Marathi - مراتی","Mongolian - مغولی","Myanmar (Burmese) - میانمار (برمه ای)","Nepali - نپالی","Norwegian - نروژی","Nyanja (Chichewa) - نایانا","Pashto - پشتو","Polish - لهستانی","Punjabi - پنجابی","Romanian - رومانیایی","Samoan - ساموانی","Scots Gaelic - اسکاتلندی گالیسی","Serbian - صربی","Sesotho - سستو","Shona - شونا","Sindhi - سندی","Sinhala (Sinhalese) - سینهالی","Slovak - اسلواکی","Slovenian - اسلووینیایی","Somali - سومالی","Sundanese - ساندانیز","Swahili - سواحیلی","Tagalog (Filipino) - تاگالوگ (فیلیپینی)","Tajik - تاجیکستانی","Tamil - تامیل","Telugu - تلوگو","Thai - تایلندی","Ukrainian - اوکراینی","Urdu - اردو","Uzbek - ازبک","Vietnamese - ویتنامی","Welsh - ولزی","Xhosa - خواجه","Yiddish - ییدیش","Yoruba - یوروبا","Zulu - زولو زبان"};
    /**
     * Target spinner names: the same as langNames except that the first two entries are swapped,
     * so the target defaults to Persian. Index i pairs with langCodes2[i].
     */
    String[] langNames2= {"Persian - فارسی","English - انگلیسی","German - آلمانی","French - فرانسوی", "Russian - روسی","Spanish - اسپانیایی","Italian - ایتالیایی","Arabic - عربی","Turkish - ترکی","Swedish - سوئدی","Portuguese (Portugal, Brazil) - پرتغالی","Afrikaans - آفریکانس","Albanian - آلبانیایی","Amharic - امهری","Armenian - ارمنی","Azeerbaijani - آذربایجانی","Basque - باسک","Belarusian - بلاروسی","Bengali - بنگالی","Bosnian - بوسنیایی","Bulgarian - بلغاری","Catalan - کاتالان","Cebuano - سبوانو","Chinese (Simplified) - چینی ساده","Chinese (Traditional) - چینی متعارف","Corsican - کورسی","Croatian - کروات","Czech - چکی","Danish - دانمارکی","Dutch - هلندی","Esperanto - اسپرانتو","Estonian - استونیایی","Finnish - فنلاندی","Frisian - فریسیان","Galician - گالیسی","Georgian - گرجی","Greek - یونانی","Gujarati - گجراتی","Haitian Creole - کریول هائیتی","Hausa - هوسا","Hawaiian - هاوایی","Hebrew - عبری","Hindi - هندی","Hmong - همونگ","Hungarian - مجارستانی","Icelandic - ایسلندی","Igbo - ایگبو","Indonesian - اندونزیایی","Irish - ایرلندی","Japanese - ژاپنی","Javanese - جاوایی","Kannada - کانادایی","Kazakh - قزاقی","Khmer - خمر","Korean - کره ای","Kurdish - کردی","Kyrgyz - قرقیزستانی","Lao - لائو","Latin - لاتین","Latvian - لتونی","Lithuanian - لیتوانیایی","Luxembourgish - لوگزامبورگ","Macedonian - مقدونی","Malagasy - ماداگاسکار","Malay - مالایی","Malayalam - مالایی","Maltese - مالتی","Maori - موری","Marathi - مراتی","Mongolian - مغولی","Myanmar (Burmese) - میانمار (برمه ای)","Nepali - نپالی","Norwegian - نروژی","Nyanja (Chichewa) - نایانا","Pashto - پشتو","Polish - لهستانی","Punjabi - پنجابی","Romanian - رومانیایی","Samoan - ساموانی","Scots Gaelic - اسکاتلندی گالیسی","Serbian - صربی","Sesotho - سستو","Shona - شونا","Sindhi - سندی","Sinhala (Sinhalese) - سینهالی","Slovak - اسلواکی","Slovenian - اسلووینیایی","Somali - سومالی","Sundanese - ساندانیز","Swahili - سواحیلی","Tagalog (Filipino) - تاگالوگ (فیلیپینی)","Tajik - تاجیکستانی","Tamil - تامیل","Telugu - تلوگو","Thai - تایلندی","Ukrainian - اوکراینی","Urdu - اردو","Uzbek - ازبک","Vietnamese - ویتنامی","Welsh - ولزی","Xhosa - خواجه","Yiddish - ییدیش","Yoruba - یوروبا","Zulu - زولو زبان"};
    /**
     * Codes in langNames order; e.g. index 2 is "de" for German.
     */
    final String[] langCodes= {"en","fa","de","fr","ru","es","it","ar","tr","sv","pt","af","sq","am","hy","az","eu","be","bn","bs","bg","ca","ceb","zh-CN","zh-TW","co","hr","cs","da","nl","eo","et","fi","fy","gl","ka","el","gu","ht","ha","haw","iw","hi","hmn","hu","is","ig","id","ga","ja","jw","kn","kk","km","ko","ku","ky","lo","la","lv","lt","lb","mk","mg","ms","ml","mt","mi","mr","mn","my","ne","no","ny","ps","pl","pa","ro","sm","gd","sr","st","sn","sd","si","sk","sl","so","su","sw","tl","tg","ta","te","th","uk","ur","uz","vi","cy","xh","yi","yo","zu"};
    /**
     * Codes in langNames2 order. They differ from langCodes only in the swapped first two entries,
     * which SwitchLang depends on.
     */
    final String[] langCodes2= {"fa","en","de","fr","ru","es","it","ar","tr","sv","pt","af","sq","am","hy","az","eu","be","bn","bs","bg","ca","ceb","zh-CN","zh-TW","co","hr","cs","da","nl","eo","et","fi","fy","gl","ka","el","gu","ht","ha","haw","iw","hi","hmn","hu","is","ig","id","ga","ja","jw","kn","kk","km","ko","ku","ky","lo","la","lv","lt","lb","mk","mg","ms","ml","mt","mi","mr","mn","my","ne","no","ny","ps","pl","pa","ro","sm","gd","sr","st","sn","sd","si","sk","sl","so","su","sw","tl","tg","ta","te","th","uk","ur","uz","vi","cy","xh","yi","yo","zu"};

    /**
     * Each of the three navigation items opens its own activity and returns true to mark the item
     * as handled; any other id returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_conversation: {
                    Intent i = new Intent(getApplicationContext(), ConversationActivity.class);
                    startActivity(i);
                    return true;
                }
                case R.id.navigation_article:
                {
                    Intent i = new Intent(getApplicationContext(), ArticleActivity.class);
                    startActivity(i);
                    return true;
                }
                case R.id.navigation_book: {
                    Intent i = new Intent(getApplicationContext(), BookActivity.class);
                    startActivity(i);
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Wires up navigation, resolves the device id, sets up the two language spinners and restores
     * the cached banner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.mTextMessage = findViewById(R.id.transtext);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Replaces the action bar title with a custom layout; this needs the theme to provide an
        // action bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.myactionbar);

        // Any exception while reading the serial falls back to the "unknown" placeholder.
        try{
            DeviceID=Build.SERIAL;
        } catch (Exception ex) {
            DeviceID = "unknown";
        }


        // When the serial is a placeholder value, the id cached in the "deviceid" file is used
        // instead. readFile returns its "#" literal when the file cannot be read; then a new id is
        // requested and saved asynchronously, so DeviceID keeps the placeholder until that reply
        // arrives.
        if (DeviceID.contains("unknown") || (DeviceID.contains("0123456789ABCDEF"))) {
            String fileval=readFile("deviceid");
            if (fileval=="#") {
                GetDeviceId();
            }
            else
            {
                DeviceID=fileval;
            }
        }

        TextView transtext=findViewById(R.id.transtext);
        // Lets a long translation scroll inside the TextView.
        transtext.setMovementMethod(new ScrollingMovementMethod());

        ImageView playicon=findViewById(R.id.playicon);
        playicon.setImageDrawable(getResources().getDrawable(R.drawable.voice));

        ImageView clean=findViewById(R.id.clear);
        clean.setImageDrawable(getResources().getDrawable(R.drawable.clear));

        ImageView history=findViewById(R.id.history);
        history.setImageDrawable(getResources().getDrawable(R.drawable.history));

        ImageView switchbtn=findViewById(R.id.switchicon);
        switchbtn.setImageDrawable(getResources().getDrawable(R.drawable.switch_icons));

        Spinner spinnerFrom = findViewById(R.id.fromspinner);
        Spinner spinnerTo = findViewById(R.id.tospinner);


        // Each adapter shows one name list, and a selected position is used directly as the index
        // into the matching code array.
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, langNames);
        ArrayAdapter<String> adapter2=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, langNames2);
        spinnerFrom.setAdapter(adapter);
        spinnerTo.setAdapter(adapter2);
        spinnerFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes langCodes; e.g. position 2 (German) gives "de".
                FromLanguage=langCodes[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Indexes langCodes2 because the target list uses the swapped order; e.g. position
                // 0 gives "fa".
                ToLanguage=langCodes2[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        // Restores the banner saved by parseJson. With no saved file the view is hidden; otherwise
        // Picasso loads the saved image address, and bannerLink is restored so a tap works before
        // any translation.
        String fileval=readFile("banner");
        ImageView btn=findViewById(R.id.banner);

        if (fileval=="#") {
            btn.setVisibility(View.INVISIBLE);
        }
        else {
            btn.setVisibility(View.VISIBLE);
            Picasso.get().load(fileval).into(btn);
            bannerLink=readFile("bannerlink");
        }


    }

    /**
     * Shows a modal alert with the given text and a single button that only closes it.
     */
    public void showMessage(String text)
    {
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle("هشدار")
                .setMessage(text)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Click handler for translating. The play icon is hidden first, so it reappears only after a
     * successful reply that involves English.
     */
    public void Translate(View view) throws IOException {

        this.mTextMessage = findViewById(R.id.transtext);
        ImageView btn=findViewById(R.id.playicon);
        btn.setVisibility(View.INVISIBLE);

        // view can be null when this is called from code; otherwise its window token is used to
        // hide the keyboard.
        if (view!=null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        EditText editText = findViewById(R.id.editText);

        String text=editText.getText().toString();
        // Checks run in order and only the first failure is shown. For example, empty text with
        // the same source and target reports the same-language message, not the empty-text one.
        if (FromLanguage==ToLanguage)
            showMessage("زبان مبدا و مقصد یکسان است!");
        else if (text.length()==0)
            showMessage("درج متن الزامی است.");
        else if (text.length()>1000)
            showMessage("طول متن نباید بیش از 1000 کاراکتر باشد.");
        else if (!InternetConnected()) {
            showMessage(getString(R.string.disconnect));
        }
        else {
            // The dialog stays open until the success or error callback in TranslateNow dismisses
            // it.
            dialog = ProgressDialog.show(this, "", "در حال دریافت اطلاعات...", true);
            TranslateNow(text);
        }

    }

    /**
     * Creates the shared queue lazily on the first call, using the application context so the
     * queue does not keep an activity alive. Later calls return that same queue whatever context
     * they pass.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

//checking Internet Connection
    public boolean InternetConnected() {
        // Returns true only if the mobile or the Wi-Fi network reports CONNECTED; no other network
        // type is checked.
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
            return true;
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED;
    }

//translate process
    public void TranslateNow(String text) {
        // Rewrites the text into a form carried as the q parameter. For example, "a-b c+d" becomes
        // "a_b c+d", then "a_b-c+d", then "a_b-c%2Bd". Characters not listed are left unchanged.
        RequestQueue queue = getRequestQueue(this);
        // Existing hyphens become underscores before other characters are turned into hyphens, so
        // every hyphen in the result stands for a newline, space, %, #, < or &.
        String encoded=text.replace("-","_");
        encoded=encoded.replace("\n","-");
        encoded=encoded.replace(" ","-");
        encoded=encoded.replace("%","-");
        encoded=encoded.replace("#","-");
        encoded=encoded.replace("<","-");
        encoded=encoded.replace("&","-");
        encoded=encoded.replace("+","%2B");

        // ApiKey and DeviceID go in as path segments; the language codes and the encoded text go
        // in as query parameters.
        String url ="http://translator.example/Native/"+ ApiKey +"/"+ DeviceID +"/translate?from="+FromLanguage+"&to="+ToLanguage+"&q="+encoded;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The play icon appears only when one side of the pair is English;
                        // GetVoice later fetches the clip using the voice value parsed from this
                        // reply.
                        if (FromLanguage=="en" || ToLanguage=="en") {
                            ImageView btn=findViewById(R.id.playicon);
                            btn.setVisibility(View.VISIBLE);
                        }
                        parseJson(response);
                        dialog.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure, an error text replaces the result and the dialog
                // is closed.
                mTextMessage.setText("خطا در دریافت اطلاعات.");
                dialog.dismiss();
            }
        });
        queue.add(stringRequest);
    }

//Parsing Json (translation, banner, banner link, voice file link)
    public void parseJson(String jsonString)
    {
        // Expects an object with a "Translate" array and reads Result, Voice, Banner, BannerLink
        // and HasError from each element. A malformed element is skipped, but fields it set before
        // the failing key keep their new values. Later elements overwrite earlier ones, so the
        // last complete element decides the result. If the top-level parse or the array lookup
        // fails, the result view shows the error text.
        try {
            JSONObject data = new JSONObject(jsonString);
            String err="";
            JSONArray arr = data.getJSONArray("Translate");
            String res="";
            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject obj = arr.getJSONObject(i);
                    String result = obj.getString("Result");
                    voice = obj.getString("Voice");
                    banner = obj.getString("Banner");
                    bannerLink = obj.getString("BannerLink");
                    err = obj.getString("HasError");
                    res = result;
                }catch (JSONException e){ }
            }
                // When HasError is "true", res holds a message that is passed as the "pm" extra to
                // UserActivity, and the result view is left unchanged.
                if ("true".equals(err)) {
                        Intent i = new Intent(getApplicationContext(), UserActivity.class);
                        i.putExtra("pm", res);
                        startActivity(i);
                }
                else {
                    // A result containing the "selftranslate:" marker is treated as an address.
                    // The marker is removed and the rest opens in WebActivity, while the result
                    // view is cleared and the play icon hidden.
                    if (res.contains("selftranslate:")) {

                        mTextMessage.setText("");
                        Intent i = new Intent(getApplicationContext(), WebActivity.class);
                        res = res.replace("selftranslate:", "");
                        i.putExtra("URL", res);
                        startActivity(i);
                        ImageView playicon = findViewById(R.id.playicon);
                        playicon.setVisibility(View.INVISIBLE);
                    }
                    else {
                        mTextMessage.setText(res);
                    }
                }
            // Banner handling runs after either branch. "#" hides the view; any other value loads
            // the image and saves both banner and link so onCreate can restore them on the next
            // launch.
            ImageView i = findViewById(R.id.banner);
            if ("#".equals(banner)) {
                i.setVisibility(View.INVISIBLE);
            }
            else {

                i.setVisibility(View.VISIBLE);
                Picasso.get().load(banner).into(i);
                saveFile("banner",banner);
                saveFile("bannerlink",bannerLink);
            }
        }
        catch (JSONException j){ mTextMessage.setText("خطا در دریافت اطلاعات."); }
    }

//get text voice file from server and play it
    public void GetVoice(View view) throws IOException {

        // Asks the server for the clip named by voice. The response body is used directly as the
        // MediaPlayer data source, and playback starts once asynchronous preparation finishes.
        if (!InternetConnected()) {
            showMessage(getString(R.string.disconnect));
            }
        else{
            RequestQueue queue = getRequestQueue(this);
            String url ="http://translator.example/Native/"+ ApiKey +"/"+ DeviceID +"/voice?file="+voice;

            dialog = ProgressDialog.show(this, "", "در حال دریافت اطلاعات...", true);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // Releases the previous player first, so only the newest clip
                                // plays.
                                if (mediaPlayer != null) mediaPlayer.release();
                                mediaPlayer=new MediaPlayer();
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setDataSource(response);
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mp.start();
                                    }
                                });
                                // prepareAsync keeps the main thread free and start happens in
                                // onPrepared. Any exception during setup is swallowed, and the
                                // dialog is still dismissed.
                                mediaPlayer.prepareAsync();
                            }catch (Exception ex){}
                            dialog.dismiss();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only closes the dialog; no message is shown.
                    dialog.dismiss();
                }
            });
            queue.add(stringRequest);
        }
    }

//clear text
    public void GetClear(View view) throws IOException {
        // Clears only the input; the last translation stays on screen.
        EditText editText = findViewById(R.id.editText);
        editText.setText("");
    }

//banner click
    public void OpenBanner(View view) throws IOException {
        // An "openapp:" link has the form "openapp:uri#package". After the prefix is removed it is
        // split on "#", so "openapp:A#B" gives the URI "A" and the package "B".
        if (InternetConnected()) {
            if (bannerLink.contains("openapp:")) {
                String[] arr=bannerLink.replace("openapp:","").split("#");
                Uri uri = Uri.parse(arr[0]);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(arr[1]);
                // The named package is tried first; if it has no matching activity, the same URI
                // is opened with any app that accepts it.
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arr[0])));
                }
            }
            else {
                // Other links open in WebActivity, but only when they contain no "#", so the "#"
                // placeholder does nothing.
                Intent i = new Intent(getApplicationContext(), WebActivity.class);
                i.putExtra("URL", bannerLink);
                if (!bannerLink.contains("#"))
                    startActivity(i);
            }
        }
        else {
            showMessage(getString(R.string.disconnect));
        }
    }


//copy translation to clipboard
    public void CopyText(View view) throws IOException {
        // Copies the current translation text under the clip label "title" and confirms with a
        // long toast.
        this.mTextMessage = findViewById(R.id.transtext);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("title", mTextMessage.getText());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "متن ترجمه کپی شد.", Toast.LENGTH_LONG).show();
        }

//get device id
    public void GetDeviceId()
    {
        // Runs only when a network is connected, and sends the placeholder id in the path. The
        // response body becomes DeviceID and is saved to "deviceid" so later launches read it; on
        // failure nothing is saved, and the request is made again on the next launch.
        if (InternetConnected()) {
            RequestQueue queue = getRequestQueue(this);
            String url = "http://translator.example/Native/" + ApiKey + "/unknown0123456789ABCDEF/deviceid";
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            DeviceID = response;
                            saveFile("deviceid", DeviceID);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            queue.add(stringRequest);
        }
    }

//method for saving configuration in android local storage
    public String saveFile(String fileName, String data)
    {
        // Overwrites the private file with the data's bytes in the default charset. It returns
        // "OK" or the exception message; the callers in this class ignore that result.
        String result="OK";

        try {
            FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(data.getBytes());

            fos.close();
        } catch (Exception ex) {
            result = ex.getMessage();
        }



        return result;
    }

//method for reading saved configuration in android local storage
    public String readFile(String filePath){
        // Joins the lines without separators, so newlines are dropped. Any failure, including a
        // missing file, returns "#", which callers treat as the not-present marker.
        try {
            FileInputStream fis = openFileInput(filePath);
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

    public void SwitchLang(View view) {

        // Swaps the two selections. Because the lists differ only in their first two entries, a
        // position in one list maps to the other by swapping 0 and 1. For example, from=0
        // (English) and to=0 (Persian) both map to 1, so the source becomes Persian, the target
        // becomes English, FromLanguage="fa" and ToLanguage="en".
        try {
            Spinner spinnerFrom = findViewById(R.id.fromspinner);
            Spinner spinnerTo = findViewById(R.id.tospinner);

            int from = spinnerFrom.getSelectedItemPosition();
            int to = spinnerTo.getSelectedItemPosition();

            //the two lists have their first two entries in swapped order
            if (from == 0) from = 1; else if (from == 1) from = 0;
            if (to == 0) to = 1; else if (to == 1) to = 0;

            spinnerFrom.setSelection(to);
            spinnerTo.setSelection(from);
            // The codes are set directly as well, so they match the new selection without waiting
            // for the spinner listeners.
            FromLanguage=langCodes[to];
            ToLanguage=langCodes2[from];
        }
        catch (Exception err){}

    }

    public void GetHistory(View view) {
        // Opens HistoryActivity without passing any extras.
        Intent i = new Intent(getApplicationContext(), HistoryActivity.class);
        startActivity(i);
    }

}
