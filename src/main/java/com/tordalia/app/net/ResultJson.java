package com.tordalia.app.net;

import org.json.JSONObject;

/**
 * Generic result when no bean is given, filled by ResultJsonHelp.unpackResult.
 */
public class ResultJson {
	public String jsonroot;// raw response string
	public int result = -1;// result code, 0 is success; missing is not success
	public String resultNote;
	public int totalRecordNum;
	public int pageNo;
	public int pages;
	public JSONObject detail;
}
