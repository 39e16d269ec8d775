package com.belralix.iq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.belralix.iq.R;

import java.util.ArrayList;

/**
 * Shows a list of drawable resource ids as images, one row each, loaded through Picasso.
 */
public class AwakeAdapter extends ArrayAdapter<Integer> {
    Context context;
    ViewHolder viewHolder = null;
    ArrayList<Integer> items;

    public AwakeAdapter(Context context, int resource,
                        ArrayList<Integer> items) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. The holder is built only when a view is first inflated, then read
        // back from the tag, so findViewById runs once per view.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_awake, null);
            viewHolder = new ViewHolder();
            viewHolder.img = convertView.findViewById(R.id.imageView4);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An entry of zero means no image. No load is started for it, since zero is never a valid
        // resource id; a recycled view drops its old image and any load still pending for it.
        if (items.get(position) != 0) {
            Picasso.with(context).load(items.get(position)).into(viewHolder.img);
        } else {
            Picasso.with(context).cancelRequest(viewHolder.img);
            viewHolder.img.setImageDrawable(null);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView img;

    }
}
