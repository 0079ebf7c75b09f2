/*
 * Groups inspection results into six VehicleExam lists, one per Detail field. Each item carries
 * text fields plus two int codes, contenttype and type.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

//车辆检测
public class VehicleExamBean extends OFBaseBean implements Serializable{
	/**
	 * Fixed version id for Java serialization of the outer bean.
	 */
	private static final long serialVersionUID = 1L;


	public static class VehicleExam {
		public String title;
		public String detail;
		public String paramValue;
		public String penaltyDesc;
		public int contenttype;
		public int type;
	}
	public static class Detail {
		public ArrayList<VehicleExam> hisTroubleCode;
		public ArrayList<VehicleExam> power;
		public ArrayList<VehicleExam> chassis;
		public ArrayList<VehicleExam> body;
		public ArrayList<VehicleExam> other;
		public ArrayList<VehicleExam> genericNetwork;
	}

	public Detail detail;
	
	
}
