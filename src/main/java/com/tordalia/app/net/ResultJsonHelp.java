/*
 * Parses a server reply into a ResultJson, copying only the top-level fields that are present; on
 * any parse error it returns the partly filled object with a fixed error note instead of throwing.
 */
package com.tordalia.app.net;

import org.json.JSONObject;

public class ResultJsonHelp {
	
	public static ResultJson unpackResult(String jsonString) {
		ResultJson rjson=new ResultJson();
	    JSONObject jsonRoot;
		try {
			jsonRoot = new JSONObject(jsonString);
			// Set only after parsing succeeds, so malformed text leaves it unset.
			rjson.jsonroot=jsonString;
			if (jsonRoot.has("result")) {
		        rjson.result = jsonRoot.getInt("result");
		    } 
			if (jsonRoot.has("resultNote")) {
				rjson.resultNote = jsonRoot.getString("resultNote");
			} 
			if (jsonRoot.has("totalRecordNum")) {
				// Read as a string and then parsed, so both 12 and "12" work; a non-numeric value
				// falls into the catch.
				rjson.totalRecordNum = Integer.parseInt(jsonRoot.getString("totalRecordNum"));
			} 
			if (jsonRoot.has("pageNo")) {
				rjson.pageNo = jsonRoot.getInt("pageNo");
			} 
			if (jsonRoot.has("pages")) {
				rjson.pages = jsonRoot.getInt("pages");
			} 
			if (jsonRoot.has("detail")) {
				rjson.detail = jsonRoot.getJSONObject("detail");
			} 
		} catch (Exception e) {
			rjson.resultNote = "服务器返回数据异常！";
			e.printStackTrace();
		}
	   
	    return rjson;
	}

}
