/*
 * Binds article items to rows of the given layout resource. Each getView call inflates a new row,
 * sets textViewName to the title and textViewTeam to the summary, and starts a Picasso load of the
 * picture URL into imageView, so the layout needs all three ids.
 */
package com.QuaneVex.QuaneVex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class MyListAdapter extends ArrayAdapter<article> {
    Context context;
    int resource;
    /**
     * The list passed to ArrayAdapter, indexed by the positions the base class reports.
     */
    List<article> articleList;

    public MyListAdapter(@NonNull Context context, int resource, @NonNull List<article> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.articleList = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(resource, null, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        TextView title = view.findViewById(R.id.textViewName);
        TextView summary = view.findViewById(R.id.textViewTeam);
        article a = articleList.get(position);
        title.setText(a.getTitle());
        summary.setText(a.getSummary());
        // Picasso fills the image asynchronously, after getView has already returned the row.
        Picasso.get().load(a.getPic()).into(imageView);

        return view;
    }
}
