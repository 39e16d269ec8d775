/*
 * Turns a list of MainMenu entries into rows inflated from item_daily, each showing the entry's
 * name, its day text and an image set from its resource id. A row's child views are looked up once
 * and kept in a ViewHolder stored as the row's tag. Whenever the list hands back a recycled row,
 * that holder is reused.
 */
package com.belralix.iq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralix.iq.R;
import com.belralix.iq.model.MainMenu;

import java.util.ArrayList;
import java.util.List;

public class DailyAdapter extends ArrayAdapter<MainMenu> {
    Context mContext;
    /**
     * Always replaced by the constructor's list, which is the same object given to ArrayAdapter,
     * so positions used here match the count the base class reports.
     */
    List<MainMenu> items = new ArrayList<>();

    public DailyAdapter(Context context, int textViewResourceId,
                        List<MainMenu> objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row pays for inflation and view lookups; a recycled row already carries its
        // holder in its tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_daily, null);
            viewHolder = new ViewHolder();

            viewHolder.txtName = convertView
                    .findViewById(R.id.txtName);
            viewHolder.txtBirthday = convertView
                    .findViewById(R.id.txtBirthday);
            viewHolder.imgAva = convertView
                    .findViewById(R.id.imgAva);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MainMenu person = items.get(position);

        viewHolder.txtName.setText(person.getName());
        viewHolder.txtBirthday.setText(person.getDay());
        viewHolder.imgAva.setImageResource(person.getImg());

        return convertView;
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtBirthday;
        ImageView imgAva;
    }
}
