/*
 * Feeds a grid with one square image cell per ImageListingModel, loading each model's sample_photo
 * through Glide. The constructor subtracts 30 dp of padding from the screen width, and getView
 * sizes every cell and image to half of the result. Views are reused through an ImageHolder kept
 * as the view's tag.
 */
package com.rentazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.rentazo.R;
import com.rentazo.model.ImageListingModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter {
    Context context;
    ArrayList<ImageListingModel> list = new ArrayList<>();
    LayoutInflater inflater;
    ImageHolder holder;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    int width, height;

    public ImageListAdapter(Context context, ArrayList<ImageListingModel> list, int Swidth,
                            int Sheight) {
        this.context = context;
        this.list = list;
        final float scale = context.getResources().getDisplayMetrics().density;
        // 30 dp in pixels, rounded: at density 2.0 this is 60, so a 1080 px wide screen gives
        // width 1020 and 510 px cells.
        int padding_in_px = (int) (30 * scale + 0.5f);
        width = Swidth - padding_in_px;
        height = Sheight - padding_in_px;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();

        // The loader's default configuration is initialised each time an adapter is constructed.
        imageLoader = ImageLoader.getInstance();

        ImageLoaderConfiguration config = ImageLoaderConfiguration
                .createDefault(context);
        imageLoader.init(config);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId both return the position, not the model, so callers read the list
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only newly inflated views get their size set and a holder attached; recycled views
        // already carry both in their tag.
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = inflater.inflate(R.layout.layout_image_item, null);
            holder.imgMain = (ImageView) convertView
                    .findViewById(R.id.imgMain);
            holder.relativeMain = (RelativeLayout) convertView.findViewById(R.id.relativeMain);
            holder.relativeMain.getLayoutParams().height = width / 2;
            holder.relativeMain.getLayoutParams().width = width / 2;
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        ImageListingModel model = list.get(position);
        // Loads at half the width in both dimensions, matching the square cell.
        Glide.with(context)
                .load(model.sample_photo)
                .override(width / 2, width / 2)
                .into(holder.imgMain);

        return convertView;
    }

    class ImageHolder {

        ImageView imgMain;
        RelativeLayout relativeMain;

    }
}
