package com.zenvono;

/**
 * A video found in the rendered report: its file and, once ImageExtractor has found its
 * thumbnail, the page and rectangle (PDF points) where the thumbnail stands.
 */
public class VideoMetadata {

	private String path;
	private String type;
	private String filename;
	private String title;
	/**
	 * Java leaves page and the four rectangle fields at zero until ImageExtractor sets them, so a
	 * zero page means no thumbnail was found.
	 */
	private int page;
	/**
	 * With y, width and height this makes the thumbnail rectangle in PDF points.
	 */
	private float x;
	private float y;
	private float width;
	private float height;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

}
