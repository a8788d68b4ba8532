package edu.rit.webapps.ldap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;

import java.net.InetAddress;
import java.util.Hashtable;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * UnboundID's in-memory directory server on 127.0.0.1, schema checking off.
 */
class LDAPUtilTest {

  static final String PEOPLE = "ou=people,dc=rit,dc=edu";
  /**
   * Full DN of the jdoe entry under the people unit, used both for LDAPUtil calls and to read the
   * entry back from the server.
   */
  static final String JDOE = "uid=jdoe," + PEOPLE;

  static InMemoryDirectoryServer server;
  static LDAPUtil ldap;

  @BeforeAll
  static void startServer() throws Exception {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=rit,dc=edu");
    // A null schema turns off schema checking, so entries can use attribute types such as ritId
    // and can leave out attributes a schema would require.
    config.setSchema(null);
    // Port 0 lets the system pick a free port; the port actually used is read back with
    // getListenPort and handed to LDAPUtil as a string.
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default", InetAddress.getByName("127.0.0.1"), 0, null));
    server = new InMemoryDirectoryServer(config);
    server.startListening();
    ldap = new LDAPUtil("127.0.0.1", String.valueOf(server.getListenPort()), false);
  }

  @AfterAll
  static void stopServer() {
    // Passing true also closes any client connections still open.
    server.shutDown(true);
  }

  @BeforeEach
  void addPeople() throws Exception {
    // clear removes every entry, so each test starts from the same three people whatever earlier
    // tests added or changed.
    server.clear();
    server.add("dn: dc=rit,dc=edu", "objectClass: domain", "dc: rit");
    server.add("dn: " + PEOPLE, "objectClass: organizationalUnit", "ou: people");
    server.add("dn: " + JDOE, "objectClass: person", "uid: jdoe", "ritId: 100000001", "mail: jdoe@rit.edu",
        "ou: student", "departmentNumber: CS", "userPassword: secret");
    server.add("dn: uid=asmith," + PEOPLE, "objectClass: person", "uid: asmith", "ritId: 100000002",
        "mail: asmith@rit.edu", "ou: staff", "ou: alumni", "departmentNumber: CS", "userPassword: other");
    // reader has only a uid and a password; the lookup tests bind as this account to search the
    // other entries.
    server.add("dn: uid=reader," + PEOPLE, "objectClass: person", "uid: reader", "userPassword: readpw");
  }

  @Test
  void authenticatesWithTheRightPasswordOnly() {
    assertTrue(ldap.AuthenticateUser("jdoe", "secret"));
    assertFalse(ldap.AuthenticateUser("jdoe", "wrong"));
    // An empty password is refused too, even though in LDAP a simple bind with an empty password
    // counts as an unauthenticated bind that servers may accept.
    assertFalse(ldap.AuthenticateUser("jdoe", ""));
  }

  @Test
  void looksUpIdsNamesAndMail() throws Exception {
    // Maps uid jdoe to its ritId 100000001; the next two lines go the other way, from ritId
    // 100000002 to uid and to mail.
    assertEquals("100000001", ldap.getStudentId("reader", "readpw", "jdoe"));
    assertEquals("asmith", ldap.getUsername("reader", "readpw", "100000002"));
    assertEquals("asmith@rit.edu", ldap.getMail("reader", "readpw", "100000002"));
    // With the extra "student" argument the lookup by ritId still finds jdoe, whose ou is student.
    assertEquals("jdoe@rit.edu", ldap.getMail("reader", "readpw", "100000001", "student"));

    // getAttributes takes no bind credentials, and the in-memory server answers the search
    // anonymously; true makes the attribute names match without regard to case.
    Attributes anonymous = ldap.getAttributes(PEOPLE, new BasicAttributes("uid", "asmith", true));
    assertEquals("100000002", anonymous.get("ritId").get());
    // jdoe and asmith both have departmentNumber CS, but only jdoe, the one with ou student, comes
    // back.
    Attributes student = ldap.getStudentAttributes("reader", "readpw", PEOPLE, new BasicAttributes("departmentNumber", "CS", true));
    assertEquals("jdoe", student.get("uid").get());
    // asmith has ou staff and alumni, not student, so the student search finds nothing and gives
    // null.
    assertNull(ldap.getStudentAttributes("reader", "readpw", PEOPLE, new BasicAttributes("uid", "asmith", true)));

    Hashtable<String, String> table = new Hashtable<>();
    // Each value of the ou attribute becomes a key mapped to the attribute name, so asmith's staff
    // and alumni give exactly two entries.
    ldap.addAttributesToTable(anonymous.getAll(), "ou", table);
    assertEquals("ou", table.get("staff"));
    assertEquals("ou", table.get("alumni"));
    assertEquals(2, table.size());
  }

  @Test
  void createsModifiesAndAddsAttributes() throws Exception {
    Attributes prefs = new BasicAttributes(true);
    prefs.put("objectClass", "top");
    prefs.put("cn", "prefs");
    prefs.put("description", "dark theme");
    // Binds as jdoe and creates cn=prefs under jdoe's own entry, which is where the next line
    // reads it from.
    ldap.createAttributes("jdoe", "secret", "cn=prefs", prefs);
    assertEquals("dark theme", server.getEntry("cn=prefs," + JDOE).getAttributeValue("description"));

    ldap.modifyObjectAttribute("jdoe", "secret", JDOE, new BasicAttribute("mail", "john@rit.edu"));
    // addObjectAttribute adds a value beside the existing ones, while modifyObjectAttribute above
    // replaced mail; ou therefore ends up as student then staff.
    ldap.addObjectAttribute("jdoe", "secret", JDOE, new BasicAttribute("ou", "staff"));
    Entry jdoe = server.getEntry(JDOE);
    assertEquals("john@rit.edu", jdoe.getAttributeValue("mail"));
    assertArrayEquals(new String[] { "student", "staff" }, jdoe.getAttributeValues("ou"));
  }
}
