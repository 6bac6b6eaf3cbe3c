package com.QuaneVex.QuaneVex;

/**
 * One book of the server's list: an item like an article, shown by MyBookAdapter.
 */
public class book extends article {
    public book(String title, String summary, String pic) {
        super(title, summary, pic);
    }
}
