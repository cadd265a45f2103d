/*
 * Holds a block's HTML contents as one string from the JSON.
 */
package com.zenvono.beans;

public class HtmlDetail {

	private String contents;

	public String getContents() {
		return contents;
	}

}
