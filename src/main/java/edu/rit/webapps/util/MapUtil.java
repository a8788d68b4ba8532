package edu.rit.webapps.util;

import edu.rit.webapps.logging.ContextLogger;
import edu.rit.webapps.logging.context.BasicLogContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maintains convenience methods for HashMaps.
 *
 */
public class MapUtil {

    private static final ContextLogger logger = new ContextLogger(MapUtil.class);

    /**
     * logs the contents of <i>responseMap</i>
     * @param responseMap
     * @throws java.lang.Exception
     */
    public static void showMap(Map responseMap) throws Exception {
        String key = null;
        Iterator responseList = responseMap.keySet().iterator();
        logger.info("*******MapContents***********");
        while (responseList.hasNext()) {
            key = (String) responseList.next();
            logger.info("key[" + key + "]value[" + responseMap.get(key) + "]");
        }
        logger.info("********************************");
    }

    /**
     * log the contents of a <code>List</code>
     * @param responseMap
     */
    public static void showList(List responseMap) {
        String key = null;
        try {
            Iterator responseList = responseMap.iterator();
            logger.info("*******ListContents***********");
            while (responseList.hasNext()) {
                key = (String) responseList.next();
                logger.info("[" + key + "]");
            }
            logger.info("********************************");
        } catch (Exception ex) {
            logger.info("Exception:", ex);
        }
    }

    /**
     * Show the contents of a Map for each entry in a List. The List itself lacks
     * keys, so for debugging it may be easier to separate the contents of the
     * List with each individual Map.
     * @param responseMap
     */
    public static void showMapList(List responseMap) {
        Map paramMap = null;
        try {
            Iterator responseList = responseMap.iterator();
            logger.info("*******MapListContents***********");
            while (responseList.hasNext()) {
                paramMap = (Map) responseList.next();
                showMap(paramMap);
            }
            logger.info("********************************");
        } catch (Exception ex) {
            logger.info("Exception:", ex);
        }
    }

    /**
     * Works on a List in which each entry is a Map whose values come in
     * pairs: each value at an even position is a key and the value following
     * it is its value. All such pairs from every Map in the List are trimmed
     * and collected into a single Map.
     * @param list
     * @return
     */
    public static Map getMapFromBinaryMapList(List list) {
        Map paramMap = null;
        Map outMap = new HashMap();
        try {
            Iterator responseList = list.iterator();
            while (responseList.hasNext()) {
                paramMap = (Map) responseList.next();
                String key = null;
                String value = null;
                Iterator mapItems = paramMap.values().iterator();
                while (mapItems.hasNext()) {
                    key = (String) mapItems.next();
                    value = (String) mapItems.next();
                    outMap.put(key.trim(), value.trim());
                }

            }
        } catch (Exception ex) {
            logger.info("Exception:", ex);
        }
        return outMap;
    }
    
    
    /**
     * Converts a Map (possibly a Map<Object,Object>) to 
     * a Map<String,String>, each element [Object X, Object Y] becomes 
     * [X.toString(), Y.toString()]. Null keys and values stay null.
     * If an error occurs, the entries converted so far are returned.
     * 
     * @param rawMap
     * @return
     */
    public static Map<String, String> convertToStringMap(Map rawMap) {
        Map<String, String> returnMap = new HashMap<String, String>();
        String value = "";
        try {
            Iterator itr = rawMap.entrySet().iterator();
            Map.Entry entry = null;
            while (itr.hasNext()) {
                entry = (Map.Entry) itr.next();
                String key = (entry.getKey() == null) ? null : entry.getKey().toString();
                value = (entry.getValue()) == null ? null : entry.getValue().toString();
                returnMap.put(key, value);
            }
        }
        catch (Exception e) {
            logger.error("Error converting to Map<String,String>:", e);
        }
        logger.debug(new BasicLogContext("rawMap", rawMap), new BasicLogContext("returnMap", returnMap));
        return returnMap;
    }
    
}
