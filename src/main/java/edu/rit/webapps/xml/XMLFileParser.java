package edu.rit.webapps.xml;

import java.io.FileReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 *  Handles XML file parsing
 *
 */
public class XMLFileParser{
    
  /**
   * There is one shared instance; it holds no state between calls.
   */
  private static final XMLFileParser instance = new XMLFileParser();
    
  private XMLFileParser() {}

  /**
   * Get existing XMLFileParser instance
   * @return XMLFileParser instance for the application
   */
  public static XMLFileParser getInstance() {
    return instance;
  }

  /**
   * Return input source for the specified file
   * 
   * @param fileName	XML file to be opened
   * @return InputSource object to be used in open file statement
   * @throws Exception
   */
  private InputSource getFileInputSource(String fileName)
      throws Exception {
    InputSource source = null;
    // The caller owns this reader and must close it. parseXMLFile does this in its finally block.
    FileReader reader = new FileReader(fileName);
    source = new InputSource(reader);

    return source;
  }

  /**
   * Parse the given xml source with a new instance of the named handler class
   *
   * @param responseHandlerClass fully qualified name of the DefaultHandler subclass
   * @param xml                  source xml file to parse
   * @return the handler after parsing
   * @throws Exception
   */
  private DefaultHandler parseFile(String responseHandlerClass, InputSource xml) throws Exception {
    DefaultHandler responseHandler = null;
    // parse the xml message, without resolving external entities or DTDs.
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // The vendor-specific feature makes setFeature throw if the parser in use does not recognise
    // it.
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    SAXParser parser = factory.newSAXParser();
    XMLReader reader = parser.getXMLReader();
    // The named class must be a DefaultHandler subclass with a public no-argument constructor. A
    // fresh handler per call keeps parse state separate.
    Class handlerClass = Class.forName(responseHandlerClass);
    responseHandler = (DefaultHandler) handlerClass.newInstance();
    reader.setContentHandler(responseHandler);

    reader.parse(xml);

    // The caller reads the parsed results from the returned handler.
    return responseHandler;
  }

  /** 
   * Return a response for the given filename
   * 
   * @param filename		XML file to be opened
   * @param handlerClass	Default handler for XMl parser
   * @return DefaultHandler corresponding to the specified file
   * @throws Exception
   */
  public DefaultHandler parseXMLFile(
      String filename,
      String handlerClass)
      throws Exception {
    InputSource source = null;
    DefaultHandler handler = null;
    // This is outside the try because if opening fails there is no reader to close.
    source = getFileInputSource(filename);
    try {
      handler = parseFile(handlerClass, source);
    } finally {
      // This closes the file even when parsing or loading the handler throws.
      source.getCharacterStream().close();
    }
    return handler;
  }
}
