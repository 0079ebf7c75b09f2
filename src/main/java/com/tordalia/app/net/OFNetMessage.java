package com.tordalia.app.net;

/**
 * Info and result of one network request, filled by OFNetWorkThread and passed to OFNetHandler.
 */
public class OFNetMessage {
	public String threadName;// request name
	public Class<?> beanType;// bean for the returned data
	public Object object;// info attached by the caller
	public String results;// raw response string
	public String errors;// network error text
	public OFBaseBean responsebean;// parsed bean
	public ResultJson rjson;// parse result when no bean is given
}
