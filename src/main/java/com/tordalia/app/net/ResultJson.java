package com.tordalia.app.net;

import org.json.JSONObject;

/**
 * 不指定Bean时的通用返回结果, 由 ResultJsonHelp.unpackResult 填充.
 */
public class ResultJson {
	public String jsonroot;// 原始返回串
	public int result = -1;// 返回码, 0 成功; 缺失时不算成功
	public String resultNote;
	public int totalRecordNum;
	public int pageNo;
	public int pages;
	public JSONObject detail;
}
