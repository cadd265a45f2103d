/*
 * Holds the footer's text lines, pixel height and all-pages flag, and turns the lines into escaped
 * HTML divs.
 */
package com.zenvono.beans;

import com.zenvono.TemplateMarkup;

import java.util.List;

public class Footer {

	private List<String> textLines;
	/**
	 * In px.
	 */
	private int height;
	private boolean allPages;

	/**
	 * A div for each text line.
	 */
	public String toHtml() {
		StringBuilder sb = new StringBuilder();
		if (textLines != null) {
			for (String line : textLines) {
				// Each line goes through toEntities, so a & or < in it shows as text, not markup.
				sb.append("<div>").append(new TemplateMarkup().toEntities(line)).append("</div>");
			}
		}
		return sb.toString();
	}

	public int getTextLinesCount() {
		return textLines == null ? 0 : textLines.size();
	}

	public int getHeight() {
		return height;
	}

	public boolean getAllPages() {
		return allPages;
	}

}
