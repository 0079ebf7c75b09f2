/*
 * Defines menu entries as shared static BoxMenuItem instances, groups them into arrays for the
 * tool box and 4S store menus, and starts the activity of a chosen entry. The arrays hold these
 * same instances. start relies on that when it checks for the complaint entry by identity.
 */
package com.tordalia.app.ui.activity.box;

import android.app.Activity;
import android.content.Intent;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.activity.BrandsNewsAcitvity;
import com.tordalia.app.ui.activity.ComplaintActivity;
import com.tordalia.app.ui.activity.MaintainActivity;
import com.tordalia.app.ui.activity.MarketingActivity;
import com.tordalia.app.ui.activity.OnlineBooking;
import com.tordalia.app.ui.activity.PeccQueryActivity;
import com.tordalia.app.ui.activity.RentCarActivity;
import com.tordalia.app.ui.activity.SecondHandCarActivity;
import com.tordalia.app.ui.activity.VehicleTypeListActivity;

public class RightMenuHelp {
	public static BoxMenuItem RECC = new BoxMenuItem(R.string.peccquery, R.drawable.cxz_tools_menu_query_violation,PeccQueryActivity.class);
	
	public static BoxMenuItem REPAIR = new BoxMenuItem(R.string.repair_vehicle, R.drawable.cxz_tools_menu_repair,RepairActivity.class);
	
	/**
	 * Static initializers run top to bottom, so every item must be declared above any array that
	 * lists it. BOXLISTS and BOXLISTS_REMOVE_INSURE both hold RECC and REPAIR;
	 * BOXLISTS_REMOVE_REPAIR and BOXLISTS_REMOVE_INSUREANDREPAIR hold only RECC.
	 */
	public static BoxMenuItem[] BOXLISTS = { RECC,REPAIR};
	
	public static BoxMenuItem[] BOXLISTS_REMOVE_REPAIR= { RECC };
	
	public static BoxMenuItem[] BOXLISTS_REMOVE_INSUREANDREPAIR = { RECC };


	public static BoxMenuItem[] BOXLISTS_REMOVE_INSURE = { RECC,REPAIR };
	// **************************4S menu*******************************
	public static BoxMenuItem BRANDNEWS = new BoxMenuItem(R.string.brandsnews_title, R.drawable.cxz_4s_menu_info,BrandsNewsAcitvity.class);

	public static BoxMenuItem MARKETS = new BoxMenuItem(R.string.marketing_title, R.drawable.cxz_4s_menu_activity,MarketingActivity.class);

	public static BoxMenuItem VEHICLESALE = new BoxMenuItem(R.string.salemodels_4s, R.drawable.cxz_4s_menu_models,VehicleTypeListActivity.class);

	public static BoxMenuItem SERVICEBOOK = new BoxMenuItem(R.string.serviceorder, R.drawable.cxz_4s_menu_reservation,OnlineBooking.class);

	public static BoxMenuItem VEHICLEMAIN = new BoxMenuItem(R.string.maintain_title, R.drawable.cxz_4s_menu_maintain,MaintainActivity.class);

	public static BoxMenuItem VEHILCERENT = new BoxMenuItem(R.string.carrental, R.drawable.cxz_4s_menu_rental,RentCarActivity.class);

	public static BoxMenuItem VEHILCESECOND = new BoxMenuItem(R.string.secondcard_title, R.drawable.cxz_4s_menu_used,SecondHandCarActivity.class);

	public static BoxMenuItem COMPLAIT = new BoxMenuItem(R.string.complaintSuggest, R.drawable.cxz_4s_menu_complaints,ComplaintActivity.class);

	/**
	 * Array order becomes row order when this array is given to BoxMenuAdapter: position 0 is
	 * BRANDNEWS and position 7 is COMPLAIT.
	 */
	public static BoxMenuItem[] STORELISTS = { BRANDNEWS, MARKETS, VEHICLESALE, SERVICEBOOK, VEHICLEMAIN,VEHILCERENT, VEHILCESECOND,  COMPLAIT };

	/** Opens the item's screen; complaints opened from this menu are on the 4S store ("0"). */
	public static void start(Activity from, BoxMenuItem item) {
		Intent intent = new Intent(from, item.getCls());
		// Compared by reference, so only the shared COMPLAIT instance gets the extra; another item
		// with the same ids and class would not.
		if (item == COMPLAIT) {
			intent.putExtra(ComplaintActivity.COMPLAINT, "0");
		}
		from.startActivity(intent);
	}
}
