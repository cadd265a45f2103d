/*
 * Walks every page of a PDF with iText's content parser and writes the bytes of each image it
 * meets to images/imgN.bin. One listener instance is passed to every page, so its counter numbers
 * images across the whole document from zero. The text callbacks do nothing.
 */
package com.zenvono;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class SaveImages {

	class MyImageRenderListener implements RenderListener {

		private int imageCounter;
		
		public void beginTextBlock() {}

		public void renderText(TextRenderInfo renderInfo) {
			
		}

		public void endTextBlock() {
			
		}

		public void renderImage(ImageRenderInfo renderInfo) {
			System.out.println("Image: counter = " + imageCounter);
			
			try {
				System.out.println("Getting image bytes:");
				
				byte[] bytes = renderInfo.getImage().getImageAsBytes();
				System.out.println("Bytes length: " + bytes.length);
				FileUtils.writeByteArrayToFile(new File("images/img" + imageCounter + ".bin"), bytes);
				
			} catch (IOException ex) {
			}
			
			// The counter advances even when reading or writing the image threw, so the next image
			// still gets its own number.
			imageCounter++;
		}
		
	}
	
	public void parsePdf(String src) throws IOException {
		PdfReader reader = new PdfReader(src);
		PdfReaderContentParser parser = new PdfReaderContentParser(reader);
		MyImageRenderListener listener = new MyImageRenderListener();
		// iText numbers pages from 1, so the loop runs from 1 up to and including the page count.
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			System.out.println("PAGE: " + i);
			parser.processContent(i, listener);
		}
	}
	
	
	public static void main(String[] args) throws IOException {
		new SaveImages().parsePdf("samples/squid.pdf");
	}
	
}
