/*
 * Turns a Report bean into the XHTML that the PDF renderer lays out. It loads a template file,
 * builds body markup from the case's blocks, and substitutes the body, header, footer and
 * page-margin CSS into brace-delimited placeholders. generateBody walks the blocks in order and
 * inserts clearing breaks between floated blocks, and renderBlock hands each block's parts to
 * their renderers. Text is entity-escaped through toEntities. Attribute values also have single
 * quotes escaped, because attributes are written in single quotes. Pictures and videos share one
 * sizing rule that fits them to the page and then applies a percentage scale.
 */
package com.zenvono;

import com.zenvono.beans.Block;
import com.zenvono.beans.Case;
import com.zenvono.beans.PageBreak;
import com.zenvono.beans.Picture;
import com.zenvono.beans.Report;
import com.zenvono.beans.Video;
import com.zenvono.beans.WitnessStatement;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class TemplateMarkup {

	/**
	 * These are pixel limits for pictures and videos: width is clamped first to MAX_IMAGE_WIDTH,
	 * then height to MAX_IMAGE_HEIGHT.
	 */
	public static final int MAX_PAGE_WIDTH = 710;
	public static final int MAX_IMAGE_WIDTH = MAX_PAGE_WIDTH;
	public static final int MAX_IMAGE_HEIGHT = 750;
	public static final int NARROW_ELT_WIDTH = 375;

	/**
	 * Extra pixels added to the header and footer heights when generate computes page and footer
	 * margins.
	 */
	private final int HEADER_MARGIN_TOP = 30;
	private final int PAGE_MARGIN_BOTTOM_EXTRA = 72;
	private final int FOOTER_MARGIN_BOTTOM_EXTRA = 22;
	
	public String generate(Report report) throws Exception {
		
		report.getOutputFile();
		
		//find report template 
		String template = readTemplate(report.getTemplatesRoot(), report.getTemplate());
		// The header is linked to its report before toHtml is called further down.
		if (report.getHeader() != null) {
			report.getHeader().setReport(report);
		}
		
		String body = generateBody(report);
		
		// Header
		String header = report.getHeader() == null ? "" : report.getHeader().toHtml();
		
		// Footer 
		String footer = report.getFooter() == null ? "" : report.getFooter().toHtml();

		int headerHeight = report.getHeader() == null ? 0 : report.getHeader().getHeight();
		int footerHeight = report.getFooter() == null ? 0 : report.getFooter().getHeight();

		// Header CSS goes under @page when the report wants the header on every page, and under
		// @page:first otherwise. With no footer, the footer selector defaults to @page.
		String pageHeaderSelector = report.headerOnAllPages() ? "@page" : "@page:first";
		String pageFooterSelector = (report.getFooter() == null || report.getFooter().getAllPages()) ? "@page" : "@page:first";
		
		// The margins reserve room for the running header and footer. For example, a 100px header
		// gives margin-top:130px and a 50px footer gives margin-bottom:122px. A zero height leaves
		// the placeholder empty.
		String pageMarginTop = headerHeight == 0 ? "" : "margin-top:" + (headerHeight + HEADER_MARGIN_TOP) + "px;";
		String pageMarginBottom = footerHeight == 0 ? "" : "margin-bottom:" + (footerHeight + PAGE_MARGIN_BOTTOM_EXTRA) + "px;";
		
		System.out.println("Header is: " + header);
		System.out.println("Footer is: " + footer);
		System.out.println("Footer height is " + footerHeight);
		
		String title = report.getTitle();
		title = title == null ? "" : title;
		
		body = body == null ? "Blank report - missing data" : body;
	
		int footerExtra = 0;
		
		// A four-line footer is pulled up by 25px. For example, footer height 80 gives -77px;
		// instead of -102px;.
		if (report.getFooter() != null && report.getFooter().getTextLinesCount() == 4) {
			footerExtra = -25;
		}
		
		// The result already carries the minus sign and the trailing semicolon, so the template
		// uses it as a complete value.
		String footerMarginBottom = "-" + (footerHeight + FOOTER_MARGIN_BOTTOM_EXTRA + footerExtra) + "px;";
		
		System.out.println("Footer margin bottom: " + footerMarginBottom);
		System.out.println("Page margin bottom: " + pageMarginBottom);
		
		// Plain string replacement of the template placeholders
		
		template = template
				.replace("{TITLE}", title)
				.replace("{HEADER_MARGIN_TOP}", HEADER_MARGIN_TOP + "px")
				.replace("{FOOTER_MARGIN_BOTTOM}", footerMarginBottom)
				.replace("{PAGE_MARGIN_TOP}", pageMarginTop)
				.replace("{PAGE_MARGIN_BOTTOM}", pageMarginBottom)
				.replace("{PAGE_HEADER_SELECTOR}", pageHeaderSelector)
				.replace("{PAGE_FOOTER_SELECTOR}", pageFooterSelector)
				.replace("{HEADER}", header)
				.replace("{FOOTER}", footer)
				.replace("{BODY}", body);

		System.out.println("Template is: " + template);
		
		try (FileOutputStream os = new FileOutputStream("/tmp/report.xml")) {
			IOUtils.write(template, os);
		}
		return template;
	}


	/**
	 * Emits the case title and optional summary, then each block in turn; an absent case yields an
	 * empty string. The previous block is kept so getClear can decide which side of a float the
	 * clearing break goes on.
	 */
	private String generateBody(Report report) {
		StringBuilder sb = new StringBuilder();
		Case kase = report.getCase();
		if (kase != null) {
			// The title style is placed inside a single-quoted style attribute, so its quotes
			// become entities after escaping.
			sb.append("<h1 style='").append(escapeQuotes(escapeText(kase.getTitleStyle()))).append("'>").append(escapeText(kase.getTitle())).append("</h1>");
			if (kase.getSummary() != null) {
				sb.append("<h2>Summary</h2>").append( '\n');
				sb.append("<p>").append(escapeText(kase.getSummary())).append("</p>").append( '\n');
			}
			Block prevBlock = null;
			for (Block block : kase.getBlocks()) {
				String clear = getClear(block, prevBlock);
				if ("before".equals(clear)) {
					sb.append("<br class='clear'/>");
				}
				renderBlock(report, sb, block);
				if ("after".equals(clear)) {
					sb.append("<br class='clear'/>");
				}
				prevBlock = block;
			}
		}
		return sb.toString();
	}

	/**
	 * Returns "before", "after" or null. A left or right block normally gets a break before it,
	 * ending any earlier float. When it follows a block floated to the opposite side, the break
	 * goes after it instead, so the pair sits side by side. For example, right then left gives
	 * "after". Any other alignment gives null.
	 */
	public String getClear(Block block, Block previousBlock) {
		String result = null;
		String prevAlignment = previousBlock == null ? null : previousBlock.getAlignment();
		if ("left".equals(block.getAlignment())) {
			result = "right".equals(prevAlignment) ? "after" : "before";
		} else if ("right".equals(block.getAlignment())) {
			result = "left".equals(prevAlignment) ? "after" : "before";
		}
		return result;
	}
	
	
	/**
	 * Every part present on a block is rendered in a fixed order: HTML detail, witness statement,
	 * data log, page break, picture, video. A block with several parts emits all of them, and the
	 * title is repeated for each titled part.
	 */
	public void renderBlock(Report report, StringBuilder sb, Block block) {
		if (block.getHtmlDetail() != null) {
			if (block.getTitle() != null) {
				sb.append("<h2>").append(toEntities(block.getTitle())).append("</h2>").append('\n');
			}
			sb.append("<div>");
			// The detail contents are appended unescaped, so they are inserted as markup.
			sb.append(block.getHtmlDetail().getContents());
			sb.append("</div>");
			sb.append('\n');
		}
		if (block.getWitnessStatement() != null) {
			WitnessStatement statement = block.getWitnessStatement();
			sb.append("<h4>Witness Statement</h4>");
			if (block.getTitle() != null) {
				sb.append("<h2>").append(toEntities(block.getTitle())).append("</h2>").append('\n');
			}
			sb.append("<div style='font-weight:bold;'>");
			// escapeText goes through String.valueOf, so a null day or hour is written as the text
			// "null" rather than failing.
			sb.append(escapeText(statement.getDay()));
			sb.append(" ");
			sb.append(escapeText(statement.getHour()));
			sb.append("</div>");
			sb.append("<strong>Witness Information</strong>");
			sb.append("<div>");
			if (statement.getName() != null) {
				sb.append("<div>Name: ").append(escapeText(statement.getName())).append("</div>");
			}
			if (statement.getAddress() != null) {
				sb.append("<div>Address: ").append(escapeText(statement.getAddress())).append("</div>");
			}
			if (statement.getCityStateZip() != null) {
				sb.append("<div>City, State, Zip: ").append(escapeText(statement.getCityStateZip())).append("</div>");
			}
			sb.append("</div>");
			sb.append("<div>");
			sb.append(statement.getContents());
			sb.append("</div>");
			sb.append('\n');
		}
		if (block.getDataLogDetail() != null) {
			if (block.getTitle() != null) {
				sb.append("<h2>").append(toEntities(block.getTitle())).append("</h2>").append('\n');
			}
			sb.append("<div style='font-weight:bold;'>");
			sb.append(escapeText(block.getDataLogDetail().getDay()));
			sb.append(" ");
			sb.append(escapeText(block.getDataLogDetail().getHour()));
			sb.append(", ");
			sb.append(escapeText(block.getDataLogDetail().getLocation()));
			sb.append("</div>");
			sb.append("<div>");
			sb.append(block.getDataLogDetail().getContents());
			sb.append("</div>");
			sb.append('\n');
		}
		if (block.getPageBreak() != null) {
			renderPageBreakBlock(report, sb, block);
		}
		if (block.getPicture() != null) {
			renderPictureBlock(report, sb, block);
		}

		if (block.getVideo() != null) {
			renderVideoBlock(report, sb, block);
		}

	}
	
	/**
	 * Existing &amp; is first turned back into & so already escaped text is not escaped twice.
	 */
	public String toEntities(String s) {
		// For example, "A &amp; B <x>" becomes "A &amp; B &lt;x&gt;". The argument must not be
		// null.
		return s.replace("&amp;", "&").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Accepts any object, null included, which String.valueOf renders as "null", then
	 * entity-escapes the text.
	 */
	private String escapeText(Object value) {
		return toEntities(String.valueOf(value));
	}

	/**
	 * Sizes the video as renderPictureBlock does, then writes a wrapper div and an img whose src
	 * is the thumbnail. The img's data- attributes carry the video's path, type, title and
	 * filename for VideoElementFactory to read during PDF layout.
	 */
	public void renderVideoBlock(Report report, StringBuilder sb, Block block) {

		Video video = block.getVideo();
		
		String fullPath = video.getPath();

		// Both aspect ratios are taken up front, so height can follow a width clamp and width can
		// follow a height clamp.
		double heightPerWidth = (0.0 + video.getHeight()) / video.getWidth();
		double widthPerHeight = (0.0 + video.getWidth()) / video.getHeight();
	
		System.out.println("Width = " + video.getWidth() + ", height = " + video.getHeight());
		
		// Example: 1920x1080 clamps to width 710 and height round(710*0.5625)=399. For 400x1000,
		// width stays 400, but height 1000 exceeds 750, so height becomes 750 and width
		// round(750*0.4)=300.
		int width = Math.min(MAX_IMAGE_WIDTH, video.getWidth());
		int height = width == video.getWidth() ? video.getHeight() : (int) Math.round(width * heightPerWidth);
		
		if (height > MAX_IMAGE_HEIGHT) {
			height = MAX_IMAGE_HEIGHT;
			width = (int) Math.round(height * widthPerHeight);
		}

		// Scaling is a percentage applied after the clamps, so it can go past the limits; zero or
		// less leaves the size unchanged. For example, 50 turns 710x399 into 355x200, since 199.5
		// rounds up.
		if (video.getScaling() > 0) {
			width = Math.round(width * video.getScaling() / 100.0F);
			height = Math.round(height * video.getScaling() / 100.0F);
		}

		sb.append('\n')
		  .append("<div class='video-block' style='")
		  .append(video.getStyle(width, height))
		  .append("'>\n");
		
		
		if (block.getTitle() != null) {
			sb.append("<h2>").append(toEntities(block.getTitle())).append("</h2>").append('\n');
		}
		
		String filename = video.getFilename();
		
		// The filename falls back to the path, and the title falls back to the caption, then to
		// the filename.
		if (filename == null) {
			filename = video.getPath();
		}
		
		String title = video.getTitle();
		
		if (title == null) {
			title = video.getCaption();
		}
		
		if (title == null) {
			title = filename;
		}
		
		
		String thumbnailFullPath = video.getThumbnail();

		sb.append("<img class='video' ")
				.append("width='").append(width).append("' ")
				.append("height='").append(height).append("' ")
				.append("data-path='").append(escapeQuotes(toEntities(fullPath))).append("' ")
				.append("data-type='").append(escapeQuotes(escapeText(video.getType()))).append("' ")
				.append("data-title='").append(escapeQuotes(toEntities(title))).append("' ")
				.append("data-filename='").append(escapeQuotes(toEntities(filename))).append("' ")
				.append("src='").append(escapeQuotes(toEntities(thumbnailFullPath))).append("'/>");
				
		if (video.getCaption() != null) {
			sb.append('\n').append("<h4>").append(toEntities(video.getCaption())).append("</h4>").append('\n');
		}

		sb.append("</div>").append('\n');

	}
	
	public void renderPageBreakBlock(Report report, StringBuilder sb, Block block) {
		sb.append("<div class='forced-page-break'></div>");
		PageBreak pageBreak = block.getPageBreak();
		if (pageBreak.isWithHeader() && !report.headerOnAllPages()) {
			pageBreak.getHeaderHTML(sb, report.getHeader());
		}
	}
	
	/**
	 * Uses the same sizing as videos: clamp width to MAX_IMAGE_WIDTH keeping the aspect ratio,
	 * then clamp height to MAX_IMAGE_HEIGHT, then apply percentage scaling.
	 */
	public void renderPictureBlock(Report report, StringBuilder sb, Block block) {

		Picture picture = block.getPicture();
		
		String fullPath = picture.getPath();

		double heightPerWidth = (0.0 + picture.getHeight()) / picture.getWidth();
		double widthPerHeight = (0.0 + picture.getWidth()) / picture.getHeight();
	
		System.out.println("Width = " + picture.getWidth() + ", height = " + picture.getHeight());
		
		int width = Math.min(MAX_IMAGE_WIDTH, picture.getWidth());
		int height = width == picture.getWidth() ? picture.getHeight() : (int) Math.round(width * heightPerWidth);
		
		if (height > MAX_IMAGE_HEIGHT) {
			height = MAX_IMAGE_HEIGHT;
			width = (int) Math.round(height * widthPerHeight);
		}

		if (picture.getScaling() > 0) {
			width = Math.round(width * picture.getScaling() / 100.0F);
			height = Math.round(height * picture.getScaling() / 100.0F);
		}
		
		System.out.println("Effective: width = " + width + ", height = " + height);

		sb.append('\n');
		sb.append("<div class='picture-block' style='").append(picture.getStyle(width, height)).append("'>\n");

		
		if (block.getTitle() != null) {
			sb.append("<h2>").append(toEntities(block.getTitle())).append("</h2>").append('\n');
		}
		
		sb.append("<img src='").append(escapeQuotes(toEntities(fullPath))).append("' width='")
				.append(width).append("' height='").append(height).append("'/>");
		
		if (picture.getCaption() != null) {
			sb.append('\n').append("<h4>").append(toEntities(picture.getCaption())).append("</h4>");
		}

		sb.append('\n').append("</div>").append('\n');
	}

	/**
	 * This runs after entity escaping, because toEntities would turn an earlier &apos; into
	 * &amp;apos;.
	 */
	private String escapeQuotes(String s) {
		return s.replace("'", "&apos;");
	}
	
	/**
	 * Reads a whole file as UTF-8 text; the stream is closed whether reading returns or throws.
	 */
	public String fromFile(String filename) throws IOException {
		try (FileInputStream is = new FileInputStream(filename)) {
			return IOUtils.toString(is, "UTF-8");
		}
	}

	
	/**
	 * The template path is templatesRoot and name joined by a forward slash, and the file is read
	 * as UTF-8.
	 */
	private String readTemplate(String templatesRoot, String name) throws IOException {
		String path = templatesRoot + "/" + name;
		System.out.println("Reading template from: " + path);
		try (FileInputStream is = new FileInputStream(path)) {
			return IOUtils.toString(is, "UTF-8");
		}
	}
	
}
