package com.QuaneVex.QuaneVex;

/**
 * One item of the server's list, shown with its picture.
 */
public class book {
    String title, summary, pic;

    public book(String title, String summary, String pic) {
        this.title = title;
        this.summary = summary;
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getPic() {
        return pic;
    }
}
