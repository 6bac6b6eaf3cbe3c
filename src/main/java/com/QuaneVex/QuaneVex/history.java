package com.QuaneVex.QuaneVex;

/**
 * One translated query of this device, as the server's "Queries" array gives it.
 */
public class history {
    String id, date, from, to, query, result;

    public history(String id, String date, String from, String to, String query, String result) {
        this.id = id;
        this.date = date;
        this.from = from;
        this.to = to;
        this.query = query;
        this.result = result;
    }

    public String getQuery() {
        return query;
    }

    public String getResult() {
        return result;
    }
}
