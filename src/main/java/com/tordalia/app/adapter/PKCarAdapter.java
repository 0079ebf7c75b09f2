/*
 * Backs a vehicle comparison list: each row shows a category strip, a car picture and a licence
 * plate for one PKVehicleBean. getView reuses or inflates a row and caches its child views in a
 * Holder, then bindView styles the row by its position and fills it from the item. The list is
 * replaced through setDataSource, and getData hands out the same list object the adapter reads.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.FindPKVehicleBean;
import com.tordalia.app.bean.FindPKVehicleBean.PKVehicleBean;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * pk车 适配器
 */
public class PKCarAdapter extends BaseAdapter {

    /**
     * Static, so every instance of this adapter shares one image loader and one set of display
     * options.
     */
    protected static ImageLoader  imageLoader = ImageLoader.getInstance();
    /**
     * Shows icon_mycar while an image loads and when the URI is empty, and keeps loaded images in
     * both memory and disk caches.
     */
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_mycar).showImageForEmptyUri(R.drawable.icon_mycar).cacheInMemory().cacheOnDisc()
            .displayer(new RoundedBitmapDisplayer(0)).build();

    private Context   context;
    private LayoutInflater inflater;

    /**
     * The adapter keeps no copy of this list: getCount, getItem and bindView read it directly, and
     * setDataSource swaps in the caller's list object.
     */
    private ArrayList<PKVehicleBean> data = new ArrayList<FindPKVehicleBean.PKVehicleBean>();

    public PKCarAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live backing list, so changes made through it show only after
     * notifyDataSetChanged is called.
     */
    public ArrayList<PKVehicleBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PKVehicleBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The Holder is stored as the row's tag, so a recycled row skips the findViewById lookups.
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_pk_other_car, null);
            holder.pkLayout = (LinearLayout)convertView.findViewById(R.id.item_pk_back);
            holder.typeIcon = (ImageView)convertView.findViewById(R.id.pk_type_icon);
            holder.typeName = (TextView)convertView.findViewById(R.id.pk_type_name);
            holder.carIcon = (ImageView)convertView.findViewById(R.id.pk_car_brand_icon);
            holder.carLicense = (TextView)convertView.findViewById(R.id.pk_car_license);
            holder.carPkIcon = (ImageView)convertView.findViewById(R.id.pk_car_pk);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Binding runs for both new and recycled rows, so bindView must set every view it touches
        // each time.
        bindView(holder, position);
        return convertView;
    }

    /**
     * 绑定数据
     */
    public void bindView(Holder holder, int position) {
        
        // The first three positions get fixed categories, matching the resource names
        // the_same_car_type, the_same_city and the_same_displacement. Position 3 and every later
        // one gets the the_random_pk styling.
        if (position == 0) {
            holder.pkLayout.setBackgroundColor(context.getResources().getColor(R.color.the_same_car_type));
            holder.typeIcon.setImageResource(R.drawable.icon_car);
            holder.typeName.setText(R.string.the_same_car_type);
        } else if (position == 1) {
            holder.pkLayout.setBackgroundColor(context.getResources().getColor(R.color.the_same_car_city));
            holder.typeIcon.setImageResource(R.drawable.icon_city);
            holder.typeName.setText(R.string.the_same_city);
        } else if (position == 2) {
            holder.pkLayout.setBackgroundColor(context.getResources().getColor(R.color.the_same_displacement));
            holder.typeIcon.setImageResource(R.drawable.icon_displacement);
            holder.typeName.setText(R.string.the_same_displacement);
        } else {
            holder.pkLayout.setBackgroundColor(context.getResources().getColor(R.color.the_random_pk));
            holder.typeIcon.setImageResource(R.drawable.icon_random);
            holder.typeName.setText(R.string.the_random_pk);
        }
        
        // The image URL joins vehicle_picUrl from the initial preferences with the item's pic
        // path, with no separator added between them.
        imageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl+getItem(position).pic, holder.carIcon, options);
        // An item with an empty vehicleId has no vehicle: the pk icon is hidden but keeps its
        // space in the layout, and the plate shows a dash placeholder.
        if (AndroidUtils.isStringEmpty(getItem(position).vehicleId)) {
            holder.carPkIcon.setVisibility(View.INVISIBLE);
            holder.carLicense.setText("-  -");
        }else {
            holder.carPkIcon.setVisibility(View.VISIBLE);
            // An empty plate is set to "" on purpose, so a recycled row does not keep the previous
            // item's text.
            if (!AndroidUtils.isStringEmpty(getItem(position).lpno)) {
                holder.carLicense.setText(getItem(position).lpno);
            } else {
                holder.carLicense.setText("");
            }
            
        }
    }

    /**
     * The caller's list becomes the backing list by reference, and the view refreshes at once.
     */
    public void setDataSource(ArrayList<PKVehicleBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Caches the six child views of one inflated item_pk_other_car row.
     */
    class Holder {

        LinearLayout pkLayout;
        ImageView typeIcon;
        TextView typeName;
        ImageView carIcon;
        TextView carLicense;
        ImageView carPkIcon;

    }

}
