/*
 * Maps each wallpaper to a grid cell: the cell gets the wallpaper's name, and its thumbnail URL
 * goes to the shared ImageLoader. While a footer is set, one extra position follows the
 * wallpapers. That position has its own view type and is disabled, so it is never bound as a
 * wallpaper and cannot be clicked. Setting or removing the footer calls notifyDataSetChanged, so
 * the grid picks up the changed count.
 */
package com.gardedor.wallpapers_waluniv1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid adapter over the fragment's own wallpaper list; while a footer view is set it is the last
 * cell, and it cannot be tapped.
 */
public class WallPaperAdapter_waluniv1 extends ArrayAdapter<Wallpaper_waluniv1> {
    private View footerView_waluniv1;

    public WallPaperAdapter_waluniv1(Context context, ArrayList<Wallpaper_waluniv1> wallpapers) {
        super(context, R.layout.list_item_waluniv1, wallpapers);
    }

    public void setFooterView_waluniv1(View footer) {
        footerView_waluniv1 = footer;
        notifyDataSetChanged();
    }

    public void RemoveFooterView_waluniv1() {
        footerView_waluniv1 = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 10 wallpapers and a footer, this gives 11, and the footer sits at position 10, the
        // first index past the list.
        return super.getCount() + (footerView_waluniv1 == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the footer position reaches IGNORE_ITEM_VIEW_TYPE, which keeps it out of the
        // recycler pool of type 0 cells.
        return position < super.getCount() ? 0 : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This position exists only while a footer is set, because getCount adds it only then.
        if (position == super.getCount()) {
            return footerView_waluniv1;
        }
        View cell = convertView;
        // The grid may hand back the footer as a view to reuse.
        if (cell == null || cell.findViewById(R.id.name_waluniv1) == null) {
            cell = LayoutInflater.from(getContext()).inflate(R.layout.list_item_waluniv1, parent, false);
        }
        Wallpaper_waluniv1 wallpaper = getItem(position);
        ((TextView) cell.findViewById(R.id.name_waluniv1)).setText(wallpaper.getName_waluniv1());
        ImageLoader.getInstance().displayImage(wallpaper.getThumburl_waluniv1(), (ImageView) cell.findViewById(R.id.griditem_waluniv1));
        return cell;
    }
}
