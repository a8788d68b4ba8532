/*
 * Tests SqlMapDAO, built on one iBATIS SQL map config, and MultiSqlMapDAO, built on several
 * configs keyed by name. Both run against the in-memory H2 databases sqlmapa and sqlmapb, named by
 * the config resources. fillDatabases refills both through plain JDBC before each test, giving a
 * the rows Ann and Bob and giving b the row Cy. Statement names such as listPeople and getPerson
 * come from those resources. A MultiSqlMapDAO call without a source name runs on every source and
 * combines the results: counts are summed, inserted keys and query lists come one per source, and
 * keyed maps are merged. A call with a source name acts on that source alone.
 */
package edu.rit.webapps.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * SqlMapDAO and MultiSqlMapDAO over two H2 databases in memory, each named by a SqlMapConfig test resource.
 */
class SqlMapDAOTest {

  /**
   * Classpath resource paths of the two SQL map configs.
   */
  static final String CONFIG_A = "sqlmap/SqlMapConfig-a.xml";
  static final String CONFIG_B = "sqlmap/SqlMapConfig-b.xml";

  /**
   * Gives each name an ID from 1 upward in argument order.
   */
  static void fill(String database, String... names) throws Exception {
    try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1", "sa", "");
        Statement stmt = conn.createStatement()) {
      stmt.execute("DROP TABLE IF EXISTS PERSON");
      stmt.execute("CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR(40))");
      for (int i = 0; i < names.length; i++) {
        stmt.execute("INSERT INTO PERSON VALUES (" + (i + 1) + ", '" + names[i] + "')");
      }
    }
  }

  /**
   * A HashMap compares equal to a returned row with the same entries in any order. A null ID
   * leaves the key to the insert statement.
   */
  static Map<String, Object> person(Integer id, String name) {
    Map<String, Object> person = new HashMap<>();
    person.put("ID", id);
    person.put("NAME", name);
    return person;
  }

  /**
   * The keys "a" and "b" are the source names that single-source calls select by.
   */
  static MultiSqlMapDAO multiSqlMapDAO() {
    Map<String, String> configs = new HashMap<>();
    configs.put("a", CONFIG_A);
    configs.put("b", CONFIG_B);
    return new MultiSqlMapDAO(configs);
  }

  @BeforeEach
  void fillDatabases() throws Exception {
    fill("sqlmapa", "Ann", "Bob");
    fill("sqlmapb", "Cy");
  }

  @Test
  void sqlMapDAOQueriesAndChanges() {
    SqlMapDAO dao = new SqlMapDAO(CONFIG_A);

    // Source a already holds IDs 1 and 2, so the generated key returned for Dee is 3.
    assertEquals(3, dao.insert("insertPerson", person(null, "Dee")));
    assertEquals(1, dao.update("renamePerson", person(1, "Ada")));
    // Delete returns the number of rows removed, here Bob's single row.
    assertEquals(1, dao.delete("deletePerson", 2));

    List<Map<String, Object>> people = dao.queryForList("listPeople", null);
    assertEquals(2, people.size());
    assertEquals("Ada", people.get(0).get("NAME"));

    // queryForMap keys each whole row by its NAME value, so "Dee" maps to the row with ID 3.
    assertEquals(person(3, "Dee"), dao.queryForMap("listPeople", null, "NAME").get("Dee"));
    assertEquals(person(1, "Ada"), dao.queryForSingleRow("getPerson", 1));
    assertEquals("Dee", dao.queryForObject("getName", 3));
  }

  @Test
  void resultMapRowsKeepANullColumn() {
    // This statement yields ResultMap rows, and index 1 is Bob. SHELF is not a PERSON column, so
    // both lookups give null instead of failing.
    ResultMap row = (ResultMap) new SqlMapDAO(CONFIG_A).queryForList("listPeopleAsResultMap", null).get(1);
    assertEquals("Bob", row.getString("NAME"));
    assertNull(row.getColumn("SHELF"));
    assertNull(row.getString("SHELF"));
  }

  @Test
  void missingConfigGivesNull() {
    // A config resource that cannot be found makes queryForList return null rather than throw.
    assertNull(new SqlMapDAO("sqlmap/NoSuchConfig.xml").queryForList("listPeople", null));
  }

  @Test
  void singleRowOfAFailedQueryIsEmpty() {
    // An unknown statement name gives an empty map from queryForSingleRow rather than null.
    assertTrue(new SqlMapDAO(CONFIG_A).queryForSingleRow("noSuchStatement", 1).isEmpty());
  }

  @Test
  void multiSqlMapDAOWorksOnAllSources() {
    MultiSqlMapDAO dao = multiSqlMapDAO();

    List<List<?>> lists = dao.queryForList("listPeople", null);
    assertEquals(2, lists.get(0).size());
    assertEquals(1, lists.get(1).size());
    // The merged map holds three distinct names: Ann, Bob and Cy.
    assertEquals(3, dao.queryForMap("listPeople", null, "NAME").size());

    // ID 1 is renamed in both sources, so the row counts 1 and 1 are summed to 2.
    assertEquals(2, dao.update("renamePerson", person(1, "Eve")));
    // One key per source: a has two rows, so its new key is 3, and b has one row, so its new key
    // is 2.
    assertEquals(Arrays.asList(3, 2), dao.insert("insertPerson", person(null, "Fay")));
    assertEquals(2, dao.delete("deletePerson", 1));
    assertEquals(person(2, "Fay"), dao.queryForSingleRow("b", "getPerson", 2));
  }

  @Test
  void multiSqlMapDAOInsertsWithoutAKeyInEachSource() {
    MultiSqlMapDAO dao = multiSqlMapDAO();

    // addPerson supplies its own ID, so each source returns no generated key.
    assertEquals(Arrays.asList(null, null), dao.insert("addPerson", person(9, "Ivy")));
    assertEquals("Ivy", dao.queryForObject("a", "getName", 9));
    assertEquals("Ivy", dao.queryForObject("b", "getName", 9));
  }

  @Test
  void multiSqlMapDAOEndsTheTransactionOfEachSource() {
    List<SqlMapClient> started = new ArrayList<>();
    Set<SqlMapClient> ended = new HashSet<>();
    // The anonymous subclass records every client passed to the transaction hooks before
    // delegating to them.
    MultiSqlMapDAO dao = new MultiSqlMapDAO(Map.of("a", CONFIG_A, "b", CONFIG_B)) {
      @Override
      public void startTransaction(SqlMapClient sqlMapClient) {
        started.add(sqlMapClient);
        super.startTransaction(sqlMapClient);
      }

      @Override
      public void endTransaction(SqlMapClient sqlMapClient) {
        ended.add(sqlMapClient);
        super.endTransaction(sqlMapClient);
      }
    };

    dao.update("renamePerson", person(1, "Jo"));
    dao.insert("insertPerson", person(null, "Kim"));
    dao.delete("deletePerson", 1);
    // Three writes on two sources start six transactions. The set check requires that each started
    // client was also ended.
    assertEquals(6, started.size());
    assertTrue(ended.containsAll(started));
  }

  @Test
  void multiSqlMapDAOWorksOnOneSource() {
    MultiSqlMapDAO dao = multiSqlMapDAO();

    // Source b holds only Cy, so Gus gets key 2.
    assertEquals(2, dao.insert("b", "insertPerson", person(null, "Gus")));
    assertEquals(1, dao.update("b", "renamePerson", person(1, "Hal")));
    assertEquals(1, dao.delete("a", "deletePerson", 1));

    assertEquals(2, dao.queryForList("b", "listPeople", null).size());
    assertEquals(person(1, "Hal"), dao.queryForMap("b", "listPeople", null, "NAME").get("Hal"));
    // Only ID 1 was deleted in source a, so Bob is still there at ID 2.
    assertEquals("Bob", dao.queryForObject("a", "getName", 2));
    assertEquals(person(2, "Gus"), dao.queryForSingleRow("b", "getPerson", 2));
  }
}
