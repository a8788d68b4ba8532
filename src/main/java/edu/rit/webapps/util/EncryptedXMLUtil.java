/*
 * Turns maps, and lists of maps, into flat XML fragments with one element per entry;
 * getXMLFromMapList wraps each map's output in the given element name, and neither method adds a
 * root element or declaration.
 */
package edu.rit.webapps.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.axis.utils.XMLUtils;

public class EncryptedXMLUtil {

	private static String CLOSE_BRACKET = ">";
	private static String END_BRACKET = "</";
	private static String BEGIN_BRACKET = "<";

	public static String getXMLFromMap(Map paramMap) {
		StringBuffer xmlBuffer = new StringBuffer();
		StringBuffer value = null;
		String key = null;
		Iterator keyList = paramMap.keySet().iterator();
		while (keyList.hasNext()) {
			key = (String) keyList.next();
			value = new StringBuffer();
			// Appending the Object turns a null value into the text "null"; only the value is
			// escaped by xmlEncodeString, and the key is used as the element name as given.
			value.append(paramMap.get(key));
			xmlBuffer.append(BEGIN_BRACKET).append(key).append(CLOSE_BRACKET)
					.append(XMLUtils.xmlEncodeString(value.toString())).append(
							END_BRACKET).append(key).append(CLOSE_BRACKET);
		}
		return xmlBuffer.toString();
	}

	public static String getXMLFromMapList(List mapList, String elementName) {
		StringBuffer xmlBuffer = new StringBuffer();
		Map paramMap = null;
		Iterator listIterator = mapList.iterator();
		while (listIterator.hasNext()) {
			paramMap = (Map) listIterator.next();
			xmlBuffer.append(BEGIN_BRACKET).append(elementName).append(
					CLOSE_BRACKET).append(getXMLFromMap(paramMap)).append(
					END_BRACKET).append(elementName).append(CLOSE_BRACKET);
		}		
		return xmlBuffer.toString();
	}

}
