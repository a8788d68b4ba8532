package edu.rit.webapps.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.axis.components.encoding.XMLEncoderFactory;
import org.apache.log4j.Logger;

/**
 * Utility class for XML manipulation and formatting
 */
public class XMLUtil {

  /**
   * Name the maps' keys after element names. Each key must already be a valid XML name, because
   * only values are escaped.
   */
  static Logger logger = Logger.getLogger("XMLUtil");
  public static final String XML_HEADER = "<?xml version=\"1.0\"?>";

  private static String CLOSE_BRACKET = ">";
  private static String END_BRACKET = "</";
  private static String BEGIN_BRACKET = "<";

  /**
   * Return an XML string corresponding to the given map
   * @param paramMap key-value map to be converted to xml
   * @return XML String for the given key-value map
   */
  public static String getXMLFromMap(
      Map<String, String> paramMap)
      throws Exception {
    StringBuilder xmlBuffer = new StringBuilder();
    String value = null;
    String key = null;

    Iterator<String> keyList = paramMap.keySet().iterator();

    while (keyList.hasNext()) {
      key = keyList.next();
      key = key.trim();
      // A null value becomes an empty element, for example {"a": null} gives <a></a>. Values are
      // trimmed before escaping.
      value = paramMap.get(key) != null ? paramMap.get(key).trim() : "";
      // Elements follow the map's iteration order. An empty map gives an empty string. For
      // example, {"id": " 7 "} gives <id>7</id>.
      xmlBuffer.append(BEGIN_BRACKET)
          .append(key).append(CLOSE_BRACKET)
          .append(XMLEncoderFactory.getDefaultEncoder().encode(value))
          .append(END_BRACKET)
          .append(key).append(CLOSE_BRACKET);
    }
    return xmlBuffer.toString();
  }

  /**
    * Return the XML String for the given list of maps
    * @param mapList List of key-value maps, one per element
    * @param elementName XML element name wrapping each map
    * @return XML String with one element per map
    */
  public static String getXMLFromMapList(
      List<Map<String, String>> mapList,
      String elementName)
      throws Exception {
    StringBuffer xmlBuffer = new StringBuffer();
    Map<String, String> paramMap = null;

    java.util.Iterator<Map<String, String>> listIterator = mapList.iterator();

    while (listIterator.hasNext()) {
      paramMap = listIterator.next();
      // Each map is wrapped in one element. With elementName "row", [{"id":"7"}] gives
      // <row><id>7</id></row>. An empty list gives an empty string.
      xmlBuffer.append(BEGIN_BRACKET)
          .append(elementName)
          .append(CLOSE_BRACKET)
          .append(XMLUtil.getXMLFromMap(paramMap))
          .append(END_BRACKET)
          .append(elementName)
          .append(CLOSE_BRACKET);
    }
    return xmlBuffer.toString();
  }

  /**
   * Removes an item from the given list of maps
   * @param records List of key-value maps - records
   * @param key The string to look for in each record, sensitive to case
   */
  public static void removeItemFromMapList(List<Map<String, String>> records,
      String key) throws Exception {
	  Iterator<Map<String, String>> iterator = records.iterator();
    while (iterator.hasNext()) {
    	Map<String, String> recordMap=  iterator.next();
      // This changes each map in place; the list keeps its size and order. Records without the key
      // are left unchanged.
      recordMap.remove(key);
    }
  }

  /**
   * Returns an XML string for the given list of elements
   * @param list List of string items that need to be converted into XML
   * @param elementName XML element name for each list entry/item
   * @return XML String with each element
   */
  public static String getXMLFromList(
      List<String> list,
      String elementName)
      throws Exception {
    StringBuffer xmlBuffer = new StringBuffer();
    for(String elementValue : list) {
      appendElement(xmlBuffer, elementName, elementValue);
    }

    return xmlBuffer.toString();
  }

  /**
   * Appends a single element with its value to the buffer
   * @param xmlBuffer StringBuffer of an XML string
   * @param elementName Element name that need to be appended
   * @param elementValue Value of the element
   */
  protected static void appendElement(StringBuffer xmlBuffer, String elementName, String elementValue) {
    // Only the value passes through the Axis encoder. The element name is written exactly as
    // given.
    xmlBuffer
        .append(BEGIN_BRACKET)
        .append(elementName)
        .append(CLOSE_BRACKET)
        .append(XMLEncoderFactory.getDefaultEncoder().encode(elementValue))
        .append(END_BRACKET)
        .append(elementName)
        .append(CLOSE_BRACKET);
  }
}
