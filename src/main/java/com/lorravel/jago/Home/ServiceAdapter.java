/*
 * Builds one card per list position for an AdapterView, each card holding an image loaded from the
 * icons entry at that position above a bold text label from the services entry at the same
 * position. The two lists are read by the same index, so services needs at least as many entries
 * as icons, whose size alone sets the count.
 */
package com.lorravel.jago.Home;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class ServiceAdapter extends BaseAdapter {

    private ArrayList<String> icons;
    private ArrayList<String> services;
    private Context context;
    /**
     * Both LayoutParams fields are replaced on each getView call, so they only ever hold the ones
     * made for the latest card.
     */
    LinearLayout.LayoutParams params ;
    LinearLayout.LayoutParams layoutparams;

    public ServiceAdapter(Context context, ArrayList<String> icons,ArrayList<String> services) {
    this.context=context;
    this.icons = icons;
    this.services= services;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardView card = new CardView(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        //txt
        layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.gravity =   Gravity.CENTER;
        layoutparams.setMargins(8,8,8,8);
        TextView textView = new TextView(context);
        textView.setText(services.get(position));
        textView.setLayoutParams(layoutparams);
        Typeface font1 = TypefaceUtils.load(context.getResources().getAssets(),"font/montserrat_reg.ttf");
        textView.setTypeface(font1, Typeface.BOLD);

        //img
        ImageView icon = new ImageView(context);
        Picasso.with(context).load(icons.get(position)).into(icon);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
              // The 160 by 160 size, in pixels, is copied from the AbsListView params into the
              // LinearLayout params, which then take centre gravity and 8-pixel margins.
              params = new LinearLayout.LayoutParams(new AbsListView.LayoutParams(160,160));
        params.gravity =Gravity.CENTER;
        params.setMargins(8,8,8,8);
        icon.setLayoutParams(params);

        card.addView(linearLayout);
        // Vertical orientation plus this add order puts the image above the label.
        linearLayout.addView(icon);
        linearLayout.addView(textView);
        return card;
    }
}
