/*
 * Finds where videos sit in a PDF by reading each embedded image's EXIF description as a video
 * filename. parsePdf walks the pages and hands each one to MyImageRenderListener, setting the
 * shared pageNo first. renderImage pulls the image bytes, asks CustomExifTool for the filename,
 * and writes page, position and size into the matching VideoMetadata from videosByFilename. That
 * map must be set before parsePdf, since the lookups happen during parsing and the results go into
 * its values rather than being returned.
 */
package com.zenvono;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;

/**
 * Walks the images of a PDF and fills in the page geometry
 * of the videos whose filenames are found in the images' EXIF.
 */
public class ImageExtractor {
	
	/**
	 * Contains a map of detected videos on the PDF page
	 */
	private Map<Integer, VideoMetadata> videos;
	
	/**
	 * Contains the same videos keyed by filename
	 */
	private Map<String, VideoMetadata> videosByFilename;

	/**
	 * Current page number
	 */
	private int pageNo;

	/**
	 *
	 * Render listener class to
	 * find images and video references on the page
	 *
	 */
	class MyImageRenderListener implements RenderListener {

		public void beginTextBlock() {
		}

		public void renderText(TextRenderInfo renderInfo) {
		}

		public void endTextBlock() {
		}

		/**
		 * Logs an MD5 hex digest of the image bytes; any failure is printed and swallowed, so
		 * image handling goes on.
		 */
		private void dumpDigestInfo(byte []bytes) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				byte []digestBytes = digest.digest(bytes);
				String digestString = new String(Hex.encodeHex(digestBytes));
				System.out.println("Digest String: " + digestString);
			} catch (Exception ex) {
				System.err.println(ex.getMessage());
			}
		}
		
		public void renderImage(ImageRenderInfo renderInfo) {
			Matrix m = renderInfo.getImageCTM();
			// The start point is the CTM applied to the origin, which is the image's lower-left
			// corner on the page; entries 0 and 4 of the CTM scale the unit image square, so they
			// are its width and height when it is not rotated.
			Vector v = renderInfo.getStartPoint();
			System.out.println("Image: counter = " + imageCounter);
			System.out.println("POSITION: " + v.get(0) + "," + v.get(1));
			System.out.println("SIZE: " + m.get(0) + "," + m.get(4));

			String videoFilename = null;
			try {
				System.out.println("Getting image bytes:");
				byte []bytes = renderInfo.getImage().getImageAsBytes();
				System.out.println("Bytes length: " + bytes.length);
				dumpDigestInfo(bytes);
				InputStream is = new ByteArrayInputStream(bytes);
				// Stays null if the bytes cannot be read or if no description line matches.
				videoFilename = new CustomExifTool().getVideoFilename(is);
			} catch(IOException ex) {
				
			}
			
			// If videos are given, look them up all the time
			if (videosByFilename != null) {
				if (videoFilename == null) {
					System.out.println("Video filename info not found in image's EXIF");
				} else {
					System.out.println("Extractor: videoFilename is " + videoFilename);
					VideoMetadata video = videosByFilename.get(videoFilename);
					if (video == null) {
						System.out.println("Video for this videoFilename not found!");
					} else {
						System.out.println("Filling-in the geometry for video");
						// Each match overwrites, so when several images carry the same filename,
						// the last one rendered sets the geometry.
						video.setPage(pageNo);
						video.setX(v.get(0));
						video.setY(v.get(1));
						video.setWidth(m.get(0));
						video.setHeight(m.get(4));
					}
				} 
			}
			imageCounter++;
		}
		
	}
	
	private int imageCounter = 0;
	
	public void parsePdf(String src) throws IOException {
		PdfReader reader = new PdfReader(src);
		PdfReaderContentParser parser = new PdfReaderContentParser(reader);
		MyImageRenderListener listener = new MyImageRenderListener();
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			// Set before processContent because renderImage reads it while the page is parsed;
			// iText numbers pages from 1.
			pageNo = i;
			System.out.println("PAGE: " + i);
			parser.processContent(i, listener);
		}
		reader.close();
	}

	public static void main(String[] args) throws IOException {
		new ImageExtractor().parsePdf("samples/video_sample.pdf");
	}

	public Map<Integer, VideoMetadata> getVideos() {
		return videos;
	}

	public void setVideos(Map<Integer, VideoMetadata> videos) {
		this.videos = videos;
	}

	public Map<String, VideoMetadata> getVideosByFilename() {
		return videosByFilename;
	}

	public void setVideosByFilename(Map<String, VideoMetadata> videosByFilename) {
		this.videosByFilename = videosByFilename;
	}
	
}
