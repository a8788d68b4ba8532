package edu.rit.webapps.sql;

import java.io.BufferedReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Base DAO Class for inheritance and extension.  This class provide all the
 * base functionality for other DAO Classes.  You can use this base class
 * directly if you like.  The strength behind this class is it's ability to
 * take an SQL string, and convert that into a Java object.  <br/><br/>
 * In order for this class to work, you must supply the fully qualified name
 * of your Java object, which must have a constructor taking a Map, and supply
 * the SQL to the engine.  Since we use CHILD classes and generics with this
 * class, you MUST specify the type of object you are using via <br/><br/>
 * List<Module> modules = getListFromSQL("edu.rit.webapps.entity.Module", GET_MODULES_SQL);<br/><br/>
 * This is type of call will use the GENERIC methods of DAO.  You can however
 * make a call to getListFromSQL like this: <br/><br/>
 * List modules = getListFromSQL(GET_MODULES_SQL);<br/><br/>
 * to return a List of Maps of data, one Map per row keyed by column name.
 */
public class DAO {
	
	// Setup the logger
	private Logger logger = Logger.getLogger("DAO");
	protected DataSource dataSource = null;

	// Constructor
	public DAO(){
		
	}
	
	// Define getter/setter
	protected void setDataSource(DataSource dataSource){
		this.dataSource = dataSource;
	}
	
	// Define getter/setter
	protected Connection getConnection() throws SQLException{
		return dataSource.getConnection();
	}
	


	/**
	 * Closes all data connections to the database
	 */
	protected void closeConnection(ResultSet rs, Connection conn, PreparedStatement stmt) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
			if (!conn.isClosed()) {
				conn.close();
			}
			conn = null;
		} catch (SQLException e) {
			logger.warn("Exception["+e.toString()+"]");
		}
	}
	
	
	/**
	 * Closes all data connections to the database
	 */
	protected void closeConnection(Connection conn, PreparedStatement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
			if (!conn.isClosed()) {
				conn.close();
			}
			conn = null;
		} catch (SQLException e) {
			logger.warn("Exception["+e.toString()+"]");
		}
	}
	
	/**
	 * Closes all data connections to the database
	 */
	protected void closeConnection(Connection conn) {
		try {
			if (conn != null) {
				if (!conn.isClosed()) {
					conn.close();
				}
			}
		} catch (SQLException f) {
			logger.warn("Exception["+f.toString()+"]");
		}
		conn = null;
	}

	
	/**
	 * Will take all the data connections and close them
	 * @param rs
	 * @param conn
	 * @param stmt
	 * @param e
	 */
	protected void catchError(ResultSet rs, Connection conn, PreparedStatement stmt, SQLException e) {
		
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException f) {
				logger.warn("Exception["+f.toString()+"]");
			}
			rs = null;
		}
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException f) {
				logger.warn("Exception["+f.toString()+"]");
			}
			stmt = null;
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException f) {
				logger.warn("Exception["+f.toString()+"]");
			}
		}
		
	}
	
	
	/**
	 * Will take all the data connections and close them
	 * @param conn
	 * @param stmt
	 * @param e
	 */
	protected void catchError(Connection conn, PreparedStatement stmt, SQLException e) {
		
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException f) {
				logger.warn("Exception["+f.toString()+"]");
			}
			stmt = null;
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException f) {
				logger.warn("Exception["+f.toString()+"]");
			}
		}
		
	}
	
	/**
	 * Retrieve a "class" from the database.  Using "class" allows the developer
	 * to supply the fully qualified path to a Java Entity.  This class takes
	 * the Entity and constructs it from the row data via its Map constructor.
	 * @param className
	 * @param sql
	 * @param params
	 * @return
	 * @throws Exception
	 */
	protected <T> T getObjectFromSQL (String className, String sql ,  String...params) throws Exception{
		
		List<String> paramList = null;
		if (params != null){
			paramList = Arrays.asList(params);
		}
		
		// Get map data from the sql
		Map<String, ?> objectData = getMapFromSQL(sql, paramList);

		// Construct a class from the passed in class name
		Class objectClass = Class.forName(className);
		Constructor<?> constructor = objectClass.getConstructor(Class.forName("java.util.Map"));
    	T object = (T) constructor.newInstance(objectData);
		
		return object;
	}
	
	/**
	 * Retrieves a single "Map" from a database and SQL query
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	protected Map getMapFromSQL (String sql) throws Exception {
		return getMapFromSQL(sql, null);
	}
	
	/**
	 * Retrieves a single "Map" from a database and SQL query
	 * @param sql
	 * @param params
	 * @return
	 * @throws Exception
	 */
	protected Map getMapFromSQL (String sql, List params) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		Map result = null;
		try{
			conn = getConnection();
			stmt = conn.prepareStatement(sql);
			addListToStatement(stmt, params);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Build a row
				result = getMapFromResultSet(rs);
			}
			closeConnection(rs, conn, stmt);
		}catch(SQLException e){
			catchError(rs,conn,stmt,e);
			throw new SQLException(e.getMessage());
		}finally{
			closeConnection(conn);
		}
		
		return result;
	}

	/**
	 * Returns a List of Map data.  Each row of returned data is a Map
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	protected List getListFromSQL (String sql) throws Exception {
		return getListFromSQL(sql, null);
	}		

	/**
	 * Returns a List of Map data.  Each row of returned data is a Map
	 * @param sql
	 * @param params
	 * @return
	 * @throws Exception
	 */
	protected List getListFromSQL (String sql, List params) throws Exception {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List result = new Vector();

		try{
			conn = getConnection();
			stmt = conn.prepareStatement(sql);
			addListToStatement(stmt, params);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Build a row
				result.add(getMapFromResultSet(rs));
			}
			closeConnection(rs, conn, stmt);
		}catch(SQLException e){
			catchError(rs,conn,stmt,e);
			throw new SQLException(e.getMessage());
		}finally{
			closeConnection(conn);
		}
		
		return result;
	}

	protected String getStringFromSQL (String sql, List params) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String result = "";

		try{
			conn = getConnection();
			stmt = conn.prepareStatement(sql);
			addListToStatement(stmt, params);
			rs = stmt.executeQuery();
			while (rs.next()) {
				result = rs.getString(1);
			}
			closeConnection(rs, conn, stmt);
		}catch(SQLException e){
			catchError(rs,conn,stmt,e);
			throw new SQLException(e.getMessage());
		}finally{
			closeConnection(conn);
		}
		
		return result;
		
	}

	
	protected int getIntFromSQL (String sql, List params) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int result = -1;

		try{
			conn = getConnection();
			stmt = conn.prepareStatement(sql);
			addListToStatement(stmt, params);
			rs = stmt.executeQuery();
			while (rs.next()) {
				result = rs.getInt(1);
			}
			closeConnection(rs, conn, stmt);
		}catch(SQLException e){
			catchError(rs,conn,stmt,e);
			throw new SQLException(e.getMessage());
		}finally{
			closeConnection(conn);
		}
		
		return result;
		
	}

	protected <T> List<T> getListFromSQL (String className, String sql ,  String...params) throws Exception {
		
		List<String> paramList = Arrays.asList(params);
		List<Map<String, ?>> sqlResults = getListFromSQL (sql, paramList);
		List<T> objectList = new Vector<T>();
		T object = null;
		
		Class<?> objectClass = Class.forName(className);
		Constructor<?> constructor = objectClass.getConstructor(Class.forName("java.util.Map"));
	    for (Map<String, ?> objectData : sqlResults) {
	    	object = (T) constructor.newInstance(objectData);
	    	objectList.add(object);
	    }

	    return objectList;
		
	}	
	
	/**
	 * Convert the current row of the Result Set to a Map keyed by column name
	 * @param set
	 * @return
	 * @throws SQLException
	 */
	private Map getMapFromResultSet (ResultSet set) throws SQLException{
		
		Map resultMap = new HashMap();
		ResultSetMetaData setData = null;
		int columnCount = 0;
		
		setData = set.getMetaData();
		
		columnCount = setData.getColumnCount();
		for (int i = 1; i <= columnCount; i++) {
			resultMap.put(setData.getColumnName(i), set.getObject(i));
		}
		
		return resultMap;
	}
	
	/**
	 * Puts the parameters in the list into the prepared statement
	 * @param stmt
	 * @param params
	 * @throws SQLException
	 */
	private void addListToStatement (PreparedStatement stmt, List params) throws SQLException{
		
		int paramCount = 1;
		Iterator items = null;
		
		if (params != null) {
			items = params.iterator();
			while (items.hasNext()) {
				stmt.setObject(paramCount, items.next());
				paramCount++;
			}
		}
			
	}
	
	/**
	 * Inserts a row of data
	 * @param sql
	 * @param params
	 * @throws Exception
	 */
	protected void insertFromSQL (String sql, List params)  throws Exception {
		// Use the updateFromSQL routine for this, there is no difference
		updateFromSQL(sql, params);
	}
	
	/**
	 * Inserts a row of data
	 * @param sql
	 * @throws Exception
	 */
	protected void insertFromSQL (String sql)  throws Exception {
		updateFromSQL(sql, null);
	}
	
	/**
	 * Given a SQL & List of parameters, take the list and insert the info
	 * into the database.  The SQL MUST have the prepared statement format of
	 * values to be inserted ... (?,?,?,...)
	 * @param sql
	 * @param paramList
	 * @throws Exception
	 */
	protected void insertFromSQLList (String sql, List paramList)  throws Exception {
		updateFromSQLList(sql, paramList);
	}
	
	/**
	 * Given a SQL & List of parameters, take the list and update the info
	 * in the database.  The SQL MUST have the prepared statement format of
	 * values to be inserted ... (?,?,?,...)
	 * @param sql
	 * @param paramList
	 * @throws Exception
	 */
	protected void updateFromSQLList (String sql, List paramList) throws Exception {		
		Iterator params = null;
		List currentParams = null;

		params = paramList.iterator();
		while (params.hasNext()) {
			currentParams = (List) params.next();
			updateFromSQL(sql, currentParams);
		}
	}
	
	/**
	 * Updates a row of data
	 * @param sql
	 * @throws Exception
	 */
	protected void updateFromSQL (String sql)  throws Exception {
		updateFromSQL(sql, null);
	}
	
	/**
	 * Updates a row of data
	 * @param sql
	 * @param params
	 * @throws Exception
	 */
	protected void updateFromSQL (String sql, List params)  throws Exception {

		Connection conn = null;
		PreparedStatement stmt = null;
		
		try{
			conn = getConnection();
			stmt = conn.prepareStatement(sql);
			addListToStatement(stmt, params);
			stmt.executeUpdate();
			stmt.close();
			if (!conn.getAutoCommit()){
				conn.commit();
			}
		}catch(SQLException e){
			catchError(conn,stmt,e);
			throw new SQLException(e.getMessage());
		}finally{
			closeConnection(conn);
		}

	}
	
	protected String getStringFromClobSQL(String sql, List params) throws Exception{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Reader reader = null;
		StringBuffer sb = null;
		BufferedReader br = null;

		logger.info("getStringFromSQLClob : ["+sb+"]");
		
		Clob clob = null;
		
		try{
		conn = getConnection();
		stmt = conn.prepareStatement(sql);
		addListToStatement(stmt, params);
		rs = stmt.executeQuery();
		while (rs.next()){
			clob = rs.getClob(1);
		}
		if (clob != null){
			// Split out the clob
			reader = clob.getCharacterStream();
			br = new BufferedReader(reader);
			sb = new StringBuffer();
			int b;
			while (-1 != (b = br.read()))	{
				sb.append((char) b);
			}			
		}
		closeConnection(rs, conn, stmt);
		}catch(SQLException e){
			catchError(rs,conn,stmt,e);
			throw new SQLException(e.getMessage());
		}finally{
		closeConnection(conn);
		if (br != null) br.close();
		if (reader != null) reader.close();
		}
		return sb != null ? sb.toString() : null;
	}

}
