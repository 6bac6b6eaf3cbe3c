/*
 * Fetches one list from the server and shows it in a ListView. onCreate applies the layout field
 * and checks for a connection. When online, loadList sends a Volley GET through MainActivity's
 * request queue, and parseJson turns the answer into the list's adapter. Subclasses change only
 * layout, page and parseJson. Being offline at start, or a failed request, shows the disconnect
 * toast instead.
 */
package com.QuaneVex.QuaneVex;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the server's articles with title, summary and picture. BookActivity lists the books the
 * same way, with its own layout, page and parseJson.
 */
public class ArticleActivity extends AppCompatActivity {
    ListView listView;
    /**
     * layout and page are read in onCreate and loadList, so a subclass must set them before
     * onCreate runs, as BookActivity does in its instance initializer.
     */
    int layout = R.layout.activity_article;
    String page = "article";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        // The list is found before loadList, so the response listener, which runs later, has a
        // view to fill.
        listView = findViewById(R.id.listview);
        if (InternetConnected())
            loadList();
        else
            Toast.makeText(getApplicationContext(), getString(R.string.disconnect), Toast.LENGTH_SHORT).show();
    }

    /**
     * True when either mobile or wifi reports CONNECTED. A type the manager does not report gives
     * null and counts as not connected, so a wifi-only device still passes.
     */
    public boolean InternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED ||
                wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    public void loadList() {
        RequestQueue requestQueue = MainActivity.getRequestQueue(this);
        // page picks the call; for example, page "book" gives .../Native/{ApiKey}/{DeviceID}/book.
        // ApiKey and DeviceID are MainActivity's static values at the moment of the call.
        String pageURL = "https://translator-api.example/Native/" + MainActivity.ApiKey + "/" + MainActivity.DeviceID + "/" + page;
        requestQueue.add(new StringRequest(Request.Method.GET, pageURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    listView.setAdapter(parseJson(new JSONObject(s)));
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(), getString(R.string.disconnect), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    public ListAdapter parseJson(JSONObject data) throws JSONException {
        // getJSONArray and getString throw JSONException when a key is missing, so one incomplete
        // item leaves the whole list without an adapter.
        JSONArray jArray = data.getJSONArray("Articles");
        List<article> articleList = new ArrayList<article>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject oneObject = jArray.getJSONObject(i);
            articleList.add(new article(oneObject.getString("Title"), oneObject.getString("Summary"), oneObject.getString("Pic")));
        }
        return new MyListAdapter(this, R.layout.custom_list, articleList);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button acts like back; any other item returns false and is left unhandled here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
