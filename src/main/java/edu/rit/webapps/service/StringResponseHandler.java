/*
 * Rebuilds a service's XML reply from SAX parse events: start tags with their attributes, text and
 * end tags are appended, in document order, to one shared buffer, and getXML returns it once
 * parsing ends.
 */
package edu.rit.webapps.service;

import org.apache.axis.utils.XMLUtils;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Writes a service's XML reply back out as an XML string.
 */
public class StringResponseHandler extends DefaultHandler {

    /**
     * Never cleared, so parsing a second reply with the same handler appends to the first.
     */
    private StringBuilder xml = new StringBuilder();

    public void startElement(String uri, String localName, String qName, Attributes attributes){
        xml.append("<").append(qName);
        for (int i = 0; i < attributes.getLength(); i++){
            // Attribute values, like text, are escaped with Axis's XMLUtils before being written.
            xml.append(" ").append(attributes.getQName(i)).append("=\"")
               .append(XMLUtils.xmlEncodeString(attributes.getValue(i))).append("\"");
        }
        xml.append(">");
    }

    public void characters(char[] ch, int start, int length){
        xml.append(XMLUtils.xmlEncodeString(new String(ch, start, length)));
    }

    public void endElement(String uri, String localName, String qName){
        xml.append("</").append(qName).append(">");
    }

    // Get the parsed reply as an XML string
    public String getXML(){
        return xml.toString();
    }
}
