package com.zenvono.beans;

public class Picture {

	private String path;
	/**
	 * The source size in px, before it is fitted to the page and scaled.
	 */
	private int width;
	private int height;
	/**
	 * A percentage of the fitted size; zero leaves it.
	 */
	private int scaling;
	private String caption;
	/**
	 * "left", "right" or absent.
	 */
	private String alignment;

	/**
	 * The CSS of the block's div: its width and, when aligned, the float to that side.
	 */
	public String getStyle(int width, int height) {
		// Uses the fitted width passed in, not the field, so 710 gives "width:710px;".
		String style = "width:" + width + "px;";
		if (alignment != null) {
			// With "right" the style becomes "width:710px;float:right;".
			style += "float:" + alignment + ";";
		}
		return style;
	}

	public String getPath() {
		return path;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getScaling() {
		return scaling;
	}

	public String getCaption() {
		return caption;
	}

	public String getAlignment() {
		return alignment;
	}

}
