/*
 * Runs Main end to end and reads the written PDFs back with iText. Each video must become a Screen
 * annotation on the page of its thumbnail, with the same rectangle and the video file embedded.
 * One test drives ReportPass1 alone, to check the index of a video whose block is laid out twice.
 * Another checks that broken JSON makes execute report failure.
 */
package com.zenvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

public class MainTest {

	@Test
	public void writesTheSampleReportWithEachVideoOverItsThumbnail() throws Exception {
		// The rest of the test reads output/report.pdf, so the sample project must write its
		// report there.
		assertTrue(new Main().execute(new String[] { "samples/project.json" }));

		PdfReader reader = new PdfReader("output/report.pdf");
		assertEquals(2, reader.getNumberOfPages());
		Map<String, Integer> pages = new HashMap<String, Integer>();
		Map<String, Rectangle> rects = new HashMap<String, Rectangle>();
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			PdfArray annots = reader.getPageN(page).getAsArray(PdfName.ANNOTS);
			for (int i = 0; annots != null && i < annots.size(); i++) {
				PdfDictionary annot = annots.getAsDict(i);
				// The file spec is reached through the annotation's action, its rendition, the
				// rendition's media clip and the clip's data entry; EF holding F means the file is
				// embedded, not only named.
				assertEquals(PdfName.SCREEN, annot.getAsName(PdfName.SUBTYPE));
				PdfDictionary fileSpec = annot.getAsDict(PdfName.A).getAsDict(PdfName.R)
						.getAsDict(PdfName.C).getAsDict(PdfName.D);
				assertTrue(fileSpec.getAsDict(PdfName.EF).contains(PdfName.F));
				String filename = fileSpec.getAsString(PdfName.F).toUnicodeString();
				// The filename keys both maps, so two annotations with one name would keep only
				// the last page and rectangle.
				pages.put(filename, page);
				// Normalizing orders the corners, so left and bottom are the lower values whatever
				// order Rect lists them in.
				rects.put(filename, PdfReader.getNormalizedRectangle(annot.getAsArray(PdfName.RECT)));
			}
		}
		assertEquals(Integer.valueOf(1), pages.get("sample_video.mpg"));
		assertEquals(Integer.valueOf(2), pages.get("camera2.mpg"));
		// 320x240 px thumbnails (the second one scaled to 50%) are 240x180 pt; the first floats right
		assertRect(318.75f, 156.37f, rects.get("sample_video.mpg"));
		assertRect(45.75f, 506.59f, rects.get("camera2.mpg"));
		reader.close();
	}

	/**
	 * Position may be off by half a point; both thumbnails must come out 240 by 180 points.
	 */
	private void assertRect(float x, float y, Rectangle rect) {
		assertEquals(x, rect.getLeft(), 0.5);
		assertEquals(y, rect.getBottom(), 0.5);
		assertEquals(240, rect.getWidth(), 0.5);
		assertEquals(180, rect.getHeight(), 0.5);
	}

	@Test
	public void aThumbnailWithAnAlphaChannelGetsItsVideo() throws Exception {
		File thumbnail = File.createTempFile("thumbnail", ".png");
		thumbnail.deleteOnExit();
		// A blank 160x90 ARGB PNG gives a thumbnail with an alpha channel; the check is only that
		// page 1 gets exactly one annotation.
		ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_ARGB), "png", thumbnail);
		File pdf = File.createTempFile("report", ".pdf");
		pdf.deleteOnExit();
		// execute takes the report JSON itself here instead of a file path; it names its own
		// output file and holds a single video block.
		assertTrue(new Main().execute(new String[] { "{outputFile: '" + pdf + "', templatesRoot: 'templates', template: 'report.xhtml', "
				+ "case: {blocks: [{video: {path: 'samples/sample_video.mpg', thumbnail: '" + thumbnail + "', filename: 'a.mpg', "
				+ "type: 'mpeg', width: 160, height: 90}}]}}" }));
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(1, reader.getPageN(1).getAsArray(PdfName.ANNOTS).size());
		reader.close();
	}

	@Test
	public void aVideoLaidOutAgainKeepsItsIndex() throws Exception {
		// page-break-inside: avoid makes the block that crosses the page end be laid out again
		String video = "<img class='video' width='100' height='60' data-path='samples/sample_video.mpg' data-type='mpeg' "
				+ "data-filename='v.mpg' src='samples/video_thumbnail.jpg'/>";
		String picture = "<img width='100' height='60' src='samples/picture.jpg'/>";
		ReportPass1 pass1 = new ReportPass1();
		pass1.setTemplate("<html xmlns='http://www.w3.org/1999/xhtml'><body><div style='height: 900px'/>"
				+ "<div style='page-break-inside: avoid'>" + video + "<br/>" + picture + "<br/>" + picture + "</div></body></html>");
		File pdf = File.createTempFile("pass1", ".pdf");
		pdf.deleteOnExit();
		pass1.setOutputFile(pdf.getPath());
		pass1.execute();
		// The one video keeps index 0 even though its block is laid out again; the two plain
		// pictures add no entries.
		assertEquals(Collections.singleton(0), pass1.getVideos().keySet());
	}

	@Test
	public void jsonThatDoesNotParseFails() throws Exception {
		// Truncated JSON makes execute return false; a thrown exception would fail the test.
		assertFalse(new Main().execute(new String[] { "{\"case\": [" }));
	}

}
