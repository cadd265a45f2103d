/*
 * Writes a one-page PDF with iText holding a paragraph, a filled orange-red rectangle, and a
 * screen annotation over the same area that embeds an MPEG file for playback.
 */
package com.zenvono;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfFileSpecification;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileOutputStream;

public class SimpleVideo {

	public static void main(String[] args) throws Exception {

		
		Document document = new Document();
		PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(
				"output/simple_video.pdf"));
		document.open();

		document.add(new Paragraph("Hello World"));
		document.getPageSize();
		
		// Coordinates are points from the bottom-left corner, so the 100-point-high box ends at y
		// 842, the top edge of the default A4 page.
		float x = 200, y = 742, width = 200, height = 100;
		
		// draw some marker

		PdfContentByte canvas = writer.getDirectContent();
		canvas.setRGBColorFill(0xff, 0x45, 0);
		canvas.rectangle(x, y, width, height);
		canvas.fillStroke();

		// embed the video
		PdfFileSpecification fs = PdfFileSpecification.fileEmbedded(writer,
				"samples/sample_video.mpg", "sample_video.mpg", null);
        // Rectangle takes two corners, which is why width and height are added to x and y to cover
        // the drawn marker exactly.
        writer.addAnnotation(PdfAnnotation.createScreen(writer, new Rectangle( x, y, x + width, y + height), "Sample Video", fs, "video/mpeg", true));
		
		document.close();
	}

}
