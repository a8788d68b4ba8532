/*
 * Converts XHTML into PDF using iText: the stream overload binds a Document to a PdfWriter on the
 * output, parses the input into it with XMLWorkerHelper, then closes it. The string-and-file
 * overload wraps both sides in streams and delegates. Failures are logged and reported as false,
 * not thrown.
 */
package edu.rit.webapps.util;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import edu.rit.webapps.logging.ContextLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFUtil {

    protected static ContextLogger logger = new ContextLogger(PDFUtil.class);
    
    public static boolean convertHTML(InputStream in, OutputStream out)
    {
        boolean success = false;
        
        try
        {
            Document document = new Document();
            PdfWriter writer = PdfWriter.getInstance(document, out);
            // The document must be open before parsing adds content, and closing it writes the
            // finished PDF to out.
            document.open();
            XMLWorkerHelper.getInstance().parseXHtml(writer, document, in);
            document.close();
            
            success = true;
        }
        catch(Exception e)
        {
            logger.error("error converting HTML to PDF", e);
        }
        
        return success;
    }

    public static boolean convertHTML(String inString, File outFile)
    {
        boolean success = false;

        ByteArrayInputStream in = null;
        FileOutputStream out = null;
        
        try
        {
            in = new ByteArrayInputStream(inString.getBytes());
            out = new FileOutputStream(outFile);
            // The result is the stream overload's own success flag.
            success = convertHTML(in, out);
            out.close();
        }
        catch(Exception e)
        {
            logger.error("error creating I/O streams for HTML conversion", e);
        }
        
        return success;
    }
}
