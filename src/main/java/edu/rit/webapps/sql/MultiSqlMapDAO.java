/*
 * Fans iBATIS statements out to a set of data sources, each named by an alias and backed by a
 * SqlMapDAO built from a SqlMapConfig resource. The all-source methods walk the aliases in sorted
 * order from getDataSources. They gather per-source results into a list, merge maps, or sum
 * affected-row counts, while the overloads that take an alias run against one source. Write
 * methods open a transaction through getSqlMapClient(alias, true), commit, then end it. Most
 * failures are logged with the alias, statement and parameters instead of being thrown, so callers
 * get what was collected before the failing source, or null or zero.
 */
package edu.rit.webapps.sql;

import com.ibatis.sqlmap.client.SqlMapClient;

import edu.rit.webapps.logging.ContextLogger;
import edu.rit.webapps.logging.context.BasicLogContext;
import edu.rit.webapps.logging.context.GenericLogContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p/>
 * Provides a generic data access object interface to supported operations
 * beaning provided by iBATIS. To ensure queries, inserts, updates and deletes
 * are executed against the correct data source a DAO is setup with a unique key
 * and data source in the form of a SqlMapConfig xml file. For queries against
 * multiple datasources a query is issued against all datasources.
 * </p>
 */
public class MultiSqlMapDAO {

	/**
	 * Shared by every logException call, which logs each error with the alias, statement and
	 * parameters as separate context entries.
	 */
	protected ContextLogger logger = new ContextLogger(MultiSqlMapDAO.class);

	/**
	 * Property name for queryForMap when no key property is needed.
	 * 
	 * @see MultiSqlMapDAO#queryForMap(String, Object, String)
	 */
	public static final String SQL_MAP_PROPERTY = "";

	/**
	 * SqlMapDAOs keyed by data source alias.
	 */
	protected Map<String, SqlMapDAO> sqlMapDAOs;

	/**
	 * @param initSqlMapConfigs data source alias mapped to its SqlMapConfig resource
	 */
	public MultiSqlMapDAO(Map<String, String> initSqlMapConfigs) {
		// Builds one SqlMapDAO per alias; a null or empty map leaves no data sources, so every
		// fan-out method returns an empty or zero result.
		init(initSqlMapConfigs);
	}

	/**
	 * Starts with no data sources; a subclass can fill the map later through init.
	 */
	protected MultiSqlMapDAO() {
		sqlMapDAOs = new HashMap<String, SqlMapDAO>();
	}

	protected void init(Map<String, String> initSqlMapConfigs) {
		// Replaces rather than adds to the map, so a second init call drops every earlier alias.
		sqlMapDAOs = new HashMap<String, SqlMapDAO>();
		if (initSqlMapConfigs != null && !initSqlMapConfigs.isEmpty()) {
			for (Map.Entry<String, String> configEntry : initSqlMapConfigs.entrySet()) {
				GenericLogContext context = new GenericLogContext("data source");
				context.addField("alias", configEntry.getKey());
				context.addField("config", configEntry.getValue());
				logger.trace("adding data source", context);
				// Only the resource name is stored; SqlMapDAO builds a fresh client from it on
				// each getSqlMapClient call, so a bad resource only shows up when a statement
				// runs.
				sqlMapDAOs.put(configEntry.getKey(), new SqlMapDAO(configEntry.getValue()));
			}
		}
	}

	public List queryForList(String query, Object params) {
		// Each source adds one element, its whole result list, so sources yielding 3 and 2 rows
		// give a list of size 2, not 5. A source whose query fails adds null, since SqlMapDAO logs
		// its own errors.
		List list = new Vector();
		String currentDataSource = null;
		SqlMapDAO sqlMapDAO = null;
		try {
			for (String datasource : getDataSources()) {
				currentDataSource = datasource;
				sqlMapDAO = getSqlMapDAO(datasource);
				list.add(sqlMapDAO.queryForList(query, params));
			}
		} catch (Exception e) {
			// Reached only when something outside SqlMapDAO's own handling throws; the loop stops
			// there and later sources are skipped.
			logException("querying all sources for list", e, currentDataSource, query, params);
		}
		return list;
	}

	public Map queryForMap(String query, Object params, String props) {
		Map map = new HashMap();
		String currentDataSource = null;
		SqlMapDAO sqlMapDAO = null;

		try {
			for (String datasource : getDataSources()) {
				currentDataSource = datasource;
				sqlMapDAO = getSqlMapDAO(datasource);
				// Merged in sorted alias order, so when two sources return the same key the later
				// alias wins: for aliases a and b both keyed 7, b's row is kept. A null result
				// from a failing source throws in putAll, which stops the loop and keeps what was
				// merged so far.
				map.putAll(sqlMapDAO.queryForMap(query, params, props));
			}
		} catch (Exception e) {
			logException("querying all sources for map", e, currentDataSource, query, params);
		}
		return map;
	}

	/**
	 * One row map per source in alias order; neither this loop nor queryForObjects catches, so an
	 * exception from any source reaches the caller.
	 */
	protected List<Map<String, Object>> queryForSingleRows(String query, Object params) {
		List<Map<String, Object>> rows = new Vector<Map<String, Object>>();
		for (String dataSource : getDataSources()) {
			rows.add(queryForSingleRow(dataSource, query, params));
		}
		return rows;
	}

	/**
	 * A source whose query fails contributes null, so positions still line up with getDataSources.
	 */
	protected List<Object> queryForObjects(String query, Object params) {
		List<Object> objects = new Vector<Object>();
		for (String dataSource : getDataSources()) {
			objects.add(queryForObject(dataSource, query, params));
		}
		return objects;
	}

	public int delete(String query, Object params) {
		int response = 0;
		SqlMapClient sqlMapClient = null;
		String currentDataSource = null;
		try {
			for (String datasource : getDataSources()) {
				currentDataSource = datasource;
				// Passing true starts a transaction on a freshly built client, so each source
				// commits on its own; an earlier source's delete stays committed if a later one
				// fails.
				sqlMapClient = getSqlMapClient(datasource, true);
				// Counts add up across sources: 2 rows in one and 3 in another return 5.
				response += sqlMapClient.delete(query, params);
				sqlMapClient.commitTransaction();
				endTransaction(sqlMapClient);
			}
		} catch (Exception e) {
			logException("deleting record(s) in all data sources", e, currentDataSource, query, params);
		} finally {
			// Ends the transaction of the client in hand when the loop stopped, which covers an
			// exception thrown between its start and the in-loop end.
			endTransaction(sqlMapClient);
		}

		return response;
	}

	public int update(String query, Object params) {
		int response = 0;
		SqlMapClient sqlMapClient = null;
		String currentDataSource = null;
		try {
			for (String datasource : getDataSources()) {
				currentDataSource = datasource;
				sqlMapClient = getSqlMapClient(datasource, true);
				// Same per-source commit and summing as delete; a failure returns the count from
				// the sources already committed.
				response += sqlMapClient.update(query, params);
				sqlMapClient.commitTransaction();
				endTransaction(sqlMapClient);
			}
		} catch (Exception e) {
			logException("updating record(s) in all data sources", e, currentDataSource, query, params);
		} finally {
			endTransaction(sqlMapClient);
		}
		return response;
	}

	/**
	 * Inserts into every data source.
	 * 
	 * @param query
	 * @param params
	 * @return the result of each data source's iBATIS insert, in data source order
	 */
	public Object insert(String query, Object params) {
		SqlMapClient sqlMapClient = null;
		String currentDataSource = null;
		List<Object> response = new Vector<Object>();
		try {
			for (String datasource : getDataSources()) {
				currentDataSource = datasource;
				sqlMapClient = getSqlMapClient(datasource, true);
				// Collects each iBATIS insert result in alias order; a failure leaves only the
				// results of the sources before it.
				response.add(sqlMapClient.insert(query, params));
				sqlMapClient.commitTransaction();
				endTransaction(sqlMapClient);
			}
		} catch (Exception e) {
			logException("inserting record(s) into all data sources", e, currentDataSource, query, params);
		} finally {
			endTransaction(sqlMapClient);
		}

		return response;
	}

	public List queryForList(String dataSource, String query, Object params) {
		List list = null;
		try {
			// Uses a client without a transaction; failures, including an alias not in the map,
			// are logged and null is returned.
			SqlMapClient sqlMap = getSqlMapClient(dataSource);
			list = sqlMap.queryForList(query, params);
		} catch (Exception e) {
			logException("querying for list", e, dataSource, query, params);
		}
		return list;
	}

	public Map queryForMap(String dataSource, String query, Object params, String props) {
		Map response = null;
		try {
			SqlMapClient sqlMap = getSqlMapClient(dataSource);
			response = sqlMap.queryForMap(query, params, props);
		} catch (Exception e) {
			logException("querying for map", e, dataSource, query, params);
		}
		return response;
	}

	public Map<String, Object> queryForSingleRow(String dataSource, String query, Object params) {
		// There is no catch here, so an alias missing from the map throws instead of being logged.
		return getSqlMapDAO(dataSource).queryForSingleRow(query, params);
	}

	public Object queryForObject(String dataSource, String query, Object params) {
		Object object = null;
		try {
			SqlMapClient sqlMap = getSqlMapClient(dataSource);
			object = sqlMap.queryForObject(query, params);
		} catch (Exception e) {
			logException("querying for object", e, dataSource, query, params);
		}
		return object;
	}

	public int delete(String dataSource, String query, Object params) {
		int response = 0;
		SqlMapClient sqlMap = null;
		try {
			// The transaction is started by getSqlMapClient, which logs rather than throws if
			// starting fails; finally then ends it.
			sqlMap = getSqlMapClient(dataSource, true);
			response = sqlMap.delete(query, params);
			sqlMap.commitTransaction();
		} catch (Exception e) {
			logException("deleting record(s)", e, dataSource, query, params);
		} finally {
			endTransaction(sqlMap);
		}
		return response;
	}

	public int update(String dataSource, String query, Object params) {
		int response = 0;
		SqlMapClient sqlMap = null;
		try {
			sqlMap = getSqlMapClient(dataSource, true);
			response = sqlMap.update(query, params);
			sqlMap.commitTransaction();
		} catch (Exception e) {
			logException("updating record(s)", e, dataSource, query, params);
		} finally {
			endTransaction(sqlMap);
		}
		return response;
	}

	/**
	 * Inserts into a single data source.
	 * 
	 * @param dataSource
	 * @param query
	 * @param params
	 * @return the result of the iBATIS insert
	 */
	public Object insert(String dataSource, String query, Object params) {
		Object response = null;
		// Fetched outside the try, so an unknown alias throws to the caller; the transaction is
		// started directly rather than through startTransaction, so a failure to start lands in
		// the catch below.
		SqlMapClient sqlMap = getSqlMapClient(dataSource);
		try {
			sqlMap.startTransaction();
			response = sqlMap.insert(query, params);
			sqlMap.commitTransaction();
		} catch (Exception e) {
			logException("inserting record(s)", e, dataSource, query, params);
		} finally {
			endTransaction(sqlMap);
		}
		return response;
	}

	protected SqlMapClient getSqlMapClient(String dataSource) {
		return getSqlMapClient(dataSource, false);
	}

	protected SqlMapClient getSqlMapClient(String dataSource, boolean startTransaction) {
		// Each call builds a new client from the alias's resource; an alias not in the map throws
		// before any client is built.
		SqlMapClient sqlMapClient = sqlMapDAOs.get(dataSource).getSqlMapClient();
		if (startTransaction) {
			startTransaction(sqlMapClient);
		}
		return sqlMapClient;
	}

	protected SqlMapDAO getSqlMapDAO(String dataSource) {
		return sqlMapDAOs.get(dataSource);
	}

	protected List<String> getDataSources() {
		List<String> dataSources = new Vector<String>();
		if (!sqlMapDAOs.isEmpty()) {
			dataSources = new Vector<String>(sqlMapDAOs.keySet());
			// Sorts a copy of the aliases, which fixes the fan-out order: aliases prod and dev are
			// visited as dev, then prod.
			Collections.sort(dataSources);
		}
		return dataSources;
	}

	protected void logException(String event, Exception exception) {
		// Leaves alias, statement and parameters null for errors not tied to one statement, such
		// as starting and ending transactions.
		logException(event, exception, null, null, null);
	}

	protected void logException(String event, Exception exception, String datasource, String query, Object params) {
		// The event is prefixed, giving messages such as error while deleting record(s).
		logger.error("error while " + event, exception, new BasicLogContext("datasource", datasource), new BasicLogContext("query", query), new BasicLogContext("params", params));
	}

	public void startTransaction(SqlMapClient sqlMapClient) {
		try {
			// Logs instead of throwing, so callers carry on even when the transaction did not
			// start.
			sqlMapClient.startTransaction();
		} catch (Exception e) {
			logException("starting transaction", e);
		}
	}

	public void endTransaction(SqlMapClient sqlMapClient) {
		try {
			sqlMapClient.endTransaction();
		} catch (Exception e) {
			logException("ending transaction", e);
		}
	}
}
