/*
 * Binds MainMenu entries to rows built from item_home: the name and day go into two text views and
 * the entry's image resource goes into an image view. Each new row stores a ViewHolder holding its
 * three views in its tag. Binding a recycled row therefore skips the lookups and only overwrites
 * the values.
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

public class HomeAdapter extends ArrayAdapter<MainMenu> {
    Context mContext;
    List<MainMenu> items = new ArrayList<>();

    public HomeAdapter(Context context, int textViewResourceId,
                       List<MainMenu> objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        // The list kept here is the same one ArrayAdapter counts, so any position getView receives
        // is a valid index into it.
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout params declared on the root of item_home are not
            // applied when inflating.
            convertView = vi.inflate(R.layout.item_home, null);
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
