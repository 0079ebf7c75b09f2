package com.tordalia.app.net;

/**
 * Base of all server response beans: result 0 means success, otherwise resultNote is the error message.
 * Paged lists also carry pageNo, pages, totalRecordNum. Filled by OFJsonUtil from public fields.
 */
public class OFBaseBean {
	public int result = -1;// result code, 0: success
	public String resultNote;// result message
	public int pageNo;// current page
	public int pages;// page count
	public int totalRecordNum;
}
