/*
 * Lists a vehicle's trip segments in a SwipeListView. Each row shows start and end times, start
 * and end addresses, mileage, and the stay time before the next segment, plus a delete action.
 * handleAddress shortens the end address by dropping the administrative prefix (province, city,
 * district or county) it shares with the start address. Deletion is confirmed in a dialog and then
 * handed to CarHistoryListActivity.hiddenTrackSegment. The setData and removeItem methods change
 * the list without refreshing, so their callers must call notifyDataSetChanged.
 */
package com.tordalia.app.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.widget.SwipeListView;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RoadHistoryAdapter extends BaseAdapter {

    /**
     * Public and mutable; setData replaces it by reference, and getView reads it directly.
     */
    public ArrayList<RoadSegItem> data    = new ArrayList<RoadSegItem>();
    LayoutInflater                inflater;
    CarHistoryListActivity        context;

    public RoadHistoryAdapter(CarHistoryListActivity context){
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setData(ArrayList<RoadSegItem> list) {
        data = list;
    }

    public ArrayList<RoadSegItem> getData() {
        return data;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RoadSegItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the row from the list only; the caller must call notifyDataSetChanged afterwards.
     */
    public void removeItem(int position) {
        data.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the delete listener captures this segment's recUid.
        final RoadSegItem item = data.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.roadhistoryitem, null);
            holder = new ViewHolder();
            holder.txt_starttime = (TextView) convertView.findViewById(R.id.starttime);
            holder.txt_startaddress = (TextView) convertView.findViewById(R.id.startaddress);
            holder.txt_endtime = (TextView) convertView.findViewById(R.id.endtime);
            holder.txtendaddress = (TextView) convertView.findViewById(R.id.endaddress);
            holder.txt_mile = (TextView) convertView.findViewById(R.id.mile);
            holder.txt_staytime = (TextView) convertView.findViewById(R.id.staytime);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ((SwipeListView) parent).recycle(convertView, position);
        // Raises the child with id front above its siblings after the SwipeListView has reset the
        // recycled row. getView casts parent to SwipeListView, so this adapter only works inside
        // one.
        View front = convertView.findViewById(R.id.front);
        front.bringToFront();

        String[] locs = handleAddress(item.startLocation, item.endLocation);
        holder.txt_starttime.setText(getTime(item.startTime));
        holder.txt_startaddress.setText(locs[0]);
        holder.txt_endtime.setText(getTime(item.endTime));
        holder.txtendaddress.setText(locs[1]);
        holder.txt_mile.setText(item.mileAge + "Km");

        // Stay time passes the next segment's start time and this segment's end time to
        // Utils.timeGap. The last row has no next segment, so its stay time is blank.
        if (position < getCount() - 1) {
            RoadSegItem last = getItem(position + 1);
            String stayTime = Utils.timeGap(last.startTime, item.endTime);
            holder.txt_staytime.setText(context.getString(R.string.remain) + stayTime);
        } else {
            holder.txt_staytime.setText("");
        }
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final OFAlertDialog dialog = new OFAlertDialog(context);
                dialog.setTitles("提示");
                dialog.setMessage("删除此段分段后将无法恢复，是否确认删除?");
                // Passes the position captured when the row was bound; the activity performs the
                // hiding and any list update.
                dialog.setPositiveButtonListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        context.hiddenTrackSegment(item.recUid, position);
                    }
                });
                dialog.show();
            }
        });
        return convertView;
    }

    @SuppressLint("SimpleDateFormat")
    private String getTime(String date) {
        Date d;
        String s = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            d = format.parse(date);
            SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
            s = format2.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * For example, the start "广东省深圳市南山区科技路" and the end "广东省深圳市南山区深南路" share 9 leading characters,
     * so lastPin is 9. In that prefix the 区 sits at index 8, and the end becomes "深南路". The start
     * is returned unchanged, except that a leading 中国 is dropped. If either address is null or
     * empty, both are returned as given.
     */
    public String[] handleAddress(final String startAdd, final String endAdd) {
        if (TextUtils.isEmpty(startAdd) || TextUtils.isEmpty(endAdd))
            return new String[] { startAdd, endAdd };
        String[] retStr = new String[2];
        if (startAdd.startsWith("中国")) {
            retStr[0] = startAdd.substring(2);
        } else {
            retStr[0] = startAdd;
        }

        // Only the first length-1 characters are compared, so a difference at the shorter string's
        // last index is not found. In that case lastPin stays 0, the shared prefix is empty, and
        // the whole end address is kept.
        int length = Math.min(startAdd.length(), endAdd.length());

        int lastPin = 0;
        // Identical addresses use all but the last character as the shared prefix.
        if (startAdd.equals(endAdd)) {
            lastPin = length - 1;
        } else {
            for (int i = 0; i < length - 1; i++) {
                String startStr = startAdd.substring(i, i + 1);
                String endStr = endAdd.substring(i, i + 1);

                if (!startStr.equals(endStr)) {
                    lastPin = i;
                    break;
                }
            }
        }

        String lastString = startAdd.substring(0, lastPin);
        int provinceIndex = lastString.indexOf("省");
        int cityIndex = lastString.indexOf("市");
        int areaIndex = -1;

        // A district marker takes priority over a county marker, and that level over city, then
        // province. The first match of the chosen marker sets where the end address is cut.
        if (lastString.indexOf("区") == -1) {
            areaIndex = lastString.indexOf("县");
        } else {
            areaIndex = lastString.indexOf("区");
        }

        if (areaIndex != -1 && areaIndex <= lastString.length() - 1) {
            retStr[1] = endAdd.substring(areaIndex + 1);
        } else {
            if (cityIndex != -1 && cityIndex <= lastString.length() - 1) {
                retStr[1] = endAdd.substring(cityIndex + 1);
            } else {
                if (provinceIndex != -1 && provinceIndex <= lastString.length() - 1) {
                    retStr[1] = endAdd.substring(provinceIndex + 1);
                } else {
                    // With no marker, a shared prefix of exactly two characters is still removed
                    // from the end address; any other length leaves it whole.
                    if (lastString.length() == 2) {
                        retStr[1] = endAdd.substring(2);
                    } else {
                        retStr[1] = endAdd;
                    }
                }
            }
        }
        return retStr;
    }

    /**
     * Holds the seven TextViews of one roadhistoryitem row.
     */
    private class ViewHolder {
        public TextView delete;
        public TextView txt_starttime;
        public TextView txt_startaddress;
        public TextView txt_endtime;
        public TextView txtendaddress;
        public TextView txt_mile;
        public TextView txt_staytime;
    }

}
