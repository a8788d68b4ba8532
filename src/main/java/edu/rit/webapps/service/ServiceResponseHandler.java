package edu.rit.webapps.service;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Keeps the text of each element of a service's XML reply by element name.
 */
public class ServiceResponseHandler extends DefaultHandler {

    private Map<String, String> elementValues = new HashMap<String, String>();
    private StringBuilder text = new StringBuilder();

    public ServiceResponseHandler(){
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes){
        text.setLength(0);
    }

    public void characters(char[] ch, int start, int length){
        text.append(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName){
        elementValues.put(qName, text.toString().trim());
        text.setLength(0);
    }

    // Get the text of the named element, null if the reply has none
    public String getElementValue(String name){
        return elementValues.get(name);
    }
}
