/*
 * Runs iBATIS statements against the one data source described by a SqlMapConfig resource. Every
 * operation goes through getSqlMapClient, which builds a new client from the resource on each
 * call, and writes wrap the statement in start, commit and end transaction steps. Most exceptions
 * are logged with a stack trace and turned into a null, zero or empty result rather than thrown.
 */
package edu.rit.webapps.sql;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * DAO that uses IBATIS Objects
 * 
 */
public class SqlMapDAO {

	/**
	 * Property name for queryForMap when no key property is needed.
	 * 
	 * @see #queryForMap(String, Object, String)
	 */
	public static final String SQL_MAP_PROPERTY = "";

	static Logger logger = Logger.getLogger("SqlMapDAO");

	/**
	 * SqlMapConfig resource the client is built from.
	 */
	private String sqlMapConfig = null;

	public SqlMapDAO(String sqlMapConfig) {
		this.sqlMapConfig = sqlMapConfig;
	}

	public SqlMapClient getSqlMapClient() {
		SqlMapClient sqlMapClient = null;

		// The reader is closed by try-with-resources whether or not the build succeeds; a missing
		// or invalid resource is logged and null is returned.
		try (Reader reader = Resources.getResourceAsReader(sqlMapConfig)) {
			sqlMapClient = SqlMapClientBuilder.buildSqlMapClient(reader);
		} catch (Exception e) {
			logException(e);
		}

		return (sqlMapClient);
	}

	public SqlMapClient getSqlMapTransactionClient() {
		SqlMapClient sqlMapClient = null;
		try {
			sqlMapClient = getSqlMapClient();
			// If the client could not be built it is null here; the resulting exception is logged
			// and callers receive null.
			sqlMapClient.startTransaction();
		} catch (Exception e) {
			logException(e);
		}

		return (sqlMapClient);
	}

	public List queryForList(String query, Object params) {
		List list = null;
		try {
			SqlMapClient sqlMap = getSqlMapClient();
			list = sqlMap.queryForList(query, params);
		} catch (Exception e) {
			logException(e);
		}
		return list;
	}

	public Map queryForMap(String query, Object params, String props) {
		Map response = null;
		try {
			SqlMapClient sqlMap = getSqlMapClient();
			response = sqlMap.queryForMap(query, params, props);
		} catch (Exception e) {
			logException(e);
		}
		return response;
	}

	/**
	 * This method wraps {@link #queryForMap(String, Object, String)}
	 * and returns only one row. The map returned 
	 * is only one of possibly many rows in the map.
	 * 
	 * @param query
	 * @param params
	 * @return the first row, or an empty map
	 */
	public Map<String, Object> queryForSingleRow(String query, Object params) {
		// Values of the result map are taken as row maps keyed by column name.
		Map<String, Map<String, Object>> resultMap = queryForMap(query, params, SQL_MAP_PROPERTY);
		Map<String, Object> rowMap = new HashMap<String, Object>();
		if (resultMap != null && !resultMap.isEmpty()) {
			// Takes whichever row the result map yields first, so with several rows the choice
			// depends on that map's iteration order.
			rowMap = resultMap.values().iterator().next();
			StringBuilder logInfo = new StringBuilder();
			logInfo.append(query);
			logInfo.append(":results{");
			for (Map.Entry<String, Object> entry : rowMap.entrySet()) {
				// Puts each entry back under its own key, leaving the row unchanged, while the log
				// line grows in the form query:results{a=1,b=2,}.
				rowMap.put(entry.getKey(), entry.getValue());
				logInfo.append(entry.getKey());
				logInfo.append("=");
				logInfo.append(entry.getValue());
				logInfo.append(",");
			}
			// strip off last comma
			if (!rowMap.isEmpty()) {
				// An empty row appends no comma, so the guard keeps the opening brace and the line
				// reads query:results{}.
				logInfo.setLength(logInfo.length() - 1);
			}
			logInfo.append("}");
			logger.debug(logInfo.toString());
		}
		return rowMap;
	}

	public Object queryForObject(String query, Object params) {
		Object object = null;
		
		try {
			SqlMapClient sqlMap = getSqlMapClient();
			object = sqlMap.queryForObject(query, params);
		} catch (Exception e) {
			logException(e);
		}
		return object;
	}

	public int delete(String query, Object params) {
		int response = 0;
		SqlMapClient sqlMap = null;

		try {
			// A null client from a failed build makes delete throw, which is caught, so the result
			// stays 0.
			sqlMap = getSqlMapTransactionClient();
			response = sqlMap.delete(query, params);
			sqlMap.commitTransaction();
		} catch (Exception e) {
			logException(e);
		} finally {
			endTransaction(sqlMap);
		}
		return response;
	}

	public int update(String query, Object params) {
		int response = 0;
		SqlMapClient sqlMap = null;
		try {
			sqlMap = getSqlMapTransactionClient();
			response = sqlMap.update(query, params);
			sqlMap.commitTransaction();
		} catch (Exception e) {
			logException(e);
		} finally {
			endTransaction(sqlMap);
		}
		return response;
	}

	public Object insert(String query, Object params) {
		Object response = null;
		SqlMapClient sqlMap = getSqlMapClient();
		try {
			// Starts the transaction itself rather than through getSqlMapTransactionClient; if the
			// client is null, the exception is caught and null returned.
			sqlMap.startTransaction();
			response = sqlMap.insert(query, params);
			sqlMap.commitTransaction();
		} catch (Exception e) {
			logException(e);
		} finally {
			endTransaction(sqlMap);
		}
		return response;
	}

	public void endTransaction(SqlMapClient sqlMap) {
		try {
			// Also reached from finally blocks with a null client; the exception that raises is
			// logged here instead of escaping.
			sqlMap.endTransaction();
		} catch (Exception e) {
			logException(e);
		}
	}

	private void logException(Exception e) {
		// Logs twice: the exception text on its own, then again with the stack trace.
		logger.error("Exception:" + e.toString());
		logger.error("Exception", e);
	}
}
