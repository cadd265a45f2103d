package com.zenvono;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 *
 * Wrapper for all of the exif related operations
 * 
 */
public class CustomExifTool {

	// Pattern to find a description entry in exif
	private Pattern pattern;
	
	public CustomExifTool() {
		// The capture stops at the first whitespace, so a description containing spaces yields
		// only its first word; the pattern must match the whole line because matches() is used
		// below.
		pattern = Pattern.compile("Image\\s*Description\\s+:\\s+(\\S+)");
	}
	
	/**
	 * Returns the exiftool execution script based on where it is located
	 * 
	 * @return
	 */
	private String resolveScript() {
		// Falls back to the second path without checking it, so a missing exiftool surfaces only
		// as an IOException from exec.
		String exifPath = "/usr/local/bin/exiftool";
		if (!new File(exifPath).exists()) {
			exifPath = "/opt/local/bin/exiftool";
		}
		return exifPath;
	}
	
	/**
	 * Reads InputStream contents to a temporary file and
	 * runs exiftool to get image description info.
	 * The latter is expected to be video_XXX.mp4 
	 * 
	 * @param inputStream
	 * @return
	 */
	public String getVideoFilename(InputStream inputStream) {
		String result = null;
		File temp = null;
		try {
			temp = File.createTempFile("image", ".bin");
			File exifOutput = File.createTempFile("exif_output", ".txt");
			// Only the output temp file is marked for deletion at exit; the image temp file is
			// removed in the finally block instead.
			exifOutput.deleteOnExit();
			byte[] bytes = IOUtils.toByteArray(inputStream);
			System.out.println("Get video filename: bytes length is " + bytes.length);
			FileUtils.writeByteArrayToFile(temp, bytes);

			String exifPath = resolveScript();
			// The command is a single string split on whitespace by exec, so a temp path
			// containing spaces would be passed as several arguments.
			String cmd = exifPath + " -ImageDescription " + temp.getAbsolutePath();

			System.out.println("Exif command is: " + cmd);
			Process p = Runtime.getRuntime().exec(cmd);
			BufferedReader bri = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader bre = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String line;
			System.out.println("Reading error stream:");
			// Stderr is drained completely before stdout is read; if the tool fills the stdout
			// pipe buffer first, both sides can block.
			while ((line = bre.readLine()) != null) {
				System.err.println("StdErr: " + line);
			}
			bre.close();
			System.out.println("Reading output stream:");
			while ((line = bri.readLine()) != null) {
				System.out.println("Line: --" + line + "--");
				Matcher matcher = pattern.matcher(line);
				if (matcher.matches()) {
					System.out.println("PATTERN MATCHES!");
					System.out.println("Group count is: " + matcher.groupCount());
					result = matcher.group(1);
					// Stops at the first matching line, leaving any remaining output unread before
					// waitFor.
					break;
				}
			}
			bri.close();
			p.waitFor();
		} catch (Exception ex) {
			// Any failure is only logged and the method returns null, which callers treat as "no
			// video filename".
			System.err.println(ex.getMessage());
		} finally {
			if (temp != null) {
				temp.delete();
			}
		}
		return result;
	}

	/**
	 * Uses exiftool to set the image description to
	 * whatever that's given (expected to be video_filename.mp4)
	 * 
	 * @param thumbnail
	 * @param videoFilename
	 */
	public void tagThumbnail(File thumbnail, String videoFilename) {
		
		String exifPath = resolveScript();
		try {
			System.out.println("exiftool: " + exifPath + ", " + new File(exifPath).canExecute());
			// This string is only printed; the array below is what actually runs.
			String cmd = exifPath
				+ " -overwrite_original "
				+ " -ImageDescription=" + videoFilename
				+ " -Comment=" + videoFilename
				+ " " + thumbnail;
			System.out.println("exif command: " + cmd);
			// Arguments are passed separately so the filename cannot add extra options
			Process p = Runtime.getRuntime().exec(new String[] {
				exifPath,
				"-overwrite_original",
				"-ImageDescription=" + videoFilename,
				"-Comment=" + videoFilename,
				String.valueOf(thumbnail)
			});
			try {
				// An interrupt is logged and swallowed, so the tag may not be written yet when
				// this method returns.
				p.waitFor();
			} catch (InterruptedException ex) {
				System.out.println("Exception: " + ex.getMessage());
			}
			p.getInputStream().close();
			p.getErrorStream().close();
			p.getOutputStream().close();
		} catch (IOException ex) {
			System.err.println(ex.getMessage());
		}
	}
	
}
