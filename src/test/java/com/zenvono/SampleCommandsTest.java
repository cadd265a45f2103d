/*
 * Each test runs one sample program's main and checks what it leaves behind: page counts and
 * embedded video names read back from the PDF it writes, text captured from System.out, or image
 * files on disk. printedBy swaps System.out for a buffer around one command and restores it even
 * when the command throws. The videos, pages and positions expected here match those MainTest
 * checks for the sample report.
 */
package com.zenvono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Runs each sample command from the project root on its files under samples/.
 */
public class SampleCommandsTest {

	/**
	 * Lets a lambda that throws checked exceptions go to printedBy, which Runnable would not
	 * allow.
	 */
	interface Command {
		void run() throws Exception;
	}

	private static String printedBy(Command command) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer; bytes.toString decodes with the
		// platform's default charset.
		System.setOut(new PrintStream(bytes, true));
		try {
			command.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	private static int pages(String pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf);
		int pages = reader.getNumberOfPages();
		reader.close();
		return pages;
	}

	/**
	 * Names come in page order, then annotation order within a page, and every annotation must
	 * embed its file; the list comparisons below rely on that order.
	 */
	private static List<String> embeddedVideos(String pdf) throws Exception {
		List<String> names = new ArrayList<String>();
		PdfReader reader = new PdfReader(pdf);
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			PdfArray annots = reader.getPageN(page).getAsArray(PdfName.ANNOTS);
			for (int i = 0; annots != null && i < annots.size(); i++) {
				PdfDictionary fileSpec = annots.getAsDict(i).getAsDict(PdfName.A).getAsDict(PdfName.R)
						.getAsDict(PdfName.C).getAsDict(PdfName.D);
				assertTrue(fileSpec.getAsDict(PdfName.EF).contains(PdfName.F));
				names.add(fileSpec.getAsString(PdfName.F).toUnicodeString());
			}
		}
		reader.close();
		return names;
	}

	@Test
	public void fontsTestWritesTheArialPage() throws Exception {
		// FontsTest writes output/static_with_arial.pdf, whose one page must hold the Arial
		// sentence as extractable text.
		FontsTest.main(new String[0]);
		PdfReader reader = new PdfReader("output/static_with_arial.pdf");
		assertEquals(1, reader.getNumberOfPages());
		assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("This line is set in Arial."));
		reader.close();
	}

	@Test
	public void testFromTemplate1EmbedsTheVideo() throws Exception {
		TestFromTemplate1.main(new String[0]);
		assertEquals(1, pages("output/from_template.pdf"));
		assertEquals(Arrays.asList("sample_video.mpg"), embeddedVideos("output/from_template.pdf"));
	}

	@Test
	public void simpleVideoEmbedsTheVideo() throws Exception {
		SimpleVideo.main(new String[0]);
		assertEquals(1, pages("output/simple_video.pdf"));
		assertEquals(Arrays.asList("sample_video.mpg"), embeddedVideos("output/simple_video.pdf"));
	}

	@Test
	public void imageExtractorPrintsEachImageAndItsVideoFilename() throws Exception {
		String printed = printedBy(() -> ImageExtractor.main(new String[0]));
		// On page 2 the second image stands at 45.75,506.59 and is 240 by 180 points, the
		// rectangle MainTest expects for camera2.mpg; no third image may be printed.
		assertTrue(printed.contains("PAGE: 2\nImage: counter = 2\nPOSITION: 45.75,506.59\nSIZE: 240.0,180.0\n"));
		assertFalse(printed.contains("Image: counter = 3"));
		// Each video filename is printed followed by two dashes.
		assertTrue(printed.contains(": sample_video.mpg--"));
		assertTrue(printed.contains(": camera2.mpg--"));
	}

	@Test
	public void pdfParserPrintsTheTokenTypesOfPageTwo() throws Exception {
		String printed = printedBy(() -> PdfParser.main(new String[0]));
		// The printed token types must include at least one NUMBER and one OTHER.
		assertTrue(printed.startsWith("Token type: "));
		assertTrue(printed.contains("Token type: NUMBER"));
		assertTrue(printed.contains("Token type: OTHER"));
	}

	@Test
	public void videoAnnotatorWritesTheSampleWithItsVideos() throws Exception {
		// Deleting the old annotated.pdf first makes the checks read a file written by this run.
		new File("annotated.pdf").delete();
		VideoAnnotator.main(new String[0]);
		assertEquals(2, pages("annotated.pdf"));
		// Both videos must be embedded in page order: sample_video.mpg on page 1 before
		// camera2.mpg on page 2.
		assertEquals(Arrays.asList("sample_video.mpg", "camera2.mpg"), embeddedVideos("annotated.pdf"));
	}

	@Test
	public void saveImagesWritesEachImage() throws Exception {
		// Clearing the folder makes the existence checks below depend on this run alone.
		FileUtils.deleteDirectory(new File("images"));
		SaveImages.main(new String[0]);
		assertTrue(new File("images/img0.bin").exists());
		// The second image saved, img1.bin, must be byte for byte samples/picture.jpg, and no
		// img2.bin may be written.
		assertArrayEquals(FileUtils.readFileToByteArray(new File("samples/picture.jpg")),
				FileUtils.readFileToByteArray(new File("images/img1.bin")));
		assertFalse(new File("images/img2.bin").exists());
	}

}
