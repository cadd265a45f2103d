package com.zenvono.beans;

/**
 * A video shown as its thumbnail; the picture's path is the video file's.
 */
public class Video extends Picture {

	/**
	 * The image drawn on the page; path still holds the video file.
	 */
	private String thumbnail;
	private String filename;
	private String title;
	/**
	 * The MIME subtype: "mpeg" gives video/mpeg.
	 */
	private String type;

	public String getThumbnail() {
		return thumbnail;
	}

	public String getFilename() {
		return filename;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

}
