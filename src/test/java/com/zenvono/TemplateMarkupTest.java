/*
 * Exercises TemplateMarkup on blocks and reports built by Gson from short JSON strings. It covers
 * the clear side chosen between aligned blocks, fitting and scaling of picture and video sizes,
 * header and footer margins in the page CSS, and escaping of text and attribute values.
 */
package com.zenvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zenvono.beans.Block;
import com.zenvono.beans.Report;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class TemplateMarkupTest {

	/**
	 * JUnit creates a new test object for each test method, so no test sees state another left.
	 */
	private TemplateMarkup markup = new TemplateMarkup();

	private Block block(String json) {
		return new Gson().fromJson(json, Block.class);
	}

	@Test
	public void clearGoesAfterATurnToTheOtherSideAndBeforeOtherwise() {
		Block left = block("{picture: {alignment: 'left'}}");
		Block right = block("{video: {alignment: 'right'}}");
		Block text = block("{htmlDetail: {contents: 'x'}}");
		// A switch of side gives after, the same side or no next block gives before, and a first
		// block without alignment gives null.
		assertEquals("after", markup.getClear(left, right));
		assertEquals("after", markup.getClear(right, left));
		assertEquals("before", markup.getClear(left, left));
		assertEquals("before", markup.getClear(right, null));
		assertNull(markup.getClear(text, left));
	}

	private String renderPicture(String picture) {
		StringBuilder sb = new StringBuilder();
		markup.renderBlock(null, sb, block("{picture: " + picture + "}"));
		return sb.toString();
	}

	@Test
	public void picturesAndVideosAreFittedToThePageThenScaled() {
		// These sizes fit a 710 by 750 box with the aspect ratio kept: 1420x800 takes ratio 0.5 to
		// 710x400, and 500x1000 takes 0.75 to 375x750; scaling 50 then halves 710x400 to 355x200.
		assertTrue(renderPicture("{path: 'a.jpg', width: 1420, height: 800}").contains("width='710' height='400'"));
		assertTrue(renderPicture("{path: 'a.jpg', width: 500, height: 1000}").contains("width='375' height='750'"));
		assertTrue(renderPicture("{path: 'a.jpg', width: 1420, height: 800, scaling: 50}").contains("width='355' height='200'"));
		StringBuilder sb = new StringBuilder();
		markup.renderBlock(null, sb, block("{video: {path: 'v.mpg', thumbnail: 't.jpg', width: 1420, height: 800, alignment: 'right'}}"));
		// The video's div style uses the fitted width of 710, not the raw 1420, plus the float
		// side.
		assertTrue(sb.toString().contains("style='width:710px;float:right;'"));
		assertTrue(sb.toString().contains("width='710' height='400'"));
	}

	private String generate(String header, String footer) throws Exception {
		// Only report-level fields are set, so the generated page is checked for header and footer
		// CSS alone.
		return markup.generate(new Gson().fromJson("{templatesRoot: 'templates', template: 'report.xhtml', title: 'T', "
				+ "header: " + header + ", footer: " + footer + "}", Report.class));
	}

	@Test
	public void headerAndFooterSelectorsAndMargins() throws Exception {
		String page = generate("{textLines: ['h'], height: 100}", "{textLines: ['a', 'b'], height: 80, allPages: true}");
		// The header is not on all pages, so its 130px top margin (height 100) goes on the first
		// page, while the all-pages footer's 152px bottom margin (height 80) goes on every page.
		assertTrue(page.contains("@page:first { margin-top:130px;"));
		assertTrue(page.contains("@page { margin-bottom:152px;"));
		assertTrue(page.contains("margin-bottom: -102px;"));

		// With the flags swapped the selectors swap too, and the bottom margin stays 152px; only
		// the negative margin changes, from -102px with two footer lines to -77px with four.
		page = generate("{textLines: ['h'], height: 100, allPages: true}", "{textLines: ['a', 'b', 'c', 'd'], height: 80}");
		assertTrue(page.contains("@page { margin-top:130px;"));
		assertTrue(page.contains("@page:first { margin-bottom:152px;"));
		assertTrue(page.contains("margin-bottom: -77px;"));
	}

	@Test
	public void videoAttributesAreEscaped() throws Exception {
		StringBuilder sb = new StringBuilder();
		// Title and path hold &, < and >; parsing the output as XML and reading the attributes
		// back shows each was escaped exactly once.
		markup.renderBlock(null, sb, block("{video: {path: 'a&b.mpg', thumbnail: 't.jpg', title: 'Tom & Jerry <1>', width: 10, height: 10}}"));
		Element img = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(sb.toString()))).getElementsByTagName("img").item(0);
		assertEquals("Tom & Jerry <1>", img.getAttribute("data-title"));
		assertEquals("a&b.mpg", img.getAttribute("data-path"));
	}

	@Test
	public void toEntitiesEscapesMarkupOnce() {
		// An entity already in the text, &amp;, is kept as is instead of becoming &amp;amp;.
		assertEquals("a &amp; b &lt;i&gt; &amp;", markup.toEntities("a & b <i> &amp;"));
	}

}
