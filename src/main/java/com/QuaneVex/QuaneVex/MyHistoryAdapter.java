/*
 * Binds history entries to rows of the given layout. HistoryActivity builds a new instance of this
 * adapter on each parse. getView inflates a fresh row on every call and fills textViewName and
 * textViewTeam, so the layout must contain both ids.
 */
package com.QuaneVex.QuaneVex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each history entry's query above its result.
 */
public class MyHistoryAdapter extends ArrayAdapter<history> {
    Context context;
    int resource;
    /**
     * The same list given to ArrayAdapter, so getCount, which HistoryActivity reads as
     * historyItems, matches its size.
     */
    List<history> historyList;

    public MyHistoryAdapter(@NonNull Context context, int resource, @NonNull List<history> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.historyList = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(resource, null, false);
        TextView query = view.findViewById(R.id.textViewName);
        TextView result = view.findViewById(R.id.textViewTeam);
        history h = historyList.get(position);
        query.setText(h.getQuery());
        result.setText(h.getResult());

        return view;
    }
}
