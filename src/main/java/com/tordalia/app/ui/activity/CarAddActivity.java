/*
 * Collects a new vehicle's plate, name, brand, model, style, displacement, transmission, fuel type
 * and optional VIN, then posts them to the server. Most pick-list fields open dialogs whose
 * choices cascade: a brand clears model and style, a model clears style and displacement and sets
 * displacementList, and a style fills in displacement and transmission. On a successful addVehicle
 * reply the activity adds the vehicle to the shared CarListAdapter, if one was handed over, and
 * then requests initVehicleServiceDef. That second reply posts a RefreshCarBindEvent, finishes the
 * screen and sends a broadcast five seconds later.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.event.RefreshCarBindEvent;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.BrandlistDialog;
import com.tordalia.app.ui.dialog.CustomDialog;
import com.tordalia.app.ui.dialog.DisplacementListDialog;
import com.tordalia.app.ui.dialog.EmissionWriteDialog;
import com.tordalia.app.ui.dialog.OpenListDialog;
import com.tordalia.app.ui.dialog.ProductListDialog;
import com.tordalia.app.ui.dialog.VehicleFuelTypeListDialog;
import com.tordalia.app.ui.dialog.VehicleStyleNewListDialog;
import com.tordalia.app.ui.dialog.VehicleTransmissionListDialog;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.google.zxing.client.android.CaptureActivity;

import de.greenrobot.event.EventBus;

/**
 * Acts as the click handler for its own views and as the item listener for the brand, product,
 * style and fuel dialogs; the overloaded onItemClick methods are told apart by their parameter
 * type.
 */
public class CarAddActivity extends BaseActivtiy implements View.OnClickListener, BrandlistDialog.onItemOnclickListener, com.tordalia.app.ui.dialog.ProductListDialog.onItemOnclickListener, com.tordalia.app.ui.dialog.VehicleStyleNewListDialog.onItemOnclickListener,com.tordalia.app.ui.dialog.OpenListDialog.onItemOnclickListener{
	private EditText mEditBrand;
	private EditText mEditIdName;
	private EditText mEditModel;
	private EditText mEditLpno;
	private EditText mEditVin;
	/**
	 * Ids chosen in the dialogs, not the visible text, are what the form checks and posts; they
	 * are null until first chosen and are set to empty when a parent choice changes.
	 */
	private String brandId, modelId,styleId;
	private EditText mEditFueltype;
	private EditText mEditStyle;
	private String fuelTypeId;
	private EditText mDisplacement;
	private Button mBtnAdd;
	private LinearLayout quickMarkBtn;
	private LinearLayout iv_explain;
	private Button mBtncancel;
	/**
	 * Taken from MyApplication's transfer store in onCreate; when no caller stored one it is null,
	 * and the new vehicle is then added to no list.
	 */
	private CarListAdapter carListAdapter;
	String ownerName;
	String ownerTelephone;
	String passWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_add);
		((OFActionBar) findViewById(R.id.actionbar)).setVisibility(View.VISIBLE);
		setTitles(getString(R.string.addvehicle_title));
		ImageView image = (ImageView) findViewById(R.id.topImage);
		image.setVisibility(View.INVISIBLE);

		carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);
		
		mEditLpno = (EditText) this.findViewById(R.id.et_lpno);

		mEditBrand = (EditText) this.findViewById(R.id.tv_brand);
		mEditBrand.setOnClickListener(this);
		mEditIdName = (EditText) this.findViewById(R.id.et_idName);
		mEditVin = (EditText) this.findViewById(R.id.et_vin);
		mEditModel = (EditText) this.findViewById(R.id.et_model);
		mEditModel.setOnClickListener(this);
		mEditStyle = (EditText) this.findViewById(R.id.et_styleId);
		mEditStyle.setOnClickListener(this);
		mDisplacement = (EditText) this.findViewById(R.id.et_displacement);
		mDisplacement.setOnClickListener(this);
		mEditTransmission = (EditText) this.findViewById(R.id.et_transmission);
		mEditTransmission.setOnClickListener(this);
		mEditFueltype = (EditText) this.findViewById(R.id.fueltype);
		mEditFueltype.setOnClickListener(this);
		quickMarkBtn = (LinearLayout) this.findViewById(R.id.quickMarkBtn);
		quickMarkBtn.setOnClickListener(this);
		iv_explain = (LinearLayout) this.findViewById(R.id.explain);
		iv_explain.setOnClickListener(this);
		mBtnAdd = (Button) this.findViewById(R.id.btn_add);
		mBtnAdd.setOnClickListener(this);
		mBtncancel = (Button) this.findViewById(R.id.btn_skip);
		mBtncancel.setVisibility(View.GONE);

		View brond = findViewById(R.id.viewBrond);
		brond.setVisibility(View.GONE);
	}

	/**
	 * Maps a transmission code to its display string: "0", "1", "2" and "3" give the AT, MT, CVT
	 * and DSG strings, and any other value, null included, falls through to the AMT string.
	 */
	public String getTransmissionValue(String value) {
		String tranS="";
		if ("0".equals(value)) {
			tranS=getResources().getString(R.string.AT);
		} else if ("1".equals(value)) {
			tranS=getResources().getString(R.string.MT);
		} else if ("2".equals(value)){
			tranS=getResources().getString(R.string.CVT);
		} 
		else if ("3".equals(value)){
			tranS=getResources().getString(R.string.DSG);
		} else {
			tranS=getResources().getString(R.string.AMT);
		}
		return tranS;
	}
	
	/**
	 * Static label lookup for fuel codes: "0", "90" and "93" each have their own string, and every
	 * other value, null included, gets the nineSevenOil string.
	 */
	public static String getFuelName(Context context, String name){
		if ("0".equals(name)) {
			return context.getResources().getString(R.string.zeroOil);
		} else if ("90".equals(name)) {
			return context.getResources().getString(R.string.nineZeroOil);
		} else if ("93".equals(name)) {
			return context.getResources().getString(R.string.nineThreeOil);
		} 
		return context.getResources().getString(R.string.nineSevenOil);
	}

	/**
	 * Validates in a fixed order and shows a toast only for the first gap: plate, brandId,
	 * modelId, displacement text, then fuelTypeId. Style and transmission are not required. When
	 * all checks pass it posts addVehicle, whose reply comes back to uiSuccess under the same
	 * thread name.
	 */
	private void getVehicleInfo() {
		if (TextUtils.isEmpty(mEditLpno.getText().toString())) {
			showToast(getResources().getString(R.string.vehicleIdnotnull) + "!");
		} 
		else if (TextUtils.isEmpty(brandId)) {
			showToast(getResources().getString(R.string.selectCarBrand));
		} 
		else if (TextUtils.isEmpty(modelId)) {
			showToast(getResources().getString(R.string.selectCarStyle));
		}else if (TextUtils.isEmpty(mDisplacement.getText().toString())) {
			Toast.makeText(this, "请选择排量!", Toast.LENGTH_LONG).show();
		}else if (TextUtils.isEmpty(fuelTypeId)) {
			showToast(getResources().getString(R.string.selectOilType));
		} 
		else {// register Vin is not necessary;
			if (!TextUtils.isEmpty(mEditVin.getText().toString().trim())) {
				if (!CheckUtil.checkNumberLetter(mEditVin.getText().toString().trim())) {
					showToast(getResources().getString(R.string.vinerror));
					return;
				} else if (mEditVin.getText().toString().trim().length() != 17) {
					showToast(getString(R.string.vin_length_error));
					return;
				}
			}
			showProgressHUD("", "addVehicle");
			// The displacement text passes through getDisFormatL before it is sent. transmissionId
			// is still null if neither a style nor the transmission dialog has set it.
			String params = PackagePostData.addVehicle(mEditLpno.getText().toString(), brandId, mEditIdName.getText().toString(), mEditVin.getText().toString().trim(), modelId,
					fuelTypeId, "", ownerName, ownerTelephone, MyApplication.getPref().userId, styleId,AndroidUtils.getDisFormatL(mDisplacement.getText().toString()),transmissionId);
			netPost("addVehicle", params, RegisterBean.class);
		}
	}

	/**
	 * Views are dispatched by id, except the scan, help and transmission views, which are compared
	 * by object.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == mEditBrand.getId()) {
			BrandlistDialog builderBrandDialog = new BrandlistDialog(CarAddActivity.this, 1);
			builderBrandDialog.setItemClickListener(this);
			builderBrandDialog.show();
		} else if (v.getId() == mEditModel.getId()) {
			// The model list is loaded for brandId, so it only opens once a brand has been picked.
			if (brandId != null) {
				ProductListDialog builderModel = new ProductListDialog(CarAddActivity.this, brandId);
				builderModel.setItemClickListener(this);
				builderModel.show();
			} else {
			    showToast(getResources().getString(R.string.selectBrand));
			}
		}else if (v.getId() == mEditStyle.getId()) {
			if (CheckUtil.isStringEmpty(brandId)){
			    showToast(getResources().getString(R.string.selectBrand));
			}else if (CheckUtil.isStringEmpty(modelId)) {
				showToast(getResources().getString(R.string.selectType));
			}
			else {
				VehicleStyleNewListDialog vehicleStyleNewListDialog = new VehicleStyleNewListDialog(this, modelId);
				vehicleStyleNewListDialog.setItemClickListener(this);
				vehicleStyleNewListDialog.show();
			}
		} else if (v.getId() == mEditFueltype.getId()) {
			VehicleFuelTypeListDialog vehicleFuelTypeListDialog = new VehicleFuelTypeListDialog(this, getResources().getString(R.string.selectOilType));
			vehicleFuelTypeListDialog.setItemClickListener(this);
			vehicleFuelTypeListDialog.show();
		} else if (v.getId() == mBtnAdd.getId()) { // register button
			getVehicleInfo();
		} else if (v.equals(quickMarkBtn)) {//扫码
			// Request code 100 marks a scan; onActivityResult copies its SCAN_RESULT into the VIN
			// field.
			Intent intent=new Intent(this,CaptureActivity.class);
			startActivityForResult(intent, 100);
		} else if (v.equals(iv_explain)) {//说明
			Intent explain = new Intent(this, AppHelpActivity.class);
			explain.putExtra(AppHelpActivity.REQUESTED_PAGE_KEY, "1");
			startActivity(explain);
		} else if (v.getId() == mDisplacement.getId()) {
			// Once a model is chosen there are three cases. An empty displacementList opens a
			// custom-entry dialog. Any value other than "1" is passed to DisplacementListDialog as
			// its list. "1", which a style pick sets, opens nothing because the style has already
			// filled the displacement.
			if (TextUtils.isEmpty(modelId)) {
				Toast.makeText(this, getString(R.string.selectCarStyle), Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(displacementList)) {
				CustomDialog customDialog=new CustomDialog(this, "自定义排量");
				// A pick in the custom dialog leads on to showPublicDialog, where the value and
				// unit are typed.
				customDialog.setItemClickListener(new com.tordalia.app.ui.dialog.OpenListDialog.onItemOnclickListener() {

					@Override
					public void onItemClick(OpenListDialog.ListInfo info) {
						showPublicDialog();
					}
				});
				customDialog.show();
			} else if (!"1".equals(displacementList)||AndroidUtils.isStringEmpty(displacementList)) {
				DisplacementListDialog displacementListDialog = new DisplacementListDialog(this, displacementList);
				displacementListDialog.setItemClickListener(new DisplacementListDialog.onItemOnclickListener() {

					@Override
					public void onItemClick(String info) {
						mDisplacement.setText(info);
					}
				});
				displacementListDialog.show();
			}
		}else if (v.equals(mEditTransmission)) {
			// A transmission can only be picked by hand while no style is chosen; after a style
			// sets one, taps on this field do nothing. The dialog is built on the first tap and
			// reused afterwards.
			if(AndroidUtils.isStringEmpty(styleId)){
				if(vehicleTransmissionListDialog==null){
					vehicleTransmissionListDialog = new VehicleTransmissionListDialog(this, "请选择变速箱");
					vehicleTransmissionListDialog.setItemClickListener(new com.tordalia.app.ui.dialog.OpenListDialog.onItemOnclickListener() {

						@Override
						public void onItemClick(OpenListDialog.ListInfo info) {
							mEditTransmission.setText(info.name);
							transmissionId=info.id;
						}
					});
				}
				vehicleTransmissionListDialog.show();
			}
		}

	};
	
	/**
	 * Set from the chosen model's displacementList, or to "1" after a style is picked; it selects
	 * the displacement branch in onClick.
	 */
	private String displacementList;
	private EditText mEditTransmission;
	String userName;
	private VehicleTransmissionListDialog vehicleTransmissionListDialog;
	/**
	 * Holds either the style's transmissionType code or the id picked in the transmission dialog,
	 * whichever came last.
	 */
	private String transmissionId;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a finished scan (code 100 and RESULT_OK) fills the VIN; a cancelled scan leaves the
		// field as it was.
		if (requestCode == 100 && resultCode==RESULT_OK) {
			String scanResult=intent.getStringExtra("SCAN_RESULT");
			 mEditVin.setText(scanResult);
		}
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		String threadName = msg.threadName;
		if ("addVehicle".equals(threadName)) {
			RegisterBean registerBean = (RegisterBean) msg.responsebean;
			if(registerBean.result == 0){
				showToast(getResources().getString(R.string.addSucc));
				VehicleBean.Vehicle v = new VehicleBean.Vehicle();
				v.objId = registerBean.detail.objId;
				v.idName=mEditIdName.getText().toString();
				v.isbind="0";
				v.lpno=mEditLpno.getText().toString();
				if (carListAdapter != null) {// null when opened from the home
					carListAdapter.addNewItem(v);
					carListAdapter.notifyDataSetChanged();
				}
				initVehicleServiceDef(registerBean.detail.objId);
			}
			else {
				showToast(registerBean.resultNote);
			}
		} 
		else if ("initVehicleServiceDef".equals(threadName)) {
			// Posted before finish so that CarBindActivity, registered on the EventBus, recounts
			// its rows and updates its footer and right button.
			EventBus.getDefault().post(new RefreshCarBindEvent());
			finish();
			// The broadcast goes out 5 * 1000 ms, that is five seconds, after finish, through a
			// Handler created on this thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					 Intent intent = new Intent("com.tordalia.cars.receiver");
					 sendBroadcast(intent);
				}

			}, 5 * 1000l);
		}
	}

	/**
	 * Sends the new car id with two empty strings; the reply returns to uiSuccess as
	 * initVehicleServiceDef.
	 */
	public void initVehicleServiceDef(String carId) {
		String params = PackagePostData.initVehicleServiceDef(carId, "", "");
		netPost("initVehicleServiceDef", params, RegisterBean.class);
	}

	@Override
	public void onItemClick(BrandBean.Brand info) {
		mEditBrand.setText(info.name);
		brandId = info.id;
		mEditModel.setText("");
		modelId="";
		mEditStyle.setText("");
		styleId="";
	}

	@Override
	public void onItemClick(com.tordalia.app.ui.dialog.ProductListDialog.ProductInfo info) {
		mEditModel.setText(info.productName);
		modelId = info.productId;
		mEditStyle.setText("");
		styleId="";
		displacementList=info.displacementList;
		mDisplacement.setText("");
	}
	@Override
	public void onItemClick(VehicleStyleNewListDialog.ProductInfo info) {
		mEditStyle.setText(info.styleName);
		styleId=info.styleId;
		displacementList="1";
		mDisplacement.setText(info.displacement);
		mEditTransmission.setText(getTransmissionValue(info.transmissionType));
		transmissionId=info.transmissionType;
	}

	@Override
	public void onItemClick(OpenListDialog.ListInfo info) {
		mEditFueltype.setText(info.name);
		fuelTypeId = info.id;
	}
	
	/**
	 * Unit suffix for a custom displacement: UTIL_L by default, or "T" while the dialog's box is
	 * ticked. It is kept as a field, so reopening the dialog restores the last unit.
	 */
	String unitTString=VehicleProperty.UTIL_L;
	/**
	 * Lets the user type a custom displacement and append the chosen unit. For example, 1.6 typed
	 * with the box ticked becomes "1.6T". An empty input leaves the displacement field unchanged.
	 */
	public void showPublicDialog() {
		final EmissionWriteDialog dialog = new EmissionWriteDialog(this);
		final MyEditText met_customEmissions=(MyEditText)dialog.findViewById(R.id.et_input);
		final CheckBox unitT = (CheckBox) dialog.findViewById(R.id.unit);
		final TextView unitName=(TextView)dialog.findViewById(R.id.unitname);
		met_customEmissions.setHint(R.string.customemissions);
		met_customEmissions.setNumber();
		met_customEmissions.setRawInputType(Configuration.KEYBOARD_12KEY);
		met_customEmissions.setFilters();
		unitT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					unitTString="T";
					unitName.setText("T");
				}else {
					unitTString=VehicleProperty.UTIL_L;
					unitName.setText(VehicleProperty.UTIL_L);
				}
			}
		});
		// Restores the box to the remembered unit. The listener attached just above updates the
		// label only if this call changes the box's state.
		unitT.setChecked("T".equals(unitTString));
		final Button btn_cancle = (Button) dialog.findViewById(R.id.alert_dialog_CancelBtn);

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(met_customEmissions);
				dialog.dismiss();
			}
		});

		final Button btn_ok = (Button) dialog.findViewById(R.id.alert_dialog_OkBtn);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(met_customEmissions);
				String emissions=met_customEmissions.getText();
				if(!AndroidUtils.isStringEmpty(emissions)){
					mDisplacement.setText(emissions+unitTString);
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
