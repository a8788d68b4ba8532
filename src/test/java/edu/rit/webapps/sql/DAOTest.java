package edu.rit.webapps.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A DAO subclass over an H2 database in memory.
 */
class DAOTest {

  static class NoteDAO extends DAO {
    NoteDAO(DataSource dataSource) {
      setDataSource(dataSource);
    }
  }

  static NoteDAO dao;

  @BeforeAll
  static void createDatabase() throws Exception {
    JdbcDataSource dataSource = new JdbcDataSource();
    dataSource.setURL("jdbc:h2:mem:daotest;DB_CLOSE_DELAY=-1");
    dao = new NoteDAO(dataSource);
    dao.updateFromSQL("CREATE TABLE NOTE (ID INT PRIMARY KEY, TITLE VARCHAR(40), BODY CLOB)");
    dao.insertFromSQLList("INSERT INTO NOTE VALUES (?, ?, ?)", Arrays.asList(
        Arrays.asList(1, "first", "the first body"),
        Arrays.asList(2, "second", "the second body")));
  }

  @Test
  void clobQueryBindsItsParameters() throws Exception {
    assertEquals("the second body", dao.getStringFromClobSQL("SELECT BODY FROM NOTE WHERE ID = ?", Arrays.asList(2)));
  }
}
