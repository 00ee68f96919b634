/*
 * Robolectric tests of the PDF report. Each test stores a lab and a patient with test codes, asks
 * test details to write the report, and reads back its text with iText page by page. The first
 * test adds a lab logo and a patient photo, then checks the lab and patient lines and that each
 * test appears under its category heading. The second test shows that a report is still written
 * with no logo and no photo.
 */
package com.dalsanor.eaccuster;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.dalsanor.eaccuster.bo.LabDetailBO;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PdfReportTest extends AppTestBase {

	/** The heading comes before the test, with no other heading between them. */
	private static void assertUnder(String text, String heading, String other, String test) {
		// indexOf finds first occurrences. The test must come after its heading, and the other
		// heading must lie outside that span; an absent heading gives -1, which passes. For
		// example, HAEMATOLOGY, HAEMOGLOBIN, BIOCHEMISTRY in that order passes, while BIOCHEMISTRY
		// between the first two fails.
		int h = text.indexOf(heading), o = text.indexOf(other), t = text.indexOf(test);
		assertTrue(test + " under " + heading + " in " + text, h >= 0 && h < t && (o < h || o > t));
	}

	/** The text of the patient's report, page by page. */
	private static String report(String pcode) throws Exception {
		// The report is read from Report_<code>.pdf in external storage.
		PdfReader reader = new PdfReader(new File(Environment.getExternalStorageDirectory(), "Report_" + pcode + ".pdf").getPath());
		StringBuilder text = new StringBuilder();
		// iText numbers pages from 1 up to getNumberOfPages inclusive.
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
		}
		reader.close();
		return text.toString();
	}

	@Test
	public void reportHoldsLabPatientAndTestsByCategory() throws Exception {
		masterData();
		LabDetailBO lab = new LabDetailBO();
		lab.name = "Riverside Pathology";
		lab.address = "12 Mill Lane";
		lab.phone = "0100-5550199";
		db.addLabDetails(lab);
		pickLogo(Robolectric.buildActivity(LabDetails.class).setup().get(),
				jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.jpg"), 80).getPath());
		// The patient photo takes the IMG_<code>.jpg name, which gives the report an image to
		// place for PDF-1.
		jpeg(new File(eAccusterPictures(), "IMG_PDF-1.jpg"), 40);
		patient("PDF-1", "0", "0", "HB", "WBC", "GLU");

		// The report is written directly through the handler, with a null view.
		testDetails("PDF-1").createPDFReport(null);

		String report = report("PDF-1");
		for (String shown : new String[] {"Riverside Pathology", "12 Mill Lane", "Contact No. 0100-5550199", "Patient ID. PDF-1", "Name Patient PDF-1"}) {
			assertTrue(shown + " in " + report, report.contains(shown));
		}
		// HB and WBC must sit under HAEMATOLOGY, and GLU under BIOCHEMISTRY.
		assertUnder(report, "HAEMATOLOGY", "BIOCHEMISTRY", "HAEMOGLOBIN");
		assertUnder(report, "HAEMATOLOGY", "BIOCHEMISTRY", "LEUCOCYTE");
		assertUnder(report, "BIOCHEMISTRY", "HAEMATOLOGY", "BLOOD SUGAR");
	}

	@Test
	public void reportIsWrittenWithoutALabLogoOrAPatientPhoto() throws Exception {
		masterData();
		LabDetailBO lab = new LabDetailBO();
		lab.name = "Hillside Pathology";
		db.addLabDetails(lab);
		patient("PDF-2", "0", "0", "GLU");

		testDetails("PDF-2").createPDFReport(null);

		String report = report("PDF-2");
		for (String shown : new String[] {"Hillside Pathology", "Patient ID. PDF-2", "BLOOD SUGAR"}) {
			assertTrue(shown + " in " + report, report.contains(shown));
		}
	}
}
