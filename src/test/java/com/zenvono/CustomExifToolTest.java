/*
 * Checks that a thumbnail JPEG tagged with a video filename gives that name back. It works on a
 * temporary copy of samples/picture.jpg and tags it first with CustomExifTool, then with ExifTool
 * over the same file.
 */
package com.zenvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class CustomExifToolTest {

	@Test
	public void tagsAThumbnailWithItsVideoFilename() throws Exception {
		File thumbnail = File.createTempFile("thumbnail", ".jpg");
		thumbnail.deleteOnExit();
		FileUtils.copyFile(new File("samples/picture.jpg"), thumbnail);
		CustomExifTool exifTool = new CustomExifTool();
		// A fresh copy carries no video filename tag, so the read gives null.
		assertNull(exifTool.getVideoFilename(new FileInputStream(thumbnail)));

		exifTool.tagThumbnail(thumbnail, "clip.mpg");
		assertEquals("clip.mpg", exifTool.getVideoFilename(new FileInputStream(thumbnail)));

		// The older copy must also be done writing when it returns
		new ExifTool().tagThumbnail(thumbnail, "other.mpg");
		assertEquals("other.mpg", exifTool.getVideoFilename(new FileInputStream(thumbnail)));
	}

}
