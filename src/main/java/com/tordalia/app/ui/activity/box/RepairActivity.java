/*
 * onCreate attaches an empty adapter and posts accessoryCorpList. uiSuccess casts the reply to
 * RepairBean, hands its corpList to the adapter and redraws the list. A tapped row opens
 * InsureWebActivity on that entry's url, titled with the detail string.
 */
package com.tordalia.app.ui.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RepairBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Lists RepairBean.Repair entries fetched by accessoryCorpList. It reuses the insurer screen's
 * layouts.
 */
public class RepairActivity extends BaseActivtiy{
	ListView mListview;
	RepairAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineinsure);
		this.setTitles("\u6c7d\u4fee\u6c7d\u914d");
		this.setRightMenu();
		
		mListview=(ListView)findView(R.id.listView1);
		mAdapter=new RepairAdapter();
		mListview.setAdapter(mAdapter);
		// Called after mAdapter exists, because uiSuccess uses it once the response is parsed.
		getList();
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				RepairBean.Repair em=mAdapter.getItem(position);
				Intent intent=new Intent(RepairActivity.this, InsureWebActivity.class);
				// Without a rightFlag extra, the web page skips its right menu.
				intent.putExtra("title", getString(R.string.detail));
				intent.putExtra("url", em.url);
				startActivity(intent);
			}
			
		});
	}
	private void getList()
	{
		// The accessoryCorpList key names both the progress indicator and the request. RepairBean
		// tells netPost how to parse the reply.
		showProgressHUD("", "accessoryCorpList");
		String param = PackagePostData.accessoryCorpList();
		netPost("accessoryCorpList", param, RepairBean.class);
		
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg)
	{
		super.uiSuccess(msg);
		RepairBean bean=(RepairBean)msg.responsebean;
		mAdapter.clear();
		// Throws ClassCastException unless corpList is an ArrayList at runtime.
		ArrayList<RepairBean.Repair> data=(ArrayList<RepairBean.Repair>)bean.detail.corpList;
		// The adapter adopts this list without copying it. notifyDataSetChanged then redraws the
		// rows.
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();
	}
	
	private class RepairAdapter extends BaseAdapter{
		  private ArrayList<RepairBean.Repair> data = new ArrayList<RepairBean.Repair>();
		public void setData(ArrayList<RepairBean.Repair> list) {
			// Stores the reference, so clear() later empties the bean's own list.
			this.data=list;
		}
		public void clear() {
			this.data.clear();
		}
		
		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public RepairBean.Repair getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder=null;
			if(convertView == null){
				// Inflates a row only when none is recycled, and caches both views in a tagged
				// holder for reuse.
				convertView=LayoutInflater.from(getBaseContext()).inflate(R.layout.online_insure_item, null);
				viewHolder=new ViewHolder();
				viewHolder.image=(ImageView)convertView.findViewById(R.id.imageView1);
				viewHolder.txtname=(TextView)convertView.findViewById(R.id.textView1);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			RepairBean.Repair em=getItem(position);
			// The icon address is vehicle_picUrl plus icon with no separator: prefix "p/" and icon
			// "r.png" give "p/r.png".
			ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + em.icon, viewHolder.image,options);
			viewHolder.txtname.setText(em.name);
			return convertView;
		}
		
	}
	
	private class ViewHolder {
		public ImageView image;
		public TextView txtname;
	}
}
