/*
 * Wraps a mainframe reply as one header map plus a list of record maps and can render both as a
 * single XML string through XMLUtil. The header supplies the return code and error text under
 * fixed keys.
 */
package edu.rit.webapps.bean;

import edu.rit.webapps.util.XMLUtil;

import java.util.List;
import java.util.Map;

public class MainframeRecord {
  List<Map<String, String>> recordList = null;
  Map<String, String> headerRecord = null;
  
  public MainframeRecord(List<Map<String, String>> recordList, Map<String, String> headerRecord){
    this.recordList = recordList;
    this.headerRecord = headerRecord;
  }
  
  public Map<String, String> getHeaderRecord(){
    return this.headerRecord;
  }
  
  public List<Map<String, String>> getRecords(){
    return this.recordList;
  }
  
  /**
   * For root "R" and list "item" the result is the XML declaration, <R>, the header's XML,
   * <items>, each record's XML, </items>, </R>; the wrapper name is listElement with s appended.
   */
  public String getXML(String rootElement, String listElement) throws Exception{
    StringBuilder xmlDoc = new StringBuilder();
    
    xmlDoc.append("<?xml version=\"1.0\"?>")
          .append("<").append(rootElement).append(">")
          .append(XMLUtil.getXMLFromMap(headerRecord))
          .append("<").append(listElement).append("s>")
          .append(XMLUtil.getXMLFromMapList(recordList, listElement))
          .append("</").append(listElement).append("s>")
          .append("</").append(rootElement).append(">");
    
    return xmlDoc.toString();
  }
  
  /**
   * Needs a non-null record list; an empty list gives 0 here and false from hasRecords.
   */
  public int getRecordCount(){
    return this.recordList.size();
  }
  
  public boolean hasRecords(){
    return this.recordList.size() > 0;
  }
  
  public String getReturnCode(){
    // Null when the header has no RETURN-CODE key.
    return headerRecord.get("RETURN-CODE");
  }
  
  public String getError(){
    return headerRecord.get("ERROR");
  }
}
