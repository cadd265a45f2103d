/*
 * Renders an XHTML template string into a PDF file with Flying Saucer and sends replaced elements
 * through a VideoElementFactory, which records video placeholders during layout. Call setTemplate
 * and setOutputFile before execute. Afterwards, getVideos and getVideosByFilename return the
 * factory's maps, keyed by placeholder index and by filename.
 */
package com.zenvono;

import com.lowagie.text.DocumentException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xml.sax.SAXException;

public class ReportPass1 {

	private String template;
	private String outputFile;
	
	private Map<Integer, VideoMetadata> videos; 
	
	private Map<String, VideoMetadata> videosByFilename; 

	public void execute() throws ParserConfigurationException,
			FileNotFoundException, UnsupportedEncodingException, SAXException,
			IOException, DocumentException {
		
		OutputStream os = new FileOutputStream(outputFile);
		try {
			ITextRenderer renderer = new ITextRenderer();
		
			VideoElementFactory videoElementFactory = new VideoElementFactory(renderer.getOutputDevice());
		
			// This is set before the document is loaded so that every replaced element, img tags
			// included, is built through the video factory.
			renderer.getSharedContext().setReplacedElementFactory(videoElementFactory);
		
	
			renderer.setDocumentFromString(template);
			renderer.layout();
			renderer.createPDF(os);
        
			// These maps are read only after createPDF, because the factory fills them while the
			// document is laid out and rendered.
			videos = videoElementFactory.getVideos();
			videosByFilename = videoElementFactory.getVideosByFilename();
        
		} finally {
			os.close();
		}
        
	}
	
	public String getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public Map<Integer, VideoMetadata> getVideos() {
		return videos;
	}

	public Map<String, VideoMetadata> getVideosByFilename() {
		return videosByFilename;
	}

	
}
