/*
 * Command-line entry that builds a PDF report with videos in three steps. execute reads the JSON,
 * parses it into a Report and turns it into template markup. generateReportWithTemplate renders a
 * first-pass PDF with ReportPass1, lets ImageExtractor fill in each video's page geometry from
 * that PDF, and then gives the values of the same map to VideoAnnotator, which writes the final
 * file.
 */
package com.zenvono;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenvono.beans.Report;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class Main {

	public static void main(String []args) throws Exception { 

		int code = 0;
		if (args.length != 1) {
			System.err.println("Usage: java -jar ReportGen.jar <json> | <path_to_project.json> ");
			code = -1;
		} else {
			if (!new Main().execute(args)) {
				code = -1;
			}
		}
		// Exits with -1 on wrong usage or a failed parse, and with 0 otherwise.
		System.exit(code);
	}
	
	public boolean execute(String []args) throws Exception {

		boolean result = true;
		String json = resolveJSON(args[0]);
		Report report = parseJSONReport(json);
		if (report == null) {
			System.err.println("Could not parse the JSON definition");
			result = false;
		} else {
			String template = new TemplateMarkup().generate(report);
			generateReportWithTemplate(report, template);
		}
		return result;
	}

	public void generateReportWithTemplate(Report report,  String template) throws Exception {
		// For example, out.pdf gives out.pdf.pass1.pdf, which is removed when the JVM exits.
		String outputPass1 = report.getOutputFile() + ".pass1.pdf"; 
		new File(outputPass1).deleteOnExit();
		Map<String, VideoMetadata> videosByFilename = generateReportPass1(outputPass1, template);
		// Extract videos from the first-pass metadata object
		// Pass them to the extractor so that it could get their coordinates 
		ImageExtractor extractor = new ImageExtractor();
		// Must come before parsePdf, which fills in the geometry of this map's values.
		extractor.setVideosByFilename(videosByFilename);
		extractor.parsePdf(outputPass1);

		// Hand the videos over to the annotator
		VideoAnnotator annotator = new VideoAnnotator();
		annotator.setVideos(videosByFilename.values());
		annotator.annotate(outputPass1,report.getOutputFile());
	}
	
	public String resolveJSON(String arg) {
		
		String result = null;
		// An argument naming an existing file is read as UTF-8; anything else is taken as the JSON
		// text itself. A read failure returns null, which Gson turns into a null Report.
		if (new File(arg).exists()) {
			try {
				System.out.println("Trying to parse report from JSON file at " + arg);
				try (FileInputStream is = new FileInputStream(arg)) {
					result = IOUtils.toString(is, "UTF-8");
				}
			} catch (IOException ex) {
				System.err.println("Could not read the file: " + arg);
			}
		} else {
			result = arg;
		}
		return result;
	}
	
	public Map<String, VideoMetadata> generateReportPass1(String outputPass1, String template) throws Exception {

		ReportPass1 pass1 = new ReportPass1();
		pass1.setTemplate(template);
		pass1.setOutputFile(outputPass1);
		System.out.println("Generating 1st pass");
		pass1.execute();
		System.out.println("1st pass done");
		return pass1.getVideosByFilename();
	}
	
	public Report parseJSONReport(String json) {
		Report report = null;
		try {
			Gson gson = new Gson();
			report = gson.fromJson(json, Report.class);
		} catch (JsonSyntaxException ex) {
			System.err.println("JSON syntax exception!");
		}
		return report;
	}

}
