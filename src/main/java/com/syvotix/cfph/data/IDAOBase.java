/*
 * Declares a generic data-access contract for an entity type T keyed by a serializable primary key
 * PK. It covers saving, updating and removing single objects or lists, finding by one or many keys
 * or by SQL text, and queries that return a Cursor.
 */
package com.syvotix.cfph.data;

import android.database.Cursor;

import java.io.Serializable;
import java.util.List;

public interface IDAOBase<T, PK extends Serializable> {
	String TABLE_PRIMARYKEY_NAME = "primaryKeyName";
	String TABLE_PRIMARYKEY_AUTOINCREAMENT = "primaryKeyAutoIncreament";
	/**
	 * Evaluates to "TABLE_NAME_MAP.xml".
	 */
	String TABLE_NAME_MAP = "TABLE_NAME_MAP" + ".xml";
	
	/**
	 * 插入一条记录
	 * 
	 * @param object
	 *            插入的对象
	 * @return 如果插入成功返回true
	 */
	public boolean save(T object) throws Exception;
	
	/**
	 * 插入一组记录
	 * 
	 * @param list
	 *            插入的对象
	 * @return 如果都插入成功返回true
	 */
	boolean save(List<T> list) throws Exception;
	
	/**
	 * 根据主键更新一条记录
	 * 
	 * @param object
	 *            更新的对象
	 */
	void update(T object) throws Exception;
	
	/**
	 * 更新一组对象
	 * 
	 * @param list
	 */
	void update(List<T> list) throws Exception;
	
	/**
	 * 根据主键删除记录
	 * 
	 * @param pks
	 */
	public void remove(PK... pks) throws Exception;
	
	/**
	 * 删除一条记录
	 * @param object
	 * @throws Exception
	 */
	public void remove(T object) throws Exception;
	
	/**
	 * 删除所有记录
	 * @throws Exception
	 */
	public void removeAll() throws Exception;
	
	/**
	 * 根据Id来查询一条记录
	 * 
	 * @param primaryKeyValue
	 *            主键值
	 * @return 如果找到则返回相应的对象，否则返回null
	 */
	public T findSingleByID(PK primaryKeyValue) throws Exception;
	
	/**
	 * 根据Id来查询记录
	 */
	List<T> find(PK... primaryKeyValues) throws Exception;
	
	/**
	 * Returns a list of objects for sqlClause, while findRecord returns the raw Cursor and
	 * findSingle a single object.
	 */
	List<T> find(String sqlClause) throws Exception;

	public void execSql(String sql) throws Exception;
	
	Cursor findRecord(String sqlClause) throws Exception;
	
	T findSingle(String sqlClause) throws Exception;
	
	Cursor query(String table, String[] columns, String selection,
			 String[] selectionArgs, String groupBy, String having,
			 String orderBy) throws Exception;
	/**
	 * Takes limit before orderBy, while the distinct overload below takes orderBy before limit, so
	 * arguments must be placed carefully by position.
	 */
	Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String limit, String orderBy) throws Exception;
	Cursor query(boolean distiinct, String table, String[] columns, String selection,
					String[] selectionArgs, String groupBy, String having,
					 String orderBy, String limit) throws Exception;
}
