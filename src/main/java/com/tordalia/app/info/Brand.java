package com.tordalia.app.info;

// Brand (a row of the car library brand index)
public class Brand {
	public String iD;
	public String name;
	public String image;// full logo URL
	public String firstLetter;// index letter, "#" for others
}
