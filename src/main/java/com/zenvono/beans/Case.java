/*
 * Holds a case read from the report JSON: its title, the title's style, a summary and its list of
 * blocks.
 */
package com.zenvono.beans;

import java.util.List;

public class Case {

	private String title;
	private String titleStyle;
	private String summary;
	private List<Block> blocks;

	public String getTitle() {
		return title;
	}

	public String getTitleStyle() {
		return titleStyle;
	}

	public String getSummary() {
		return summary;
	}

	public List<Block> getBlocks() {
		return blocks;
	}

}
