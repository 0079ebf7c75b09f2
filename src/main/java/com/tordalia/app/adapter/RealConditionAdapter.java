/*
 * Shows a three-column table of condition rows whose cells the caller fills by position. Row 0
 * acts as the header, with a visible right text and no button. Every later row hides the right
 * text and shows a button that opens an explanation dialog. The dialog text comes from
 * RealConditionConstants.explain, indexed one below the row position because the header has no
 * entry. Rows are not selectable, so only the buttons respond to touch.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.info.RealConditionConstants;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;

public class RealConditionAdapter extends BaseAdapter {

    private LayoutInflater       inflater;
    /**
     * Callers add rows through getData; the setItem methods only change rows already in this list.
     */
    private ArrayList<RealCondition> data = new ArrayList<RealCondition>();

    private Context              mContext;

    public RealConditionAdapter(Context context){
        this.inflater = LayoutInflater.from(context);
        mContext = context;
    }

    public ArrayList<RealCondition> getData() {
        return data;
    }

    /**
     * Positions outside 0 to getCount()-1 are ignored without an error, so text can be set before
     * the rows exist.
     */
    public void setItemLeftText(int position, String text) {
        if (position >= 0 && position < getCount()) {
            RealCondition info = getItem(position);
            info.lefts = text;
        }
    }

    public void setItemCenterText(int position, Spanned spt) {
        if (position >= 0 && position < getCount()) {
            RealCondition info = getItem(position);
            info.center = spt;
        }
    }

    public void setItemRightText(int position, String text) {
        if (position >= 0 && position < getCount()) {
            RealCondition info = getItem(position);
            info.right = text;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RealCondition getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public boolean isEnabled(int position) {
    	// Returning false for every position makes no row clickable or selectable; the row buttons
    	// still receive clicks.
    	return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.realconditiondetail, null);
            holder.lefttxt = (TextView) convertView.findViewById(R.id.cell_left_text);
            holder.centertxt = (TextView) convertView.findViewById(R.id.cell_center_text);
            holder.righttxt = (TextView) convertView.findViewById(R.id.cell_right_text);
            holder.rightbtn = (ImageButton) convertView.findViewById(R.id.cell_right_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Row 0 is checked first, so a list with one row styles it as the header and shows no
        // button.
        if (position == 0) {
            holder.lefttxt.setBackgroundResource(R.drawable.cxz_real_time_condition_tr);
            holder.centertxt.setBackgroundResource(R.drawable.cxz_real_time_condition_tl);
            holder.righttxt.setBackgroundResource(R.drawable.cxz_real_time_condition_tl);
            holder.righttxt.setVisibility(View.VISIBLE);
            holder.righttxt.setPadding(0, 0, 10, 0);
            
            holder.rightbtn.setVisibility(View.GONE);
        } else if (position == data.size() - 1) {
            holder.lefttxt.setBackgroundResource(R.drawable.cxz_real_time_condition_br);
            holder.centertxt.setBackgroundResource(R.drawable.cxz_real_time_condition_bl);
            holder.rightbtn.setBackgroundResource(R.drawable.cxz_real_time_condition_bl);
            
            holder.righttxt.setVisibility(View.GONE);
            holder.rightbtn.setVisibility(View.VISIBLE);
        } else {
            holder.lefttxt.setBackgroundResource(R.drawable.cxz_real_time_condition_cr);
            holder.centertxt.setBackgroundResource(R.drawable.cxz_real_time_condition_cl);
            holder.rightbtn.setBackgroundResource(R.drawable.cxz_real_time_condition_cl);
            
            holder.righttxt.setVisibility(View.GONE);
            holder.rightbtn.setVisibility(View.VISIBLE);
        }
        
        // Padding is set again on every bind because the backgrounds set above can change a view's
        // padding.
        holder.lefttxt.setPadding(10, 0, 0 ,0);
        holder.centertxt.setPadding(0, 0, 10, 0);
        holder.rightbtn.setPadding(0, 0, 10, 0);

        RealCondition info = getItem(position);
        holder.lefttxt.setText(info.lefts);
        holder.centertxt.setText(info.center);
        holder.righttxt.setText(info.right);

        // position is final so the listener keeps this row's index. Row 3, for example, opens
        // explain[2].
        holder.rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showDownDialog(position - 1);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView lefttxt, centertxt, righttxt;
        ImageButton rightbtn;
    }

    /**
     * An inner (non-static) class, so code outside the adapter creates one with
     * adapterInstance.new RealCondition(). Fields are public and read directly by getView.
     */
    public class RealCondition {
        public String lefts = "";
        public Spanned center;
        public String right = "";
        public String titles;
        public int    headId;
    }
    
    /**
     * Expects i to be a valid index into RealConditionConstants.explain. getView passes the row
     * position minus one, and only rows after the header show the button.
     */
    private void showDownDialog(int i) {
    	OFAlertDialog dialog = new OFAlertDialog(mContext);
    	dialog.setTitles("说明");
    	dialog.setMessage(RealConditionConstants.explain[i]);
    	dialog.setNegativeButton(null);
    	dialog.show();
    }
}
