/*
 * Fills item_single rows from SingleTest entries with name, category and mode text, three images
 * loaded through Picasso from resource ids, and a progress bar. The bar's value depends on the
 * entry's mode, compared without case against three string resources, and on which of four cup
 * drawables the entry holds. Each mode covers a band of 33 points, and the cup picks the band's
 * low end or a step of 11, 22 or 33 above it. A ViewHolder in the row's tag lets recycled rows
 * skip the view lookups.
 */
package com.belralix.iq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belralix.iq.R;
import com.belralix.iq.model.SingleTest;

import java.util.ArrayList;

public class SingleAdapter extends ArrayAdapter<SingleTest> {
    private Context context;
    /**
     * The same list handed to ArrayAdapter, so the position given to getView indexes the entries
     * the base class counts.
     */
    private ArrayList<SingleTest> items;

    public SingleAdapter(Context context, int textViewResourceId,
                         ArrayList<SingleTest> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_single, null);
            viewHolder = new ViewHolder();

            viewHolder.txtName = convertView.findViewById(R.id.txtnName);
            viewHolder.txtMode = convertView.findViewById(R.id.txtMode);
            viewHolder.txtCategory = convertView.findViewById(R.id.txtCategory);
            viewHolder.img = convertView.findViewById(R.id.img);
            viewHolder.imCup = convertView.findViewById(R.id.imCup);
            viewHolder.imAward = convertView.findViewById(R.id.imAward);
            viewHolder.progressBar = convertView.findViewById(R.id.proPercent);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SingleTest person = items.get(position);

        viewHolder.txtName.setText(person.getName());
        viewHolder.txtCategory.setText(person.getCategory());
        viewHolder.txtMode.setText(person.getMode());
        // Picasso's load of a resource id rejects zero, so getImg, getImCup and getImAward must
        // each return a real drawable id.
        Picasso.with(context).load(person.getImg()).into(viewHolder.img);
        Picasso.with(context).load(person.getImCup()).into(viewHolder.imCup);
        Picasso.with(context).load(person.getImAward()).into(viewHolder.imAward);
        // getMode must not be null, since equalsIgnoreCase is called on it; the first resource
        // string that matches decides the band.
        if (person.getMode().equalsIgnoreCase(context.getString(R.string.lever_base))) {
            // Base band: ic_brain_none gives 0, ic_brain_dong 11, ic_brain_bac 22 and
            // ic_brain_vang 33.
            if (person.getImCup() == R.drawable.ic_brain_dong)
                viewHolder.progressBar.setProgress(11);
            else if (person.getImCup() == R.drawable.ic_brain_bac)
                viewHolder.progressBar.setProgress(22);
            else if (person.getImCup() == R.drawable.ic_brain_vang)
                viewHolder.progressBar.setProgress(33);
            else if (person.getImCup() == R.drawable.ic_brain_none)
                viewHolder.progressBar.setProgress(0);
        } else if (person.getMode().equalsIgnoreCase(context.getString(R.string.lever_master))) {
            // The master band starts at 33, where the base band ends; for example, a master entry
            // with ic_brain_bac gets 55.
            if (person.getImCup() == R.drawable.ic_brain_dong)
                viewHolder.progressBar.setProgress(44);
            else if (person.getImCup() == R.drawable.ic_brain_bac)
                viewHolder.progressBar.setProgress(55);
            else if (person.getImCup() == R.drawable.ic_brain_vang)
                viewHolder.progressBar.setProgress(66);
            else if (person.getImCup() == R.drawable.ic_brain_none)
                viewHolder.progressBar.setProgress(33);
        } else if (person.getMode().equalsIgnoreCase(context.getString(R.string.lever_genius))) {
            // The genius band runs from 66 with ic_brain_none up to 99 with ic_brain_vang.
            if (person.getImCup() == R.drawable.ic_brain_dong)
                viewHolder.progressBar.setProgress(77);
            else if (person.getImCup() == R.drawable.ic_brain_bac)
                viewHolder.progressBar.setProgress(88);
            else if (person.getImCup() == R.drawable.ic_brain_vang)
                viewHolder.progressBar.setProgress(99);
            else if (person.getImCup() == R.drawable.ic_brain_none)
                viewHolder.progressBar.setProgress(66);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtMode;
        TextView txtCategory;
        ImageView img;
        ImageView imCup;
        ImageView imAward;
        ProgressBar progressBar;
    }
}
