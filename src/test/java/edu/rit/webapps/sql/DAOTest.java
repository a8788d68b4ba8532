/*
 * Tests DAO's JDBC helpers against a named in-memory H2 database that lives until the JVM ends.
 * Because of that, createDatabase drops NOTE and recreates it with two rows before each test.
 * NoteDAO only hands the data source to DAO. Note is the entity that the class-name overloads
 * build from each row through its Map constructor. Query results are checked as row maps, entities
 * and single values. Bad SQL is expected to surface as SQLException.
 */
package edu.rit.webapps.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A DAO subclass over an H2 database in memory.
 */
class DAOTest {

  /**
   * Its constructor sets the data source before any query is run on it.
   */
  static class NoteDAO extends DAO {
    NoteDAO(DataSource dataSource) {
      setDataSource(dataSource);
    }
  }

  /** An entity built from a row by its Map constructor. */
  public static class Note {
    public String title;

    public Note(Map<String, ?> row) {
      // H2 upper-cases unquoted column names, so the row key is "TITLE".
      title = (String) row.get("TITLE");
    }
  }

  /**
   * The nested class's binary name is what the DAO receives to pick the type it builds.
   */
  static final String NOTE = Note.class.getName();

  NoteDAO dao;

  @BeforeEach
  void createDatabase() throws Exception {
    JdbcDataSource dataSource = new JdbcDataSource();
    // DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes, so the
    // schema made here is still there for the test's queries.
    dataSource.setURL("jdbc:h2:mem:daotest;DB_CLOSE_DELAY=-1");
    dao = new NoteDAO(dataSource);
    // Dropping first matters because the database outlives each test.
    dao.updateFromSQL("DROP TABLE IF EXISTS NOTE");
    dao.updateFromSQL("CREATE TABLE NOTE (ID INT PRIMARY KEY, TITLE VARCHAR(40), BODY CLOB)");
    // Each inner list binds its values in order to the three placeholders, adding one row per
    // list.
    dao.insertFromSQLList("INSERT INTO NOTE VALUES (?, ?, ?)", Arrays.asList(
        Arrays.asList(1, "first", "the first body"),
        Arrays.asList(2, "second", "the second body")));
  }

  @Test
  void clobQueryBindsItsParameters() throws Exception {
    // BODY is a CLOB column, read through the CLOB helper with ID 2 bound.
    assertEquals("the second body", dao.getStringFromClobSQL("SELECT BODY FROM NOTE WHERE ID = ?", Arrays.asList(2)));
  }

  @Test
  void queriesGiveMapsEntitiesAndValues() throws Exception {
    // ORDER BY makes index 1 the row with ID 2.
    List<Map<String, Object>> rows = dao.getListFromSQL("SELECT ID, TITLE FROM NOTE WHERE ID > ? ORDER BY ID", Arrays.asList(0));
    assertEquals(2, rows.size());
    assertEquals("second", rows.get(1).get("TITLE"));

    // The ID is passed as the string "2" against an INT column, and H2 converts it for the
    // comparison.
    List<Note> notes = dao.getListFromSQL(NOTE, "SELECT TITLE FROM NOTE WHERE ID = ?", "2");
    assertEquals("second", notes.get(0).title);
    Note note = dao.getObjectFromSQL(NOTE, "SELECT TITLE FROM NOTE WHERE ID = ?", "1");
    assertEquals("first", note.title);

    // The INT column comes back as an Integer, so it equals the int 1.
    assertEquals(1, dao.getMapFromSQL("SELECT ID FROM NOTE WHERE TITLE = ?", Arrays.asList("first")).get("ID"));
    assertEquals("second", dao.getStringFromSQL("SELECT TITLE FROM NOTE WHERE ID = ?", Arrays.asList(2)));
    // A null parameter list is passed for SQL with no placeholders.
    assertEquals(2, dao.getIntFromSQL("SELECT COUNT(*) FROM NOTE", null));
  }

  @Test
  void insertAndUpdateChangeRows() throws Exception {
    dao.insertFromSQL("INSERT INTO NOTE (ID, TITLE) VALUES (?, ?)", Arrays.asList(3, "third"));
    dao.updateFromSQL("UPDATE NOTE SET TITLE = ? WHERE ID = ?", Arrays.asList("changed", 1));

    assertEquals(3, dao.getIntFromSQL("SELECT COUNT(*) FROM NOTE", null));
    assertEquals("changed", dao.getStringFromSQL("SELECT TITLE FROM NOTE WHERE ID = ?", Arrays.asList(1)));
  }

  @Test
  void badSqlThrows() {
    // Both the query and the update path pass the driver's SQLException on to the caller.
    assertThrows(SQLException.class, () -> dao.getListFromSQL("SELECT NOTHING FROM NOWHERE"));
    assertThrows(SQLException.class, () -> dao.updateFromSQL("UPDATE NOWHERE SET X = 1"));
  }
}
