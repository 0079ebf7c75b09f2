/*
 * Holds a car-loan quote: down payment, two repayment plans, taxes, insurance and plate fees.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class PaidInLoanBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String firstCost;         //首付款
		/**
		 * The two plans sit side by side. The equal one has a fixed costPerMonth, while the
		 * decreasing one gives a first-month cost and a per-month decrease.
		 */
		public EqualInstalment equalInstalment;
		public String equaAllCost;
		public DecreaseInstalment decreaseInstalment;
		public String compulInsurance;//交强险
		public String commerInsurance ; //商业险
		public String purchaseTax;  //购置税  
		public String lpnoFee;   //上牌费用
	}
	
	/**
	 * Every amount is a String, so a check such as loanCost plus allInterest equalling
	 * loanAndInterest needs parsing first.
	 */
	public static class EqualInstalment{
		public String loanMonths;
		public String loanCost;
		public String allInterest;
		public String loanAndInterest;  //= loanCost + allInterest
		public String costPerMonth;
	}
	
	public static class DecreaseInstalment{
		public String loanMonths;
		public String loanCost;
		public String allInterest;
		public String firstMonthCost;
		public String loanAndInterest;  //= loanCost + allInterest
		public String decCostPerMonth;
	}
}
