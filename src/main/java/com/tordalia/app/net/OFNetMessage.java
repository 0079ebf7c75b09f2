package com.tordalia.app.net;

/**
 * 一次网络请求的信息与结果, 由 OFNetWorkThread 填充后交给 OFNetHandler.
 */
public class OFNetMessage {
	public String threadName;// 请求名称
	public Class<?> beanType;// 返回数据对应的Bean
	public Object object;// 调用者附带的信息
	public String results;// 返回的原始字符串
	public String errors;// 网络错误说明
	public OFBaseBean responsebean;// 解析后的Bean
	public ResultJson rjson;// 未指定Bean时的解析结果
}
