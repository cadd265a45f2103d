package com.zenvono.beans;

import com.zenvono.TemplateMarkup;

/**
 * Text lines like the footer's, below the report's title.
 */
public class Header extends Footer {

	private Report report;

	public void setReport(Report report) {
		this.report = report;
	}

	@Override
	public String toHtml() {
		// A null title gives an empty bold div; report must be set first, or this throws.
		String title = report.getTitle() == null ? "" : report.getTitle();
		return "<div style='font-weight:bold;'>" + new TemplateMarkup().toEntities(title) + "</div>" + super.toHtml();
	}

}
