/*
 * Queries a remote service for the records tied to the plate, VIN and engine number passed in the
 * starting Intent, and lists them newest first. onCreate reads the extras, looks up the matching
 * private car's objId, builds the list with a footer that shows progress, end text or a retry
 * button, and calls doQuery. myNetHandler parses the reply into mPeccInfos and refreshes
 * ListAdapter. When objId was found, each row with a WSH value shows a map button that stores the
 * place in where and posts getPosition. uiSuccess then opens PeccPositionMapActivity with the
 * returned coordinates, or shows a toast when both are 0.0.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.PositionBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PeccResultsActivity extends BaseActivtiy{
	private ListView mResultList;
	private ArrayList<PeccInfo> mPeccInfos;
	private ListAdapter mAdapter;
	private MyFootView footView;
	private Button reTry;
	private String mVinNo, mBrandId, mEngineNo, mCity;
	/**
	 * Place of the row whose map button was pressed last; read by uiSuccess when the getPosition
	 * reply arrives, so a second press before that reply replaces it.
	 */
	private String where;
	private String objId;		//匹配车牌的私家车objId，用于获取此车轨迹信息
	/**
	 * Day names indexed 0 to 6 by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday; filled in
	 * onCreate before any row is bound.
	 */
	private String[] dayWeek;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pecc_results);
		Intent intent = getIntent();
		mBrandId = intent.getStringExtra("brandId");
		mEngineNo = intent.getStringExtra("engineNo");
		mVinNo = intent.getStringExtra("vinNo");
		mCity = intent.getStringExtra("city");
		setTitles(mBrandId);
		// Plates are compared ignoring case and the first match wins; with no match objId stays
		// null, which hides the map button on every row.
		ArrayList<CarInfo> carList = MyApplication.getPref().privateCars;
		if(carList != null){
			for (int i = 0; i < carList.size(); i++) {
				CarInfo item = carList.get(i);
				if(item.lpno.equalsIgnoreCase(mBrandId)){
					objId = item.objId;
					break;
				}
			}
		}

		dayWeek = getResources().getStringArray(R.array.dayweek);

		footView = new MyFootView(this);
		reTry = footView.getRefreshButton();
		reTry.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0){
				doQuery();
			}
		});
		mResultList = (ListView) findViewById(R.id.pecc_list);
		// The footer is not selectable, so its status text and retry button sit after the last row
		// without acting as a list item.
		mResultList.addFooterView(footView, null, false);
		mPeccInfos = new ArrayList<PeccResultsActivity.PeccInfo>();
		mAdapter = new ListAdapter();
		mResultList.setAdapter(mAdapter);
		doQuery();
	}
	
	//格式化日期
	private String formatDateWeek(String time) {
		// Puts the weekday name between the date and time parts: Calendar returns 1 for Sunday
		// through 7 for Saturday, so Monday's 2 becomes index 1, and the string is split on spaces
		// into date (part 0) and time (part 1).
		Date nowDate = TimeUtil.formateDateTime(time);
		Calendar calendar = Calendar.getInstance();  
		calendar.setTime(nowDate); 
		int day = calendar.get(Calendar.DAY_OF_WEEK)-1;
		String dayOfWeek="";
		if(day == 0){
			dayOfWeek = dayWeek[0];
		}else if(day == 1){
			dayOfWeek = dayWeek[1];
		}else if(day == 2){
			dayOfWeek = dayWeek[2];
		}else if(day == 3){
			dayOfWeek = dayWeek[3];
		}else if(day == 4){
			dayOfWeek = dayWeek[4];
		}else if(day == 5){
			dayOfWeek = dayWeek[5];
		}else if(day == 6){
			dayOfWeek = dayWeek[6];
		}
		String[] times = time.split(" ");
		return times[0] + " " + dayOfWeek + " " + times[1];
	}

	private void doQuery(){
		footView.showGetingProgress();
		// The body carries plate, VIN and engine number with type fixed at 02; a retry press sends
		// the same body again.
		String params = String.format("vehicle=%1$s&type=02&VIN=%2$s&EIN=%3$s", mBrandId, mVinNo, mEngineNo);
		// A new thread is made for every query, and its reply comes back through myNetHandler
		// under the name peccquery.
		OFNetWorkThread net = new OFNetWorkThread("peccquery", myNetHandler);
		net.post(MyApplication.pecc_url, null, params, null);
	}

	private OFNetHandler myNetHandler = new OFNetHandler(){
		@Override
		public void onSuccess(OFNetMessage msg){
			Log.e("test","result="+ msg.results);
			footView.showGetOverText(getString(R.string.getalldata));
			// The query is recorded on every successful reply, before parsing, so it is saved even
			// if the JSON then fails.
			savePeccOperRecord(mBrandId, mVinNo, mEngineNo, mCity);
			JSONObject rj;
			// Clearing first makes a retry replace the rows rather than append; rows are added
			// only after every record parses, so a JSONException leaves the list empty.
			mPeccInfos.clear();
			try{
				rj = new JSONObject(msg.results);
				Iterator<String> root = rj.keys();
				// Only the first top-level key is read; its object holds one record per key, and
				// those key names are not used.
				if (root.hasNext()) {
					String lpno = root.next();
					JSONObject data = rj.getJSONObject(lpno);
					Iterator<String> keys = data.keys();
					HashMap<Long, ArrayList<PeccInfo>> peccInfos = new HashMap<Long, ArrayList<PeccInfo>>();
					ArrayList<Long> timeInfos = new ArrayList<Long>();
					while(keys.hasNext()) {
						String key = keys.next();
						JSONObject record = data.getJSONObject(key);
						// Records are keyed by their "when" time in milliseconds. Records with
						// equal times share one map entry, which keeps them all, while timeInfos
						// lists that key once per record, each listing taking one of them.
						long mapKey = TimeUtil.formateDateTime(record.getString("when")).getTime();
						PeccInfo pi = new PeccInfo();
						pi.time = record.getString("when");
						pi.place = record.getString("where");
						pi.action = record.getString("why");
						if(record.has("WSH")){
							String wsh = record.getString("WSH");
							// A literal "null" becomes the unknown text, which is not empty, so
							// that row still gets a map button; an absent WSH leaves wsh null and
							// hides the button.
							pi.wsh = "null".equalsIgnoreCase(wsh) ? getString(R.string.unknow2) : record.getString("WSH");
						}
						if (!peccInfos.containsKey(mapKey))
							peccInfos.put(mapKey, new ArrayList<PeccInfo>());
						peccInfos.get(mapKey).add(pi);
						timeInfos.add(mapKey);
					}
					// Sorting ascending and walking from the end gives newest first: keys [300,
					// 100, 300] sort to [100, 300, 300], the walk takes the two 300 records in
					// arrival order, then the 100 one.
					Collections.sort(timeInfos);
					for (int i = timeInfos.size()-1; i >= 0; i--) {
						mPeccInfos.add(peccInfos.get(timeInfos.get(i)).remove(0));
					}
				}
			} catch (JSONException e1){
				e1.printStackTrace();
				// Replaces the end-of-data text set above, so after a parse error the footer shows
				// the error message instead.
				footView.showGetOverText(getString(R.string.of_json_bean_error));
			}
			// Runs on both paths, so after a parse error the list is shown empty.
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(OFNetMessage msg){
			// Only the footer changes, showing the error with the retry button; rows from an
			// earlier reply stay.
			footView.showRefreshButton(msg.errors);
		}
	};

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("getPosition".equals(msg.threadName)) {// 获取某一时间数据
			PositionBean beans = (PositionBean) msg.responsebean;
			String longitude = beans.detail.longitude;
			String latitude = beans.detail.latitude;
			
			if ("0.0".equals(longitude) && "0.0".equals(latitude)) {//打开失败，错误0位坐标
				Toast.makeText(this, R.string.getpoifail, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, PeccPositionMapActivity.class);
				intent.putExtra("mBrandId", mBrandId);
				intent.putExtra("where", where);
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
				startActivity(intent);
			}
		}
	}
	/**
	 * Posts the query details only when a default car exists and its plate equals lpno exactly,
	 * with case counting, unlike the match in onCreate; no response type is given.
	 */
	private void savePeccOperRecord(String lpno, String vin, String engineNumber, String cityId) {
		CarInfo info = MyApplication.getDefaultCar();
		if(info != null && info.lpno.equals(lpno)){
			String params = PackagePostData.savePeccOperRecord(MyApplication.getPref().userId, MyApplication.getDefaultCar().objId, lpno, vin, engineNumber, cityId);
			netPost("savePeccOperRecord", params, null);
		}
	}

	private class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mPeccInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPeccInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows never react to taps; only the map button inside a row does.
			return false;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(PeccResultsActivity.this).inflate(R.layout.pecc_item, null);
				holder = new ViewHolder();
				holder.txt_time = (TextView) convertView.findViewById(R.id.peccTime);
				holder.txt_wsh = (TextView) convertView.findViewById(R.id.peccWsh);
				holder.txt_where = (TextView) convertView.findViewById(R.id.peccPlace);
				holder.txt_why = (TextView) convertView.findViewById(R.id.peccAction);
				holder.btn_map = (Button) convertView.findViewById(R.id.peccMap);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PeccInfo info = mPeccInfos.get(position);
			holder.txt_time.setText(formatDateWeek(info.time));//时间格式变为 日期 星期 时间
			// An empty or missing wsh is shown as the unknown text after the prefix.
			holder.txt_wsh.setText(getString(R.string.oddnumber) + (TextUtils.isEmpty(info.wsh) ? getString(R.string.unknow2) : info.wsh));
			holder.txt_where.setText(info.place);
			holder.txt_why.setText(info.action);
			// 查询行驶轨迹
			if (null != objId && !TextUtils.isEmpty(info.wsh)) {
				holder.btn_map.setVisibility(View.VISIBLE);
				// The listener is set again on every bind because a recycled view still holds the
				// previous row's button; the final info makes the press use this row's place and
				// time.
				holder.btn_map.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						where = info.place;
						showProgressHUD("", "getPosition");
						netPost("getPosition", PackagePostData.getPosition(objId, info.time), PositionBean.class);
					}
				});
			} else {
				holder.btn_map.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Values are kept as received; time is the raw when string, sent with getPosition and
	 * reformatted only for display.
	 */
	private class PeccInfo{
		String time;
		String place;
		String action;//why
		String wsh;
	}

	class ViewHolder{
		TextView txt_time;
		TextView txt_wsh;
		TextView txt_where;
		TextView txt_why;
		Button btn_map;
	}
}
