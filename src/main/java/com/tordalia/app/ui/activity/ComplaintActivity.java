/*
 * Collects a complaint or suggestion about either a 4S dealer or the app, chosen by the
 * "Complaint" intent extra. onCreate loads three option arrays, wires both radio groups and the
 * RadioFrame option picker, then shows a notice dialog. Choosing an option calls backTag,
 * registered as the RadioFrame's listener, which turns the chosen index into feedId. The submit
 * button checks the text and posts either "foursFeed" or "carFeed", and uiSuccess matches the
 * reply's thread name, shows a toast and closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.RadioFrame;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;

public class ComplaintActivity extends BaseActivtiy implements RadioGroup.OnCheckedChangeListener,View.OnClickListener,RadioFrame.selectedTagListener{
    /**
     * Intent extra key: value "0" gives the dealer form with the right menu, "1" gives the app
     * form, and any other value gets the "useBack" title.
     */
    public static String COMPLAINT="Complaint";
    private View ll_view;
    private RadioGroup feedObjectGroup,feedTypeGroup;
    private Button submitBtn;
    private TextView CarAppText;
    private EditText contentEdit;
    private String[] fourS_after;//4s投诉建议选项
    private String [] car_myApp;
    private String [] fourS_sale;
    private RadioFrame radioFrame;
    private String TAG_AFTER="fourS_after";
    private String TAG_SALE="fourS_sale";
    private String TAG_MYAPP="car_myApp";
    /**
     * True while the sale list is shown; onCheckedChanged keeps it in step with feedTypeGroup.
     */
    private boolean isSale;//是否是销售
    /**
     * Decides in onClick whether requestApp or request4S is sent.
     */
    private boolean isCarApp;
    
    private String complaintType;
    /**
     * Stays 0 until backTag runs, so submitting before picking an option sends "0".
     */
    private int feedId;
    private static String FOURS_SERVE="fours_serve";  //4s店
    private static String CAR_APP="fours_app";  //车务管家
    /**
     * Last built post body, handed to netPost.
     */
    String param;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint);
        Intent intent=getIntent();
        complaintType=intent.getStringExtra(COMPLAINT);
        if("0".equals(complaintType)){
        	setRightMenu();
            setTitles(getString(R.string.complaintSuggest));
        }else{
        	setTitles(getString(R.string.useBack));
        }
        ll_view=findViewById(R.id.ll_view);
        
        fourS_after=getResources().getStringArray(R.array.fourS_after);
        fourS_sale=getResources().getStringArray(R.array.fourS_sale);
        car_myApp = getResources().getStringArray(R.array.car_myApp);
        // Must run after the three arrays are loaded, since it passes them to the RadioFrame.
        findViewById();
        showDialog();
    }

    /**
     * No-argument helper; the calls inside resolve to the framework's findViewById(int).
     */
    private void findViewById() {
    	String car=null;
    	if(MyApplication.getDefaultCar()!=null){
    		 car=MyApplication.getDefaultCar().authName;
    	}
        feedObjectGroup=(RadioGroup) findViewById(R.id.feedObjectGroup);
        feedObjectGroup.setOnCheckedChangeListener(this);
        feedTypeGroup=(RadioGroup) findViewById(R.id.feedTypeGroup);
        feedTypeGroup.setOnCheckedChangeListener(this);
        
        CarAppText = (TextView) findViewById(R.id.CarAppText);
        
        radioFrame=(RadioFrame) findViewById(R.id.radioFrame);
        radioFrame.setBackListener(this);
        // After-sale options are the default list; complaintType "1" replaces them with the app list
        // below. Any complaintType other than "0" or "1" keeps this list with isCarApp false, so
        // submission goes down the 4S path.
        radioFrame.setRadioData(fourS_after, 3, TAG_AFTER);
        contentEdit=(EditText) findViewById(R.id.contentEdit);
        submitBtn=(Button) findViewById(R.id.commitButton);
        submitBtn.setOnClickListener(this);
        
        if("1".equals(complaintType)){
            isCarApp = true;
            feedTypeGroup.setVisibility(View.GONE);  //4S店  
        	CarAppText.setVisibility(View.VISIBLE);     //车务管家
        	radioFrame.setRadioData(car_myApp, 2, TAG_MYAPP);
        	ll_view.setVisibility(View.GONE);
        }else if("0".equals(complaintType)){
            
            isCarApp = false;
            
            feedTypeGroup.setVisibility(View.VISIBLE);
        	CarAppText.setVisibility(View.GONE);
        	
            // On the call from onCreate isSale still has its default false, so the after-sale list
            // is shown first.
            if(isSale){
                isSale =true;
                radioFrame.setRadioData(fourS_sale, 3, TAG_SALE);
            }else{
                isSale =false;
                radioFrame.setRadioData(fourS_after, 3, TAG_AFTER);
            }
        	ll_view.setVisibility(View.VISIBLE);
        }
    }

    private void showDialog() {
	    OFAlertDialog dialog=new OFAlertDialog(this);
	    dialog.setTitles(getString(R.string.notice));
	    dialog.setMessage(getString(R.string.noticeMessage));
	    dialog.setNegativeButton(null);
	    dialog.show();
	}

	private void showDialog2(){
    	OFAlertDialog dialog=new OFAlertDialog(this);
    	dialog.setContentView(R.layout.table_hurry);
    	dialog.show();
    }

	@Override
	public void onCheckedChanged(RadioGroup parent, int checkedId) {
		// Only feedTypeGroup swaps the option list; changes in feedObjectGroup do nothing here.
		if(parent==feedTypeGroup){
			if(checkedId==R.id.saleRadio){
				radioFrame.setRadioData(fourS_sale, 3, TAG_SALE);
				isSale=true;
			}
			else{
				radioFrame.setRadioData(fourS_after, 3, TAG_AFTER);
				isSale=false;
			}
		}
	}

	@Override
	public void backTag(int selected, String tag) {
		if(tag.equals(TAG_AFTER)){
			feedId = 101+selected;
		}else if(tag.equals(TAG_SALE)){
			feedId = 1+ selected;
		}else if(tag.equals(TAG_MYAPP)){
			feedId = 1+ selected;
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==submitBtn.getId()){
		    // Both checks use trimmed text, so 121 characters plus surrounding spaces is still
		    // rejected, but the untrimmed text is what gets sent.
		    if(contentEdit.getText().toString().trim().equals("")){
		    	showToast(this.getString(R.string.notNullSuggest));
		    }else if(contentEdit.getText().toString().trim().length()>(120)){
		    	showToast(this.getString(R.string.lessThan120));
		    }else{
		    	if(isCarApp){
		    		requestApp();
		    	}else{
		    		// The 4S request reads the default car without a null check, so it is only
		    		// called when one exists.
		    		if(MyApplication.getDefaultCar()!=null){
		    			request4S();
		    		}else{
		    			showToast(this.getString(R.string.notInfoSubmit));
		    		}
		    	}
		    }
		    
		}
	}

	public void request4S() {
		// With a null or empty authId, a fixed identifier string is sent in place of the car's
		// authId.
		if(MyApplication.getDefaultCar().authId==null||MyApplication.getDefaultCar().authId.equals("")){
			// Time is stamped to the minute, for example 2-digit hour and minute after the date.
			param = PackagePostData.vehicleComplain(MyApplication.getDefaultCar().objId,
	                TimeUtil.getNowTime("yyyy-MM-dd HH:mm"),feedId+"" ,"dinacarrierD001",contentEdit.getText().toString() );
		}else{
			param = PackagePostData.vehicleComplain(MyApplication.getDefaultCar().objId,
	                TimeUtil.getNowTime("yyyy-MM-dd HH:mm"),feedId+"" ,MyApplication.getDefaultCar().authId,contentEdit.getText().toString() );
		}
        // The thread name "foursFeed" is how uiSuccess recognises this reply.
        netPost("foursFeed", param,null);
    }
    
    public void requestApp() {
    	// App feedback is keyed by the stored user id, so it needs no default car.
    	param = PackagePostData.gidAppSuggest(MyApplication.getPref().userId,
                TimeUtil.getNowTime("yyyy-MM-dd HH:mm"),feedId+"" ,contentEdit.getText().toString() );
        netPost("carFeed", param,null);
    }

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// threadName carries the first argument given to netPost.
		String reqUrl=msg.threadName;
		if("foursFeed".equals(reqUrl)){
            Toast.makeText(this, "投诉建议提交成功，请您耐心等待处理结果！", Toast.LENGTH_SHORT).show();
        }else if("carFeed".equals(reqUrl)){
            Toast.makeText(this, "投诉建议提交成功，请您耐心等待处理结果！", Toast.LENGTH_SHORT).show();
        }
        // Runs on every successful reply, including names matched by neither branch.
        finish();
	}
    
}
