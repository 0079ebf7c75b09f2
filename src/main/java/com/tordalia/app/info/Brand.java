package com.tordalia.app.info;

// 品牌(车型库品牌索引列表的一行)
public class Brand {
	public String iD;// 品牌id
	public String name;// 品牌名
	public String image;// logo 完整地址
	public String firstLetter;// 索引字母，"#" 为其他
}
