/*
 * Lists insurers fetched from the server and opens the chosen one's page. onCreate attaches an
 * empty adapter, then getList posts the insureCorpList request. uiSuccess receives the parsed
 * InsureCorpListBean, hands its corpList to the adapter and refreshes the list. Tapping a row
 * starts InsureWebActivity on that insurer's insureUrl.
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
import com.tordalia.app.bean.InsureCorpListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OnlineInsureActivity extends BaseActivtiy{
	ListView mListview;
	OnlineInsureAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineinsure);
		this.setTitles("\u5728\u7ebf\u6295\u4fdd");
		this.setRightMenu();
		
		mListview=(ListView)findView(R.id.listView1);
		mAdapter=new OnlineInsureAdapter();
		mListview.setAdapter(mAdapter);
		// Called after mAdapter is created, because uiSuccess dereferences it when the response
		// arrives.
		getList();
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				InsureCorpListBean.Insure em=mAdapter.getItem(position);
				Intent intent=new Intent(OnlineInsureActivity.this, InsureWebActivity.class);
				// No rightFlag is passed, so the detail page shows no right menu.
				intent.putExtra("title", getString(R.string.detail));
				intent.putExtra("url", em.insureUrl);
				startActivity(intent);
			}
			
		});
	}

	private void getList()
	{
		// The same insureCorpList key labels both the progress indicator and the request.
		// InsureCorpListBean tells netPost which class to parse the response into.
		showProgressHUD("", "insureCorpList");
		String param = PackagePostData.insureCorpList();
		netPost("insureCorpList", param, InsureCorpListBean.class);
		
	}
	@Override
	public void uiSuccess(OFNetMessage msg)
	{
		super.uiSuccess(msg);
		InsureCorpListBean bean=(InsureCorpListBean)msg.responsebean;
		mAdapter.clear();
		// corpList must be an ArrayList at runtime, or this cast throws ClassCastException.
		ArrayList<InsureCorpListBean.Insure> data=(ArrayList<InsureCorpListBean.Insure>)bean.detail.corpList;
		// setData adopts the list reference instead of copying it. notifyDataSetChanged then makes
		// the ListView redraw with the new rows.
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();
	}
	
	private class OnlineInsureAdapter extends BaseAdapter{
		  private ArrayList<InsureCorpListBean.Insure> data = new ArrayList<InsureCorpListBean.Insure>();
		public void setData(ArrayList<InsureCorpListBean.Insure> list) {
			// Keeps the caller's list itself, so a later clear() empties that same list.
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
		public InsureCorpListBean.Insure getItem(int position)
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
				convertView=LayoutInflater.from(getBaseContext()).inflate(R.layout.online_insure_item, null);
				viewHolder=new ViewHolder();
				viewHolder.image=(ImageView)convertView.findViewById(R.id.imageView1);
				viewHolder.txtname=(TextView)convertView.findViewById(R.id.textView1);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			InsureCorpListBean.Insure em=getItem(position);
			// The icon address is vehicle_picUrl joined directly to insureIcon with no separator:
			// prefix "p/" and icon "a.png" give "p/a.png". ImageLoader loads it asynchronously
			// into the row using the activity's options.
			ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + em.insureIcon, viewHolder.image,options);
			viewHolder.txtname.setText(em.name);
			return convertView;
		}
		
	}
	
	private class ViewHolder {
		public ImageView image;
		public TextView txtname;
	}
}
