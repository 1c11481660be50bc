/*
 * Holds the database file name, the schema version and the CREATE statements that DBHelper runs in
 * array order when it first opens the database.
 */
package com.syvotix.cfph.data;

public class TableConfig {
	public final static String DATABASE_NAME = "share.db";
	public final static int DATABASE_VERSION = 3;
	/**
	 * Static and mutable: DBHelper sets it to true after the statements run, and it goes back to
	 * false only when the process restarts.
	 */
	public static boolean IsCreated = false;

	// 消息中心表
	static final String create_msg_center_table = "CREATE TABLE IF NOT EXISTS table_msg_center "
			+ " ([id] integer primary key autoincrement NOT NULL, "
			+ "[userID] char(64) NOT NULL, "
			+ "[msgID] char(64) NOT NULL, "
			+ " [msgType] char(4) NOT NULL, "
			+ "[title] char(1024) NOT NULL, "
			+ "[date] DATETIME DEFAULT CURRENT_TIMESTAMP, "
			+ "[hasRead] integer);";

	public static final String[] TableSqlList = { create_msg_center_table };
	
}
