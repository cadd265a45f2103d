/*
 * Prints the type of every token in the raw content stream of one page of a fixed sample PDF, as
 * read by iText's PRTokeniser until the stream ends.
 */
package com.zenvono;

import com.itextpdf.text.pdf.PRTokeniser;
import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;

/**
 * 
 * Prints the token types of a page's content stream.
 * 
 */
public class PdfParser {
    
	public void parsePdf(String src) throws IOException {
		// iText counts pages from 1, so this is the second page.
		int pageNo = 2;
		PdfReader reader = new PdfReader(src);
		byte []streamBytes = reader.getPageContent(pageNo);
		PRTokeniser tokenizer = new PRTokeniser(streamBytes);
		while (tokenizer.nextToken()) {
		    
		    System.out.println("Token type: " + tokenizer.getTokenType());
		    if (tokenizer .getTokenType() == PRTokeniser.TokenType.STRING) {
		    }
		}
	}

	public static void main(String[] args) throws Exception {
		new PdfParser().parsePdf("samples/video_sample.pdf");
	}
    
}
