/*
 * Supplies city rows for a spinner, using one row layout for both the closed selection and the
 * open dropdown. Each row shows the city name in black and its seal image, fetched with Picasso
 * when a URL is present. Items, count and ids are read from the list passed to the constructor,
 * which is also handed to the ArrayAdapter base.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.City;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CitiesSpinnerAdapter extends ArrayAdapter<City> {
    
    private Context mContext;
    private List<City> mObjects;

    public CitiesSpinnerAdapter(@NonNull Context context, List<City> objects) {
        super(context, R.layout.item_spinner_city, objects);
        this.mContext = context;
        this.mObjects = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_city, parent, false);
        }
        
        City city = getItem(position);
        TextView tv_name = (TextView) v.findViewById(R.id.title);
        tv_name.setText(city.getName());
        // Black is forced here, and since getView delegates to this method the closed spinner
        // shows black text too.
        tv_name.setTextColor(mContext.getResources().getColor(android.R.color.black));
        ImageView iv_icon = (ImageView) v.findViewById(R.id.icon);
        // With a null or empty seal URL the placeholder is set directly, so a recycled row does
        // not keep the previous city's seal.
        if (city.getSeal_url() != null && !city.getSeal_url().isEmpty()) {
            // Requests are tagged with the context, so Picasso can pause or cancel all of that
            // screen's loads together.
            Picasso.with(mContext)
                    .load(city.getSeal_url())
                    .placeholder(R.drawable.square_placeholder)
                    .error(R.drawable.square_placeholder)
                    .tag(mContext)
                    .into(iv_icon);
        } else {
            iv_icon.setImageResource(R.drawable.square_placeholder);
        }
        
        return v;
    }

    @Nullable
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Delegating keeps both views identical, and recycling works across them because both
        // inflate the same layout.
        return this.getDropDownView(position, convertView, parent);
    }
    
    @Override
    public City getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the City, not from the position.
        return mObjects.get(position).getId();
    }
}
