package com.zenvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MainTest {

	@Test
	public void writesTheSampleReportWithEachVideoOverItsThumbnail() throws Exception {
		assertTrue(new Main().execute(new String[] { "samples/project.json" }));

		PdfReader reader = new PdfReader("output/report.pdf");
		assertEquals(2, reader.getNumberOfPages());
		Map<String, Integer> pages = new HashMap<String, Integer>();
		Map<String, Rectangle> rects = new HashMap<String, Rectangle>();
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			PdfArray annots = reader.getPageN(page).getAsArray(PdfName.ANNOTS);
			for (int i = 0; annots != null && i < annots.size(); i++) {
				PdfDictionary annot = annots.getAsDict(i);
				assertEquals(PdfName.SCREEN, annot.getAsName(PdfName.SUBTYPE));
				PdfDictionary fileSpec = annot.getAsDict(PdfName.A).getAsDict(PdfName.R)
						.getAsDict(PdfName.C).getAsDict(PdfName.D);
				assertTrue(fileSpec.getAsDict(PdfName.EF).contains(PdfName.F));
				String filename = fileSpec.getAsString(PdfName.F).toUnicodeString();
				pages.put(filename, page);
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

	private void assertRect(float x, float y, Rectangle rect) {
		assertEquals(x, rect.getLeft(), 0.5);
		assertEquals(y, rect.getBottom(), 0.5);
		assertEquals(240, rect.getWidth(), 0.5);
		assertEquals(180, rect.getHeight(), 0.5);
	}

	@Test
	public void jsonThatDoesNotParseFails() throws Exception {
		assertFalse(new Main().execute(new String[] { "{\"case\": [" }));
	}

}
