/*
 * Holds one data log block: the day, hour and location strings it carries and its text contents.
 */
package com.zenvono.beans;

public class DataLogDetail {

	private String day;
	private String hour;
	private String location;
	private String contents;

	public String getDay() {
		return day;
	}

	public String getHour() {
		return hour;
	}

	public String getLocation() {
		return location;
	}

	public String getContents() {
		return contents;
	}

}
