package com.zenvono.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The report definition read from the project JSON.
 */
public class Report {

	private String outputFile;
	private String templatesRoot;
	private String template;
	private String title;
	/**
	 * May be null, in which case headerOnAllPages returns true.
	 */
	private Header header;
	private Footer footer;

	/**
	 * The JSON key is "case", a Java keyword, so the field takes another name and this annotation
	 * maps it.
	 */
	@SerializedName("case")
	private Case kase;

	/**
	 * Same rule as the footer's: with no header, or a header set for all pages, the header goes
	 * on every page.
	 */
	public boolean headerOnAllPages() {
		return header == null || header.getAllPages();
	}

	public String getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}

	public String getTemplatesRoot() {
		return templatesRoot;
	}

	public String getTemplate() {
		return template;
	}

	public String getTitle() {
		return title;
	}

	public Header getHeader() {
		return header;
	}

	public Footer getFooter() {
		return footer;
	}

	public Case getCase() {
		return kase;
	}

}
