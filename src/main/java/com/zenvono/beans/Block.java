package com.zenvono.beans;

/**
 * One block of the case: a title and one kind of contents.
 */
public class Block {

	private String title;
	/**
	 * Gson fills these fields from the JSON and there are no setters; only one kind of contents is
	 * expected per block.
	 */
	private HtmlDetail htmlDetail;
	private WitnessStatement witnessStatement;
	private DataLogDetail dataLogDetail;
	private PageBreak pageBreak;
	private Picture picture;
	private Video video;

	/**
	 * The alignment of the block's picture or video; null for the other blocks.
	 */
	public String getAlignment() {
		// A picture comes before a video; Video extends Picture, so both carry the alignment.
		if (picture != null) {
			return picture.getAlignment();
		}
		return video == null ? null : video.getAlignment();
	}

	public String getTitle() {
		return title;
	}

	public HtmlDetail getHtmlDetail() {
		return htmlDetail;
	}

	public WitnessStatement getWitnessStatement() {
		return witnessStatement;
	}

	public DataLogDetail getDataLogDetail() {
		return dataLogDetail;
	}

	public PageBreak getPageBreak() {
		return pageBreak;
	}

	public Picture getPicture() {
		return picture;
	}

	public Video getVideo() {
		return video;
	}

}
