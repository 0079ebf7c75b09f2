/*
 * Bundles three results for the first page under detail: weather and wash index, the last vehicle
 * exam, and a vehicle reminder. A caller must null-check each part on its own.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class FirstPageDataBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
        /**
         * The field names match the result they hold, so the wrapper can carry all three in one
         * response.
         */
        public GetWeatherAndWashIndex getWeatherAndWashIndex;
        public GetLastVehicleExamV1 getLastVehicleExamV1;
        public GetVehicleRest getVehicleRest;
	}
	
	public static class GetWeatherAndWashIndex{
	    /**
	     * The same Weather type serves today, tomorrow and the day after; the city applies to all
	     * three.
	     */
	    public Weather today;
	    public Weather tomorrow;
	    public Weather afterTomorrow;
        public String city;
        
	}
	
	public static class Weather{
	    public String weather;
	    public String temp;
	    public String wind;
	    public String washIndex;
	    public String img;
        
    }
	
	public static class GetLastVehicleExamV1{
	    public String examScore; // "体检分数",
	    public String maintain; //"保养建议",
	    /**
	     * The result type is a String code, so numeric comparisons such as rising risk need
	     * parsing. "0" means no exam has been run.
	     */
	    public String examResultType;// "体检结果（0代表未体检，10，20，30 风险程度逐步增大）",
	    public String examTime ;//"最近体检时间",
	    public String tCodeNum;// 故障码数量",
	    public String note;//  提醒内容（包含车辆车牌，故障码数量，车辆状态评告）",
	    public String carbonEmission;// 本月碳排量 ",
	}
	
	public static class GetVehicleRest{
	    public String restLicense;//"车牌号",
	    public String restNote;//"剩余天数对应的文字",
	}

}
