/*
 * Copies an existing PDF to a new file through iText's PdfStamper and adds one screen annotation
 * per VideoMetadata in its collection. Each annotation embeds the named video file at the recorded
 * page and position. The collection starts empty, so annotate adds nothing unless setVideos has
 * supplied entries first.
 */
package com.zenvono;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfFileSpecification;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;

public class VideoAnnotator {

	private Collection<VideoMetadata> videos = new ArrayList<VideoMetadata> ();
	
	public static void main(String[] args) throws Exception {
		
		new VideoAnnotator().annotate("samples/video_sample.pdf",  "annotated.pdf");
		
	
	}
	
	public void annotate(String filename, String outputFile) throws Exception {
		
		PdfReader reader = new PdfReader(filename);
		PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(outputFile));
		
		for (VideoMetadata v : videos) {
			addAnnotation(stamper, v);
		}
		
		stamper.close();
		reader.close();
		
	}
	
    private void addAnnotation(PdfStamper stamper, VideoMetadata video) throws Exception {
    	
		 PdfWriter writer = stamper.getWriter();
		 System.out.println("Video path is: " + video.getPath());
		 PdfFileSpecification fs = PdfFileSpecification.fileEmbedded(writer, video.getPath(), video.getFilename(), null);
		 // Converts the stored lower-left corner and size into Rectangle's two-corner form. For
		 // example, x 50, y 100, width 200, height 150 spans 50,100 to 250,250.
		 Rectangle rect = new Rectangle(video.getX(), video.getY(), video.getX() + video.getWidth(), video.getY() + video.getHeight());
		 
		 // The stored type is only the subtype, so mpeg becomes video/mpeg.
		 String mimeType = "video/" + video.getType();
		 System.out.println("Type will be: " + mimeType);
		 PdfAnnotation annotation = PdfAnnotation.createScreen(writer, rect, video.getTitle(), fs, mimeType, false);
	     stamper.addAnnotation(annotation, video.getPage());
    	
    }

	public Collection<VideoMetadata> getVideos() {
		return videos;
	}

	public void setVideos(Collection<VideoMetadata> videos) {
		this.videos = videos;
	}
	
	
}
