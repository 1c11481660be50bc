/*
 * Maps objects of the entity type T to rows of one SQLite table by reflection: it builds insert,
 * update, delete and select statements as SQL text and runs them through the shared DBHelper. The
 * constructor reads T from the subclass's generic superclass. Each SQL builder and cursorToT then
 * walk that class's declared fields, treating a field as the column of the same name. Values are
 * quoted with DatabaseUtils.sqlEscapeString, and Dates pass through TimeUtil on write and back on
 * read. The protected fields tableName, primaryKeyName and primaryKeyAutoIncreament decide which
 * table and key column every statement uses.
 */
package com.syvotix.cfph.data;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.syvotix.cfph.library.MainApp;
import com.syvotix.cfph.library.util.TimeUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.ParseException;

/**
 *
 * @description 数据访问接口实现类-提供方式
 *            <p/>
 *            1、重写类中的方法，基于特定业务操作<br/>
 *            2、继承该类，实现类中无任何符合查询或者数据操作；<br/>
 *            2-1、父类需提供open()、close()接口实现，创建数据库版本的管理；<br/>
 *            2-2、参数传递即执行Sql的方式 3、注册配置文件扩展，sql数据库操作尚未配置或者实现；
 */
@SuppressWarnings("unchecked")
public class DBDAOImpl<T, PK extends Serializable> implements IDAOBase<T, PK> {

    /**
     * Static, so all DAO instances share one helper; each successful constructor call reassigns it
     * from DBHelper.open with the application instance.
     */
    protected static DBHelper dbhelper;
    /**
     * Entity class from the first type argument; every SQL builder and cursorToT read its declared
     * fields, so it must be set before any of them runs.
     */
    private Class clazz = null;

    private final static String TAG = "DBDAOImpl : ";

    /**
     * Default target table for every generated statement.
     */
    protected String tableName = "table_AppMsg";

    /**
     * Key column name, matched ignoring case against field names; when primaryKeyAutoIncreament
     * equals "true" ignoring case, getSaveSql leaves this field out of inserts.
     */
    protected String primaryKeyName = "PKID";
    // 主键是否自增
    protected String primaryKeyAutoIncreament = "true";

    public DBDAOImpl() {
        try {
            // Only a subclass that declares concrete type arguments, such as one extending
            // DBDAOImpl<Msg, Integer>, gets a ParameterizedType here; for a plain DBDAOImpl the
            // superclass is Object, the cast throws, clazz stays null and dbhelper is not opened
            // by this call.
            Type type = getClass().getGenericSuperclass();

            ParameterizedType pt = (ParameterizedType) type;

            Type[] types = pt.getActualTypeArguments();

            if (types.length != 0) {
                // 得到泛型的模板
                clazz = (Class) types[0];
            }
            dbhelper = DBHelper.open(MainApp.getInstance());

        } catch (Exception e) {
            // The exception is only printed, so the object is still created with whatever was set
            // before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Any failure while building or running the insert is rethrown as a new Exception whose
     * message is the SQL text, empty if building failed; the original exception is not attached.
     */
    public synchronized boolean save(T entity) throws Exception {

        String sql = "";
        try {
            // 生成增加语句
            sql = getSaveSql(entity);

            execSql(sql);

            return true;
        } catch (Exception ex) {
            throw new Exception(sql);
        }

    }

    /**
     * Each entity gets its own statement through execSql in list order; an exception stops the
     * loop, and rows inserted before it are not removed by this method.
     */
    public boolean save(List<T> entitys) throws Exception {
        try {
            for (T entity : entitys) {
                // 生成增加语句
                String sql = getSaveSql(entity);

                execSql(sql);
            }

            return true;
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
    }

    /**
     * Deletes by the primary key value that getPrimaryKeyValue reads from the entity.
     */
    public void remove(T entity) throws Exception {

        if (entity == null) {
            throw new Exception("空实体引用");
        }
        try {
            String sql = getDeleteSql(entity);

            execSql(sql);

        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
    }

    /**
     * Each key is turned into text and quoted, e.g. keys 3 and 7 give delete from table_AppMsg
     * where PKID in ('3','7').
     */
    public void remove(PK... pks) throws Exception {
        if (pks == null || pks.length == 0) {
            throw new Exception("主键列表为空，批量删除失败");
        }
        String pkIDS = "";
        for (PK primay : pks) {
            pkIDS += DatabaseUtils.sqlEscapeString(String.valueOf(primay)) + ",";
        }
        // Cuts the comma after the last key; the length check above makes sure there is at least
        // one.
        pkIDS = pkIDS.substring(0, pkIDS.lastIndexOf(","));
        String sql = "delete from " + tableName + " where " + primaryKeyName + " in (" + pkIDS + ")";
        execSql(sql);
    }

    public void removeAll() {
    }

    public void update(T entity) throws Exception {
        if (entity == null) {
            throw new Exception("更新实体为空");
        }
        try {
            String sql = getUpdateSql(entity);
            execSql(sql);
        } catch (Exception ex) {

            throw new Exception("更新实体失败");

        }
    }

    public void update(List<T> entity) {
    }

    public T findSingleByID(PK id) throws Exception {
        // Example: id 5 gives select * from table_AppMsg where PKID ='5'.
        String sql = "select * from " + tableName + " where " + primaryKeyName
                + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(id));
        try {
            // The cursor returned here is closed inside cursorToT, also when it is empty.
            List<T> entities = cursorToT(dbhelper.query(sql));
            // No matching row gives null rather than an exception, because cursorToT returns null
            // for an empty cursor.
            if (entities == null || entities.size() == 0) {
                return null;
            }
            return entities.get(0);

        } catch (Exception ex) {
            throw new Exception(sql);
        }
    }

    /**
     * A null or blank SQL string returns null without querying; otherwise only the first mapped
     * row is returned, and failures are rethrown without a message.
     */
    public synchronized T findSingle(String sql) throws Exception {
        try {
            if (sql == null || "".equals(sql.trim())) {
                return null;
            }
            List<T> entities = cursorToT(dbhelper.query(sql));

            if (entities != null && entities.size() != 0) {
                return entities.get(0);
            } else {
                return null;
            }

        } catch (Exception ex) {
            throw new Exception();
        }
    }

    public List<T> find(PK... ids) throws Exception {
        List<T> t;
        try {

            // With no ids, getIds returns an empty string and the statement ends in in (); an
            // empty result comes back as null from cursorToT.
            String sql = "select * from " + tableName + " where " + primaryKeyName + " in (" + getIds(ids) + ")";

            t = cursorToT(dbhelper.query(sql));
        } catch (Exception ex) {

            throw new Exception();
        }
        return t;
    }

    /**
     * Returns null both for blank SQL and for a query with no rows.
     */
    public List<T> find(String sql) throws Exception {
        List<T> entities = null;
        if (sql == null || "".equals(sql.trim())) {
            return entities;
        }
        Cursor cur = null;
        try {

            cur = dbhelper.query(sql);
            entities = cursorToT(cur);
        } catch (Exception ex) {
            throw new Exception(sql);
        } finally {
            if (cur != null)
                cur.close();
        }

        return entities;

    }

    /**
     * The caller owns the returned cursor and must close it; nothing here does.
     */
    public Cursor findRecord(String sql) throws Exception {
        try {
            return dbhelper.query(sql);

        } catch (Exception e) {
            throw new Exception(e);
        }

    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {

        return dbhelper.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit) {
        return null;
    }

    public Cursor query(boolean distinct, String table, String[] columns,
                        String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        return null;
    }

    /**
     * Turns a false result from DBHelper.execSQL into an Exception carrying the SQL, which the
     * save, remove and update methods rely on to report failure.
     */
    public void execSql(String sql) throws Exception {
        if (!dbhelper.execSQL(sql)) {
            throw new Exception(sql);
        }
    }

    /**
     * 获取删除语句
     *
     * @param entity
     * @return
     * @throws Exception
     */
    public final String getDeleteSql(T entity) throws Exception {
        Object obj_primaryID = this.getPrimaryKeyValue(entity);
        // Key 12 gives delete from table_AppMsg where PKID='12'; a null key gives PKID=NULL, which
        // in SQL matches no row, so nothing is deleted.
        String sql = "delete from " + tableName + " where " + primaryKeyName
                + (obj_primaryID == null ? "=" + "NULL" : "=" + DatabaseUtils.sqlEscapeString(obj_primaryID.toString()));
        return sql;
    }

    /**
     * 生产保存sql语句
     *
     * @param entity
     * @return
     * @throws Exception
     */
    public final String getSaveSql(T entity) throws Exception {

        if (entity == null) throw new Exception("保存的实体为NULL");

        String sql_FD = "insert into " + tableName + "(";
        String sql_VS = "values (";

        // getDeclaredFields covers only fields declared on the entity class itself, not inherited
        // ones; column and value text are appended in the same loop, so their orders always agree.
        Field[] fields = clazz.getDeclaredFields();

        // This ParseException is the Apache HTTP one imported above, used here to report an entity
        // class without fields.
        if (fields == null || fields.length == 0) throw new ParseException("解析实体异常");

        for (Field field : fields) {

            field.setAccessible(true);

            if (isBasicType(field)) {
                String fieldName = field.getName();
                // With an auto-increment key, the key field is skipped so the insert leaves that
                // column to the database.
                if ("true".equalsIgnoreCase(primaryKeyAutoIncreament)) {
                    if (fieldName.equalsIgnoreCase(primaryKeyName)) {
                        continue;
                    }
                }
                Object value = null;

                value = field.get(entity);

                // Dates are written as TimeUtil-formatted text so cursorToT can read them back
                // with TimeUtil.parseDate.
                if (field.getType() == Date.class) {

                    if (value != null) {

                        value = TimeUtil.formatDate((Date) value);
                    }
                }
                sql_FD += fieldName + ", ";
                // Numbers go in as quoted text too: fields name "Tom" and age 3, with the key
                // skipped, yield insert into table_AppMsg(name, age) values ('Tom','3').
                sql_VS += ((value == null) ? "NULL," : DatabaseUtils.sqlEscapeString(value.toString()) + ",");

            }
        }
        // If no field qualified there is no comma, lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        sql_FD = sql_FD.substring(0, sql_FD.lastIndexOf(",")) + ") ";
        sql_VS = sql_VS.substring(0, sql_VS.lastIndexOf(",")) + ")";
        return sql_FD + sql_VS;
    }

    /**
     * 生产保存sql语句
     *
     * @param entity
     * @return
     * @throws Exception
     */
    private final String getSaveSql(T entity, String[] fieldArray) throws Exception {

        if (entity == null) throw new Exception("保存的实体为NULL");

        String sql_FD = "insert into " + tableName + "(";
        String sql_VS = "values (";

        Field[] fields = clazz.getDeclaredFields();

        if (fields == null || fields.length == 0) throw new Exception("解析实体异常");

        // Columns follow the order of fieldArray, not the class; names match case-sensitively
        // here, and a name with no matching basic field is skipped.
        for (String fieldTemp : fieldArray) {

            for (Field field : fields) {

                field.setAccessible(true);

                if (isBasicType(field)) {
                    String fieldName = field.getName();

                    if (fieldTemp.equals(fieldName)) {
                        if ("true".equalsIgnoreCase(primaryKeyAutoIncreament)) {
                            if (fieldName.equalsIgnoreCase(primaryKeyName)) {
                                // This continue moves on in the inner field loop, so an
                                // auto-increment key named in fieldArray is left out of the
                                // insert.
                                continue;
                            }
                        }
                        Object value = null;

                        value = field.get(entity);

                        if (field.getType() == Date.class) {

                            if (value != null) {

                                value = TimeUtil.formatDate((Date) value);
                            }
                        }
                        sql_FD += fieldName + ", ";
                        sql_VS += ((value == null) ? "NULL," : DatabaseUtils.sqlEscapeString(value.toString()) + ",");
                        // Stops scanning fields once the named one is written, so each entry of
                        // fieldArray adds at most one column.
                        break;
                    }
                }
            }
        }

        sql_FD = sql_FD.substring(0, sql_FD.lastIndexOf(",")) + ") ";
        sql_VS = sql_VS.substring(0, sql_VS.lastIndexOf(",")) + ")";
        return sql_FD + sql_VS;
    }

    /**
     * 获取更新语句
     *
     * @param entity
     * @return
     * @throws Exception
     */
    public final String getUpdateSql(T entity) throws Exception {

        if (entity == null) throw new Exception("更新的实体为NULL");
        String sql = "update " + tableName + " set ";
        Field[] fields = clazz.getDeclaredFields();
        if (fields == null || fields.length == 0) throw new Exception("解析实体异常");
        for (Field field : fields) {
            field.setAccessible(true);
            // Every basic non-key field is written, null ones as =NULL, so an update overwrites
            // all mapped columns.
            if (isBasicType(field) && !isPrimaryKey(field)) {
                String fieldName = field.getName();
                Object value = field.get(entity);
                // As in getSaveSql, Date values are formatted by TimeUtil, so cursorToT can read
                // them back with TimeUtil.parseDate.
                if (field.getType() == Date.class && value != null) {
                    value = TimeUtil.formatDate((Date) value);
                }
                // Name "Tom", age 3 and key 9 build update table_AppMsg set name='Tom',age='3',
                // then the last comma is cut and where PKID ='9' is appended.
                sql += fieldName + ((value == null) ? "=NULL," : ("=" + DatabaseUtils.sqlEscapeString(value.toString()) + ","));
            }
        }

        Object obj_primaryID = this.getPrimaryKeyValue(entity);
        sql = sql.substring(0, sql.lastIndexOf(","));
        // String.valueOf turns a null key into the text null, giving where PKID ='null'.
        sql += " where " + primaryKeyName + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(obj_primaryID));
        return sql;
    }

    /**
     * 获取更新语句
     *
     * @param entity
     * @return
     * @throws Exception
     */
    public final String getUpdateSql(T entity, String tableName, String[] updateField) throws Exception {

        if (entity == null) throw new Exception("更新的实体为NULL");
        // The given table is used for this statement only; the DAO's own tableName stays as it is.
        String sql = "update " + tableName + " set ";
        Field[] fields = clazz.getDeclaredFields();
        if (fields == null || fields.length == 0) throw new Exception("解析实体异常");

        // Columns follow the order of updateField and match ignoring case; a name listed twice
        // writes its column twice.
        for (String limitField : updateField) {
            for (Field field : fields) {
                field.setAccessible(true);
                String fieldName = field.getName();
                if (isBasicType(field) && !isPrimaryKey(field) && limitField.equalsIgnoreCase(fieldName)) {
                    Object value = field.get(entity);
                    if (field.getType() == Date.class && value != null) {
                        value = TimeUtil.formatDate((Date) value);
                    }
                    sql += fieldName + ((value == null) ? "=NULL," : ("=" + DatabaseUtils.sqlEscapeString(value.toString()) + ","));
                }
            }
        }
        Object obj_primaryID = this.getPrimaryKeyValue(entity);
        // When no listed field matches, the text has no comma and substring throws
        // StringIndexOutOfBoundsException.
        sql = sql.substring(0, sql.lastIndexOf(","));
        sql += " where " + primaryKeyName + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(obj_primaryID));
        return sql;
    }

    /**
     * 获取主键的值，自动获取，
     *
     * @param entity
     * @return
     * @throws Exception
     */
    public Object getPrimaryKeyValue(T entity) throws Exception {
        // Returns the value of the first declared field whose name equals primaryKeyName ignoring
        // case, or null when no field has that name.
        Field[] fields = clazz.getDeclaredFields();
        for (Field fd : fields) {
            fd.setAccessible(true);
            if (primaryKeyName.equalsIgnoreCase(fd.getName())) {
                try {
                    return fd.get(entity);
                } catch (Exception ex) {
                    // A failure to read the field is reported under a fixed message, without the
                    // original exception.
                    throw new Exception("主键值为NULL");
                }
            }
        }
        return null;
    }

    /**
     * 获取基本类型数据
     *
     * @param fv
     * @return
     */
    private boolean isBasicType(Field fv) {
        // Only the listed scalar, boxed, String and Date types count as columns for the insert and
        // update builders; a byte field or an object field is never written.
        boolean isBaseType = false;
        if (fv != null) {

            Class clt = fv.getType();

            if (clt == String.class || clt == int.class || clt == float.class
                    || clt == boolean.class || clt == Integer.class
                    || clt == Date.class || clt == char.class
                    || clt == Character.class || clt == short.class
                    || clt == Short.class || clt == Float.class
                    || clt == long.class || clt == Long.class
                    || clt == Boolean.class || clt == double.class
                    || clt == Double.class) {

                isBaseType = true;
            }

        }
        return isBaseType;

    }

    private boolean isPrimaryKey(Field fv) {
        if (fv != null) {
            return fv.getName().equalsIgnoreCase(primaryKeyName);

        }
        return false;
    }

    /**
     * 获取主键集合
     *
     * @param pks
     * @return
     */
    private String getIds(PK... pks) {
        // Same quoting as the bulk remove, but an empty or null key list yields an empty string
        // instead of an exception.
        String ids = "";

        if (pks == null || pks.length == 0) {
            return ids;
        }
        for (PK prKey : pks) {
            ids += DatabaseUtils.sqlEscapeString(String.valueOf(prKey)) + ",";
        }
        ids = ids.substring(0, ids.lastIndexOf(","));
        return ids;
    }

    /**
     * 将结果集转换为实体集合
     *
     * @param cur
     * @return
     */
    private List<T> cursorToT(Cursor cur) {
        List<T> entities = null;
        // An empty cursor is closed and gives null.
        if (cur == null || cur.getCount() == 0) {
            if (cur != null) {
                cur.close();
            }
            return entities;
        }

        entities = new LinkedList<T>();
        // Unlike the builders, every declared field is tried here, with no isBasicType filter.
        Field[] fields = clazz.getDeclaredFields();
        String columnName = null;
        try {

            while (cur.moveToNext()) {

                // Needs an accessible no-argument constructor on the entity class; if it fails,
                // the outer catch wraps the error in a RuntimeException after the cursor is
                // closed.
                T entity = (T) this.clazz.newInstance();

                for (Field fd : fields) {

                    try {

                        fd.setAccessible(true);

                        columnName = fd.getName();

                        // Each column is read as text and converted by field type below; a field
                        // without a matching column makes getColumnIndex return -1, the read
                        // throws, and the catch skips that field, leaving its default.
                        Object value = cur.getString(cur.getColumnIndex(columnName));

                        Class typeField = fd.getType();
                        if ("InpatientID".equals(columnName)) {
                            System.out.println();
                        }
                        // Text that does not parse, e.g. "abc" for a float or int field, throws
                        // here and is caught for this field alone.
                        if (typeField == float.class || typeField == Float.class) {
                            if (value != null) {
                                value = Float.parseFloat(value.toString());
                            } else {
                                if (typeField == Float.class) {
                                    value = null;
                                } else {
                                    // 0.0 is a Double, so setting it on a float field throws and
                                    // the field keeps its default; the same happens for short
                                    // below. int and long use integer 0 instead.
                                    value = 0.0;
                                }
                            }
                        } else if (typeField == int.class
                                || typeField == Integer.class) {
                            if (value != null) {
                                value = Integer.parseInt(value.toString());
                            } else {
                                if (typeField == Integer.class) {
                                    value = null;
                                } else {
                                    value = 0;
                                }

                            }
                        } else if (typeField == short.class || typeField == Short.class) {
                            if (value != null) {
                                value = Short.parseShort(value.toString());
                            } else {
                                if (typeField == Short.class) {
                                    value = null;
                                } else {
                                    value = 0.0;
                                }
                            }
                        } else if (typeField == Date.class) {
                            if (value == null) {
                                value = null;
                            } else {
                                value = TimeUtil.parseDate(value.toString());
                            }
                        } else if (typeField == boolean.class || typeField == Boolean.class) {
                            // parseBoolean is true only for the text true ignoring case, so a
                            // stored 1 reads back as false; values written by getSaveSql are
                            // stored as true or false.
                            if (value != null) {
                                value = Boolean.parseBoolean(value.toString());
                            } else {
                                if (typeField == Boolean.class) {
                                    value = null;
                                } else {
                                    value = false;
                                }
                            }
                        } else if (typeField == long.class || typeField == Long.class) {
                            if (value != null) {
                                value = Long.parseLong(value.toString());
                            } else {
                                if (typeField == Long.class) {
                                    value = null;
                                } else {
                                    value = 0;
                                }
                            }

                        } else if (typeField == char.class || typeField == Character.class) {
                            // An empty string makes charAt(0) throw, and the field keeps its
                            // default.
                            if (value != null) {
                                value = value.toString().charAt(0);
                            }
                        } else if (typeField == double.class || typeField == Double.class) {
                            // A NULL column leaves value null for primitive double and char as
                            // well; fd.set then throws and the field keeps its default.
                            if (value != null) {
                                value = Double.parseDouble(value.toString());
                            }
                        }
                        // String fields get the raw text; char fields its first character.
                        fd.set(entity, value);
                    } catch (Exception ex) {
                        // Logs the last column name tried, which identifies the field that failed
                        // to convert.
                        Log.i("DBDAOImpl", "出错列名：" + columnName);
                        ex.printStackTrace();
                    }
                }
                // The entity is added even when some of its fields failed to convert.
                entities.add(entity);

            }

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return entities;
    }

}
