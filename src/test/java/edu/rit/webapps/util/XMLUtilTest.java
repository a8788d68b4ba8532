/*
 * Fixes the exact XML text that XMLUtil and EncryptedXMLUtil build from maps and lists, and the
 * document MainframeRecord builds around its rows. Element names come from map keys or a given
 * tag, values are escaped for &, < and >, and each row of a list is wrapped in the given tag.
 */
package edu.rit.webapps.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rit.webapps.bean.MainframeRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class XMLUtilTest {

  /**
   * LinkedHashMap keeps ID before TITLE, so the expected strings can rely on element order.
   */
  static Map<String, String> row(String id, String title) {
    Map<String, String> row = new LinkedHashMap<>();
    row.put("ID", id);
    row.put("TITLE", title);
    return row;
  }

  @Test
  void mapsAndListsBecomeEscapedElements() throws Exception {
    // The expected output shows the value trimmed (" 1 " gives 1) as well as escaped.
    assertEquals("<ID>1</ID><TITLE>Tom &amp; Jerry &lt;3</TITLE>", XMLUtil.getXMLFromMap(row(" 1 ", "Tom & Jerry <3")));

    List<Map<String, String>> rows = new ArrayList<>(Arrays.asList(row("1", "A"), row("2", "B")));
    assertEquals("<ROW><ID>1</ID><TITLE>A</TITLE></ROW><ROW><ID>2</ID><TITLE>B</TITLE></ROW>", XMLUtil.getXMLFromMapList(rows, "ROW"));
    // Removes TITLE from each map in place, so rendering the same list again drops that element.
    XMLUtil.removeItemFromMapList(rows, "TITLE");
    assertEquals("<ROW><ID>1</ID></ROW><ROW><ID>2</ID></ROW>", XMLUtil.getXMLFromMapList(rows, "ROW"));

    assertEquals("<TERM>2241</TERM><TERM>2245</TERM>", XMLUtil.getXMLFromList(Arrays.asList("2241", "2245"), "TERM"));
    assertEquals("<TERM>Fall &amp; Spring &lt;2&gt;</TERM>", XMLUtil.getXMLFromList(Arrays.asList("Fall & Spring <2>"), "TERM"));

    assertEquals("<TITLE>a &amp; b</TITLE>", EncryptedXMLUtil.getXMLFromMap(Map.of("TITLE", "a & b")));
    assertEquals("<R><ID>1</ID><TITLE>&lt;x&gt;</TITLE></R>", EncryptedXMLUtil.getXMLFromMapList(Arrays.asList(row("1", "<x>")), "R"));
  }

  @Test
  void mainframeRecordRendersHeaderAndRecords() throws Exception {
    MainframeRecord record = new MainframeRecord(Arrays.asList(row("1", "A")), Map.of("RETURN-CODE", "00"));
    assertTrue(record.hasRecords());
    assertEquals(1, record.getRecordCount());
    // Header entries come first inside the root, then the rows under a wrapper named by appending
    // s to the row tag: COURSE gives COURSEs.
    assertEquals("<?xml version=\"1.0\"?><result><RETURN-CODE>00</RETURN-CODE><COURSEs><COURSE><ID>1</ID><TITLE>A</TITLE></COURSE></COURSEs></result>",
        record.getXML("result", "COURSE"));

    assertFalse(new MainframeRecord(new ArrayList<>(), Map.of()).hasRecords());
  }
}
