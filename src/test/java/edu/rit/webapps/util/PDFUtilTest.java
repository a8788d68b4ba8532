/*
 * Checks that PDFUtil.convertHTML writes a PDF whose first page holds the HTML's text, and that it
 * returns false rather than throwing when the output file cannot be created.
 */
package edu.rit.webapps.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFUtilTest {

  @TempDir
  Path folder;

  @Test
  void htmlBecomesAPdfWithItsText() throws Exception {
    File pdf = folder.resolve("report.pdf").toFile();
    assertTrue(PDFUtil.convertHTML("<html><body><h1>Grade Report</h1><p>Term total: 42</p></body></html>", pdf));

    PdfReader reader = new PdfReader(pdf.getPath());
    // Only page 1 is read back, so both strings must land on the first page.
    String text = PdfTextExtractor.getTextFromPage(reader, 1);
    reader.close();
    assertTrue(text.contains("Grade Report"), text);
    assertTrue(text.contains("Term total: 42"), text);
  }

  @Test
  void unwritableOutputGivesFalse() {
    // The missing subfolder is never created, so the output path cannot be opened and false is
    // expected.
    assertFalse(PDFUtil.convertHTML("<p>text</p>", folder.resolve("missing/report.pdf").toFile()));
  }
}
