/*
 * Extends Flying Saucer's replaced element factory so that, during layout, each img whose class
 * contains "video" is recorded as a VideoMetadata built from its data- attributes. A counter
 * advances once per img element, and a video img stores the counter's value in data-index, so
 * indices count all images, not only videos. On first visit, a video img's thumbnail is rewritten
 * to a tagged temporary JPEG and its src is pointed at that copy. Both maps accumulate over the
 * whole render and are read by the caller afterwards. The parent factory still builds every
 * element.
 */
package com.zenvono;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.w3c.dom.Element;
import org.xhtmlrenderer.extend.ReplacedElement;
import org.xhtmlrenderer.extend.UserAgentCallback;
import org.xhtmlrenderer.layout.LayoutContext;
import org.xhtmlrenderer.pdf.ITextOutputDevice;
import org.xhtmlrenderer.pdf.ITextReplacedElementFactory;
import org.xhtmlrenderer.render.BlockBox;

public class VideoElementFactory extends ITextReplacedElementFactory {

    /**
     * Keyed by the counter value at the video's first visit. For example, plain images at counts 0
     * and 1 followed by a video give key 2.
     */
    private Map<Integer, VideoMetadata> videos = new HashMap<Integer, VideoMetadata> ();
    
    private Map<String, VideoMetadata> videosByFilename = new HashMap<String, VideoMetadata> ();

    
    
	public VideoElementFactory(ITextOutputDevice outputDevice) {
		super(outputDevice);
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

    /**
     * Counts distinct img elements seen by this factory instance.
     */
    private int imageCount = 0;
    
    private byte[] readImage(String imageSrc) throws Exception {
    	return FileUtils.readFileToByteArray(new File(imageSrc));
    }
    
    
    /**
     * Prints a file's byte length and hex MD5 digest; any failure is printed instead of thrown.
     */
    private void dumpDigestInfo(String imgSrc) {
    	try {
	    	byte[] thumbnailBytes = readImage(imgSrc);
	    	System.out.println("Original bytes length: " + thumbnailBytes.length);
	    	MessageDigest digest = MessageDigest.getInstance("MD5");
	    	byte[] digestBytes = digest.digest(thumbnailBytes);
	    	String digestString = new String(Hex.encodeHex(digestBytes));
	    	System.out.println("Digest String for orig file: " + digestString);
    	}
    	catch (Exception ex) {
    		System.err.println(ex.getMessage());
    	}
    }
    
    
    @Override
     public ReplacedElement createReplacedElement(LayoutContext context, BlockBox box,
                                                  UserAgentCallback uac,
                                                  int cssWidth, int cssHeight) {
    
    	System.out.println("Node name: " + box.getElement().getNodeName());
    	Element elt = box.getElement();
    	if (elt.getNodeName().equalsIgnoreCase("img")) {
    		System.out.println("IMG found");
        	// This is read before data-visited is set below, so it reflects earlier calls and
        	// marks whether this is the first visit.
        	String visited = elt.getAttribute("data-visited");
    		System.out.println("IMG found: src = " + elt.getAttribute("src") + ", visited = " + visited + ", count = " + imageCount);
    		// mark the element so the thumbnail copy and the counting happen only once per image
    		elt.setAttribute("data-visited", "1");
    		String clazz = elt.getAttribute("class"); 
    		// contains matches substrings, so any class value that includes "video" qualifies.
    		if (clazz.contains("video")) {

    	    	String videoFilename = elt.getAttribute("data-filename");

    			if (!"1".equals(visited)) {
	            	// data-index is set before the thumbnail work, so if the copy fails the
	            	// parseInt below still finds it.
	            	elt.setAttribute("data-index", String.valueOf(imageCount));
	            	
	            	try {
	
		            	String thumbnailSrc = elt.getAttribute("src");
		    	        File file = new File(thumbnailSrc);
		    	        BufferedImage image = ImageIO.read(file);
		    	        // The thumbnail is rewritten as a JPEG copy so the video filename can be
		    	        // tagged into it; the copy is deleted when the JVM exits. It is drawn on white
		    	        // first, as JPEG has no alpha channel.
		    	        String thumbnailCopy = thumbnailSrc + ".tmp.jpg";
		    	        File thumbnailCopyFile = new File(thumbnailCopy);
		    	        BufferedImage rgbImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		    	        rgbImage.createGraphics().drawImage(image, 0, 0, Color.WHITE, null);
		    	        ImageIO.write(rgbImage, "jpg", thumbnailCopyFile);
		    	        // src is redirected only after the JPEG has been written, so a failed read
		    	        // or write keeps the original thumbnail.
		    	        elt.setAttribute("src", thumbnailCopy);
		    	        thumbnailCopyFile.deleteOnExit();
		    	        new CustomExifTool().tagThumbnail(thumbnailCopyFile, videoFilename);
		    	        try (FileInputStream is = new FileInputStream(thumbnailCopy)) {
		    	        	new CustomExifTool().getVideoFilename(is);
		    	        }
		    	        
	            	}
	            	catch (IOException ex) {
	            		System.err.println(ex.getMessage());
	            	}
    			}
	            	
	            	// Metadata is stored on every visit under the index counted at the first visit, so
	            	// later visits overwrite the same key with equal values.
	            	int index = Integer.parseInt(elt.getAttribute("data-index"));
	            	System.out.println("Video found: " + index);
		            VideoMetadata m = new VideoMetadata();
	    		    m.setPath(elt.getAttribute("data-path"));
	    			m.setType(elt.getAttribute("data-type"));
	    			m.setFilename(videoFilename);
	    			m.setTitle(elt.getAttribute("data-title"));
		            videos.put(index, m);
		            // A later video with the same filename replaces this entry, while the index
		            // map keeps both videos.
		            videosByFilename.put(videoFilename, m);
		            System.out.println("Put video count at: " + index);
    			
    		}
    		// Every img advances the counter, video or not, but only on its first visit.
    		if (!"1".equals(visited)) {
    			imageCount++;
    		}
    		
    	}
        // The parent factory builds the actual image, using the src as rewritten above for video
        // thumbnails.
        return super.createReplacedElement(context, box, uac, cssWidth, cssHeight);
    }
	
	
}
