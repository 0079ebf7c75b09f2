/*
 * Fills a numbered list of points of interest, each row showing name, distance, type, address,
 * phone and a logo. Each row also gets a map button that opens PoiSearchResultMapActivity for that
 * point, and a call button that dials the phone directly or, when the phone field holds several
 * comma-separated numbers, first lets the user pick one in a SelectorDialog. Recycled rows reuse a
 * ViewHolder, and every listener is set again on each bind so it points at the current PoiInfo.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.info.PoiInfo;
import com.tordalia.app.ui.activity.PoiSearchResultMapActivity;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchAdapter extends BaseAdapter {

    private LayoutInflater        inflater;
    /**
     * Package-private backing list, read directly by getCount, getItem and getView; getData
     * returns this same object.
     */
    ArrayList<PoiInfo>            poiList = new ArrayList<PoiInfo>();

    protected static ImageLoader  imageLoader = ImageLoader.getInstance();
    /**
     * Shared by all instances; shows imagedefault while loading or for an empty URI, and caches in
     * memory and on disk.
     */
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc()
    .displayer(new RoundedBitmapDisplayer(0)).build();
    private Activity 			  context;
    /**
     * Created anew on each multi-number call click, so this field holds only the latest dialog.
     */
    private SelectorDialog        selectorDialog;
	/**
	 * One list reused by every row: it is cleared and refilled each time a multi-number call
	 * button is clicked.
	 */
	private List<SelectorInfo>    phoneList    = new ArrayList<SelectorInfo>();
	

    public PoiSearchAdapter(Activity context){
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public ArrayList<PoiInfo> getData() {
        return poiList;
    }

    @Override
    public int getCount() {
        return poiList.size();
    }

    @Override
    public Object getItem(int position) {
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Declared final so the anonymous click listeners below capture the PoiInfo of this
        // position.
        final PoiInfo poiInfo = poiList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.poisearchlist_item, null);
            holder = new ViewHolder();
            holder.poi_num = (TextView) convertView.findViewById(R.id.poi_num);
            holder.poi_name = (TextView) convertView.findViewById(R.id.poi_name);
            holder.poi_distance = (TextView) convertView.findViewById(R.id.poi_distance);
            holder.poi_desc = (TextView) convertView.findViewById(R.id.poi_desc);
            holder.poi_address = (TextView) convertView.findViewById(R.id.poi_address);
            holder.poi_tele = (TextView) convertView.findViewById(R.id.poi_tele);
            holder.poi_mapbtn = (TextView) convertView.findViewById(R.id.poi_mapbtn);
            holder.poi_telbtn = (TextView) convertView.findViewById(R.id.poi_telbtn);
            holder.poi_pic = (ImageView) convertView.findViewById(R.id.poi_pic);
            holder.poi_gotodetail = (ImageView) convertView.findViewById(R.id.poi_gotodetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Display numbers are 1-based: position 0 shows "1".
        holder.poi_num.setText(""+(position+1));
        holder.poi_name.setText(poiInfo.poiName);
        holder.poi_distance.setText(poiInfo.distance);
        holder.poi_desc.setText(poiInfo.serviceTypeDesc);
        // The address and phone labels are the string resource followed directly by the field's
        // value.
        holder.poi_address.setText(context.getString(R.string.address)+poiInfo.address);
        holder.poi_tele.setText(context.getString(R.string.tele)+poiInfo.phone);
        // Sends the point's id, name, address, phone, type, description and coordinates as extras.
        // The map screen reads them under the keys given here, including longitudeString and
        // latitudeString.
        holder.poi_mapbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PoiSearchResultMapActivity.class);
                intent.putExtra("poi_id", poiInfo.poiId);
                intent.putExtra("poi_name", poiInfo.poiName);
                intent.putExtra("poi_address", poiInfo.address);
                intent.putExtra("poi_tele", poiInfo.phone);
                intent.putExtra("poi_type", poiInfo.serviceType);
                intent.putExtra("poi_desc", poiInfo.serviceTypeDesc);
                intent.putExtra("longitudeString", poiInfo.longitude);
                intent.putExtra("latitudeString", poiInfo.latitude);
                context.startActivity(intent);
            }
        });
        // An empty phone hides the call button but keeps its space, so rows stay aligned.
        if (AndroidUtils.isStringEmpty(poiInfo.phone)) {
        	holder.poi_telbtn.setVisibility(View.INVISIBLE);
		}else {
			holder.poi_telbtn.setVisibility(View.VISIBLE);
			holder.poi_telbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Numbers are split on commas. For example "111,222" gives two entries and
                	// opens the selector, while "111" dials directly.
                	String[] phones = poiInfo.phone.split(",");
                	if (phones.length==1) {
                		AndroidUtils.startDial(context, poiInfo.phone);
					}else {
						phoneList.clear();
                    	// Each option's key is its index as text, and its value is the phone
                    	// number that onItemClick then dials.
                    	for (int i = 0; i < phones.length; i++) {
							SelectorInfo info = new SelectorInfo(String.valueOf(i), phones[i]);
							phoneList.add(info);
						}
                    	selectorDialog = new SelectorDialog(context);
    					selectorDialog.setTitle(R.string.renewal_selector_title);
    					selectorDialog.setData(phoneList);
    					selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

							@Override
							public void onItemClick(SelectorInfo info) {
								AndroidUtils.startDial(context, info.value);
							}
						});
    					selectorDialog.show();
					}
                }
            });
		}
        // This exact logoPath string selects a bundled drawable in place of loading an image.
        if ("/sosposition/".equals(poiInfo.logoPath)) {
        	holder.poi_pic.setImageResource(R.drawable.cxz_sos_help_image_bg_others);
		}else {
        	imageLoader.displayImage(poiInfo.logoPath, holder.poi_pic,options);
		}
        // Calls equals on type, so type must not be null. Only type "201" shows the go-to-detail
        // arrow; all others remove it from the layout.
        if (poiInfo.type.equals("201")) {
            holder.poi_gotodetail.setVisibility(View.VISIBLE);
        } else {
            holder.poi_gotodetail.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the ten child views of one poisearchlist_item row.
     */
    class ViewHolder {
        TextView poi_num, poi_name, poi_distance, poi_desc, poi_address, poi_tele, poi_mapbtn, poi_telbtn;
        ImageView poi_pic, poi_gotodetail;
    }

}
