/*
 * Reuses ArticleActivity's fetch-and-show flow for books. The instance initializer swaps the
 * layout and the page that is requested, and parseJson reads the "Books" array into book items for
 * MyBookAdapter.
 */
package com.QuaneVex.QuaneVex;

import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the server's books as ArticleActivity lists the articles.
 */
public class BookActivity extends ArticleActivity {
    {
        // Instance initializers run after the superclass's field initializers and before onCreate,
        // so these values replace ArticleActivity's defaults in time.
        layout = R.layout.activity_book;
        page = "book";
    }

    @Override
    public ListAdapter parseJson(JSONObject data) throws JSONException {
        JSONArray jArray = data.getJSONArray("Books");
        List<book> bookList = new ArrayList<book>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject oneObject = jArray.getJSONObject(i);
            bookList.add(new book(oneObject.getString("Title"), oneObject.getString("Summary"), oneObject.getString("Pic")));
        }
        return new MyBookAdapter(this, R.layout.custom_list, bookList);
    }
}
