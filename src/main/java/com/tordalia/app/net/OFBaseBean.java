package com.tordalia.app.net;

/**
 * 所有服务器返回Bean的基类: result 为 0 表示成功, 否则 resultNote 为错误说明.
 * 分页列表另带 pageNo, pages, totalRecordNum. 由 OFJsonUtil 按公有字段填充.
 */
public class OFBaseBean {
	public int result = -1;// 返回码, 0 成功
	public String resultNote;// 返回说明
	public int pageNo;// 当前页
	public int pages;// 总页数
	public int totalRecordNum;// 总记录数
}
