/*
 * Renders a fixed XHTML sample to a PDF with the xhtmlrenderer ITextRenderer, calling setDocument,
 * layout and createPDF in that order.
 */
package com.zenvono;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.xhtmlrenderer.pdf.ITextRenderer;

public class FontsTest {
    public static void main(String[] args) throws Exception {
		String inputFile = "samples/fonts.xhtml";
		String url = new File(inputFile).toURI().toURL().toString();
		String outputFile = "output/static_with_arial.pdf";
		// The output folder must already exist, or the stream cannot be opened.
		OutputStream os = new FileOutputStream(outputFile);

		ITextRenderer renderer = new ITextRenderer();
		renderer.getFontResolver();
		renderer.setDocument(url);
		renderer.layout();
		renderer.createPDF(os);

		os.close();
	}
    
}
