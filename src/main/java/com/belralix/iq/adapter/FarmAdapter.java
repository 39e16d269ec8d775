/*
 * Shows a list of drawable resource ids, one per row inflated from item_farm, with each image
 * sized to a square one sixth of itemSize. The size is set once when a row is created. A
 * ViewHolder in the row's tag gives recycled rows their image view back, so they skip the lookup
 * and the sizing.
 */
package com.belralix.iq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belralix.iq.R;

import java.util.ArrayList;

public class FarmAdapter extends ArrayAdapter<Integer> {
    Context context;
    ArrayList<Integer> items;
    /**
     * A length in pixels; integer division gives each side, so 725 yields images of 120 by 120.
     */
    int itemSize;

    public FarmAdapter(Context context, int resource, ArrayList<Integer> items, int itemSize) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        this.itemSize = itemSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_farm, null);
            viewHolder = new ViewHolder();
            viewHolder.img = convertView.findViewById(R.id.imageView4);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    itemSize / 6, itemSize / 6);
            viewHolder.img.setLayoutParams(params);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each entry is used directly as a drawable id, overwriting whatever a recycled row showed
        // before.
        viewHolder.img.setImageResource(items.get(position));;
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
    }
}
