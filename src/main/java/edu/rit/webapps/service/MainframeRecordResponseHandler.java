package edu.rit.webapps.service;

import edu.rit.webapps.bean.MainframeRecord;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a mainframe service's XML reply into a MainframeRecord: each element
 * named recordName becomes one record of its child elements, every other
 * element with text goes into the header record.
 */
public class MainframeRecordResponseHandler extends DefaultHandler {

    private String recordName = null;
    private List<Map<String, String>> recordList = null;
    private Map<String, String> headerRecord = new HashMap<String, String>();
    private Map<String, String> currentRecord = null;
    private StringBuilder text = new StringBuilder();

    public MainframeRecordResponseHandler(String recordName, int minRecordCount){
        this.recordName = recordName;
        this.recordList = new Vector<Map<String, String>>(minRecordCount);
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes){
        if (qName.equals(recordName)){
            currentRecord = new LinkedHashMap<String, String>();
        }
        text.setLength(0);
    }

    public void characters(char[] ch, int start, int length){
        text.append(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName){
        String value = text.toString().trim();
        if (qName.equals(recordName)){
            recordList.add(currentRecord);
            currentRecord = null;
        } else if (currentRecord != null){
            currentRecord.put(qName, value);
        } else if (value.length() > 0){
            headerRecord.put(qName, value);
        }
        text.setLength(0);
    }

    // Get the records and header read from the reply
    public MainframeRecord getMainframeRecord(){
        return new MainframeRecord(recordList, headerRecord);
    }
}
