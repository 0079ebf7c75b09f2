package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class RenewalCalcultaionResultBean  extends OFBaseBean{
    public Detail detail ; 
    
    public static class Detail{
        public String compulInsurance ;   //续保新交强险报价
        
        public BaseInsurance baseInsurance;
        
        public AdditionInsurance additionInsurance;  
        
        public NonCompensationInsurance nonCompensationInsurance; 
    }
    
    
    /**
     * Some covers are single quote strings and others are ArrayMeta tables. Check the field type
     * before reading a value.
     */
    public static class BaseInsurance{
        public String vehicleLoss ;   //车辆损失险  
        
        public ArrayMeta thirdPartyLiability ;   //第三者责任险 
        
        public ArrayMeta driverSeatRisk ;   //司机座位责任险
        
        public ArrayMeta passengerSeatRisk  ;   //乘客座位责任险
        
        public ArrayMeta bodyScratch ;   //车身划痕险
        
        public String againstTheft  ;   //盗抢险  
        
        public ArrayMeta riskOfBreakage  ;   //玻璃破碎险  
    }
    
    public static class AdditionInsurance{
        //String[6][3]  {"保额", "原保费" , "续保报价"}
        public ArrayMeta bodyScratch; // "车身划痕，String[][]{{"保额", "原保费" , "续保报价"}}
        public String combustion; //  自燃损失险
        public ArrayMeta riskOfBreakage;// "玻璃破碎，String[][]{{"保额", "原保费" , "续保报价"}}  
        public String stopLoss;// "无法找到第三方特约保险 报价",
        public String wadingLoss;// "涉水行驶损失险 报价",
    }
    
    /**
     * Each field is one quote string for the matching cover.
     */
    public static class NonCompensationInsurance{
        public String againstTheftNonComp; // "盗抢非对照 报价",
        public String vehicleLossNonComp;// "车辆损失非对照 报价",
        public String thirdPartyLiabilityNonComp;// "第三者责任非对照 报价",
        public String driverSeatRiskNonComp;// "司机座位非对照 报价",
        public String passengerSeatRiskNonComp;// "乘客座位非对照 报价",
        public String additionInsuranceNonComp ; //"附加险非对照 报价",
    }
    
    
    
    /**
     * A quote table. Each value row holds amount, original premium and renewal quote, in that
     * order.
     */
    public static class ArrayMeta{
        /*
         *  
          如果带meta，则该对象为一个半对照数组，内容见例子如下，下面例子共三列，第一列为保额，第二列为保费，如果"EMPTY"说明是无效报价,显示时第一列不显示；
          第二、三列都显示；若第一列不为0，则第二、三列皆表示保险项在该保额时的保费；否则第二列表示 不计免赔含于保险费中，第三列表示不计免赔不含于保险费中；
         "将自己可以投保的保额含于这个数组内 记作, typevalue = [0,1,2,3... 6]
         同样
         "示例:thirdPartyLiability
         meta: [0,50000],//meta格式为{0,50000}
         value:[
         ["2000", "EMPTY","EMPTY"]
         ["5000", "506.5", "389"]
         ["10000", "583", "399"]
         ]
         */
        
         public String[] meta;
         /**
          * From the example, value[1] = {"5000","506.5","389"}: premium 506.5 at amount 5000 and
          * renewal 389. Check for "EMPTY" before parsing.
          */
         public String[][] value;
    }
}
