package com.zenvono.beans;

public class PageBreak {

	/**
	 * Read through isWithHeader; getHeaderHTML appends the header whatever this holds.
	 */
	private boolean withHeader;

	public boolean isWithHeader() {
		return withHeader;
	}

	/**
	 * Appends the header's markup to sb; nothing when there is no header.
	 */
	public void getHeaderHTML(StringBuilder sb, Header header) {
		if (header != null) {
			sb.append(header.toHtml());
		}
	}

}
