/*
 * Reads and writes an image's ImageDescription tag by running the external exiftool program.
 * getVideoFilename copies a stream into a temporary file, runs exiftool on it and parses the tag
 * from its output. tagThumbnail writes a value into an image file in place. Both methods find
 * exiftool through resolveScript.
 */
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

public class ExifTool {

  /**
   * The whole output line must match. So "Image Description : clip.mp4" yields "clip.mp4", but a
   * value with spaces such as "my clip.mp4" gives no match.
   */
  private Pattern pattern = Pattern.compile("Image\\s*Description\\s+:\\s+(\\S+)");

  /**
   * Uses the /usr/local/bin path when that file exists, otherwise the /opt/local/bin path without
   * checking it.
   */
  private String resolveScript() {
    String exifPath = "/usr/local/bin/exiftool";

    if (!new File(exifPath).exists()) {
      exifPath = "/opt/local/bin/exiftool";
    }

    return exifPath;
  }

  /**
   * Returns the first captured description, or null when no line matches or any exception is
   * caught.
   */
  public String getVideoFilename(InputStream inputStream) {
    String result = null;

    File temp = null;

    try {
      temp = File.createTempFile("image", "jpg");

      byte[] bytes = IOUtils.toByteArray(inputStream);

      System.out.println("Get video filename: bytes length is " + bytes.length);

      FileUtils.writeByteArrayToFile(temp, bytes);

      String exifPath = resolveScript();
      String cmd = exifPath + " -ImageDescription " + temp.getAbsolutePath();

      Process p = Runtime.getRuntime().exec(cmd);

      BufferedReader bri = new BufferedReader(new InputStreamReader(p.getInputStream()));
      BufferedReader bre = new BufferedReader(new InputStreamReader(p.getErrorStream()));

      String line;
      System.out.println("Reading error stream:");

      // Standard error is read to its end before standard output is read.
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

          // Stops at the first matching line.
          break;
        }
      }

      p.waitFor();

      bri.close();
    } catch (Exception ex) {
      System.err.println(ex.getMessage());
    } finally {

      // Removes the temporary copy whether or not exiftool succeeded.
      if (temp != null) {
        temp.delete();
      }
    }

    return result;
  }

  public void tagThumbnail(File thumbnail, String videoFilename) {
    String exifPath = resolveScript();

    try {
      System.out.println("exiftool: " + exifPath + ", " + new File(exifPath).canExecute());

      // This string is only printed.
      String cmd = exifPath + " -overwrite_original " +
                   " -ImageDescription=" + videoFilename + " " +
                   thumbnail;

      System.out.println("exif command: " + cmd);

      // Pass arguments separately so the description cannot inject extra options
      Process p = Runtime.getRuntime().exec(new String[] {
          exifPath, "-overwrite_original", "-ImageDescription=" + videoFilename, String.valueOf(thumbnail)
      });

      // Waits for exiftool to exit; exceptions are logged, not rethrown.
      p.waitFor();

      p.getInputStream().close();
      p.getErrorStream().close();
      p.getOutputStream().close();
    } catch (IOException | InterruptedException ex) {
      System.err.println(ex.getMessage());
    }
  }

}
