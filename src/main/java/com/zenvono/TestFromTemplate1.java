/*
 * Reads a sample XHTML template, decoded with the platform default charset, and passes its text to
 * Main.generateReportWithTemplate with a Report that carries only an output PDF path.
 */
package com.zenvono;

import com.zenvono.beans.Report;

import java.io.FileInputStream;

import org.apache.commons.io.IOUtils;

public class TestFromTemplate1 {

	public static void main(String[] args) throws Exception {
		Main m = new Main();
		Report r = new Report(); 
		
		String outputFile = "output/from_template.pdf";
		r.setOutputFile(outputFile);
		String template;
		try (FileInputStream is = new FileInputStream("samples/report_assets1.xhtml")) {
			template = IOUtils.toString(is);
		}
		m.generateReportWithTemplate(r, template);
		
	
	}

}
