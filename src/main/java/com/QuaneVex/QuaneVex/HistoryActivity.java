/*
 * Shows the query history as a list, fetched 50 rows at a time. onStart runs its loading path only
 * while loadOnline is 1: it shows the cached JSON from the history file at once, then, if online,
 * requests the first page and records the time in the historyTime file. Each response is written
 * to the cache and passed to parseJson, which rebuilds the whole list and sets historyItems to its
 * row count. A scroll listener asks for historyItems plus 50 rows once the last loaded row is in
 * view after scrolling stops. After such a load, parseJson moves the list to the last of the old
 * rows.
 */
package com.QuaneVex.QuaneVex;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {
/**
 * Looked up again in onStart and parseJson. The count of the adapter set on it becomes
 * historyItems.
 */
ListView listView;
    /**
     * historyItems is the number of rows currently shown, and historyLoadSteps is the page size.
     */
    Integer historyItems=0,historyLoadSteps=50;
    private TextView mTextMessage;
    /**
     * Cache file for the last history JSON. localT names the file holding the time of the last
     * online load, in currentTime format.
     */
    String localFile = "history";
    String localT="historyTime";
    /**
     * Set to 0 by the first successful parse, so later onStart calls skip cache and network
     * loading and only reinstall the scroll listener.
     */
    int loadOnline=1;
    /**
     * Becomes false on the first load triggered by scrolling. Until then, parseJson leaves the
     * list at its default position.
     */
    boolean selectFirstItem=true;
    /**
     * Replaced by a new list on every successful parse.
     */
    List<history> historyList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);


    }
    @Override
    protected void onStart(){
        super.onStart();
        if(loadOnline==1) {
            mTextMessage = findViewById(R.id.mTextMessage);
            String dateTimeStamp=readFile(localT);
            String s = readFile(localFile);

        boolean connected = InternetConnected();

        // This is the same interned "#" as readFile's failure value, so a first run stores the
        // current time.
        if(dateTimeStamp=="#") saveFile(localT,currentTime());

            if (s != "#") {
            // n of 0 means no row is selected after this parse.
            parseJson(s,0);
        }

        if (!connected) {
            if (s == "#") {
                Toast.makeText(getApplicationContext(), getString(R.string.disconnect), Toast.LENGTH_SHORT).show();
            }
        } else {
                Toast.makeText(getApplicationContext(), getString(R.string.update), Toast.LENGTH_SHORT).show();
                // Resetting to 0 makes the first request ask for exactly 50 rows.
                historyItems=0;
                loadHistory(historyItems);
                saveFile(localT,currentTime());
            }
        }
        listView=findViewById(R.id.listview);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {
                    // Example: with 50 rows loaded, stopping with row 49 as the last one in view
                    // requests 100 rows.
                    if (listView.getLastVisiblePosition()==(historyItems-1)){
                        if (InternetConnected()) {
                            // Lets parseJson move the list to the last old row after this load.
                            selectFirstItem=false;
                            loadHistory(historyItems);
                        }
                        else
                            Toast.makeText(getApplicationContext(), getString(R.string.disconnect), Toast.LENGTH_SHORT).show();

                    }
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    public boolean InternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED ||
                wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Asks for loadItems plus historyLoadSteps rows in total. items keeps the old count, which the
     * response handler passes to parseJson. Example: loadItems 50 requests items=100 and parses
     * with n 50.
     */
    public void loadHistory(int loadItems) {
        try {
            RequestQueue requestQueue = MainActivity.getRequestQueue(this);
            final int items=loadItems;
            loadItems+=historyLoadSteps;
            String pageURL = "https://translator-api.example/Native/" + MainActivity.ApiKey+"/"+MainActivity.DeviceID+"/history?items="+loadItems;
            StringRequest stringRequest;
            stringRequest = new StringRequest(Request.Method.GET, pageURL,new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Each response overwrites the cache before it is parsed, so the next start
                    // from the cache shows the latest list.
                    saveFile(localFile,s);
                   parseJson(s,items);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(getApplicationContext(), getString(R.string.disconnect), Toast.LENGTH_SHORT).show();
                }
            });
            requestQueue.add(stringRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new list from the Queries elements, skipping any element that lacks one of the six
     * keys, and replaces the adapter. Rows shown before stay only if this response has them.
     * Invalid JSON or a missing array changes nothing, including loadOnline and historyItems.
     */
    public void parseJson(String s,int n) {
        try {
            String date_;
            JSONArray jArray = new JSONObject(s).getJSONArray("Queries");
            historyList= new ArrayList<history>();
            listView=findViewById(R.id.listview);

            for (int i = 0; i < jArray.length(); i++) {
                try {
                    JSONObject oneObject = jArray.getJSONObject(i);
                    String id_ = oneObject.getString("id");
                    date_ = oneObject.getString("date");
                    String from_ = oneObject.getString("from");
                    String to_ = oneObject.getString("to");
                    String query_ = oneObject.getString("query");
                    String result_ = oneObject.getString("result");
                    historyList.add(new history(id_,date_,from_,to_,query_,result_));
                }
                catch (JSONException e) {
                }
            }
            MyHistoryAdapter adapter = new MyHistoryAdapter(HistoryActivity.this, R.layout.custom_history, historyList);
            listView.setAdapter(adapter);
            loadOnline=0;
            // historyItems follows the rows actually parsed, not the count requested, so a short
            // response moves the row that the scroll listener waits for.
            historyItems = listView.getAdapter().getCount();
            if(!selectFirstItem && n>0) {
                        // Row n - 1, the last old row, is selected: row 49 after a step from 50 to
                        // 70 or 100 rows, and the last row if no new rows arrived.
                        listView.setSelection(n - 1);
            }
        } catch (JSONException e) {
        }

    }
    /**
     * Home goes back. Other menu items are left unhandled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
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
     * Overwrites the private file. Returns "OK" or the exception message, which the callers here
     * ignore.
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
     * Joins the lines without separators. Returns "#" if the file is missing or unreadable.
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
    /**
     * True when now plus addHours is after historyTime, or when historyTime cannot be parsed.
     * Example: with addHours -6 and historyTime five hours ago, the result is false.
     */
    public boolean shouldUpdate(String historyTime,int addHours) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, addHours);
        Date date = cal.getTime();
        // Formatting and reparsing cut the adjusted time to whole seconds, the precision of
        // historyTime strings.
        String formatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") .format(date);

        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int ret=0;
        try { ret=dates.parse(formatted).compareTo(dates.parse(historyTime)); }
        catch (Exception e){ return  true;}

        if (ret > 0)
            return true;

        else {
            return false;
        }
    }
    /**
     * Local time in the yyyy-MM-dd HH:mm:ss pattern, which shouldUpdate also parses.
     */
    public String currentTime(){
        Date date = Calendar.getInstance().getTime();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") .format(date);
    }
}
