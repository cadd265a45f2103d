/*
 * Holds a witness statement block: the day and hour, the witness's name, address and
 * city-state-zip line, and the statement text.
 */
package com.zenvono.beans;

public class WitnessStatement {

	private String day;
	private String hour;
	private String name;
	private String address;
	private String cityStateZip;
	private String contents;

	public String getDay() {
		return day;
	}

	public String getHour() {
		return hour;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getCityStateZip() {
		return cityStateZip;
	}

	public String getContents() {
		return contents;
	}

}
