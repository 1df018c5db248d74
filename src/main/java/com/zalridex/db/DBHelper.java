/*
 * Creates and versions one SQLite file holding a tag table and several friend, contact and chat
 * tables, and gives out a shared helper built on first use. Every upgrade drops all tables and
 * rebuilds the schema, so stored rows are lost. closeDB closes the shared helper's database and
 * clears the reference, so the next getInstance call builds a new helper.
 */
package com.zalridex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalridex.util.L;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "mfq.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which wipes
	 * all data.
	 */
	private static final int DATABASE_VERSION = 2;

	private static DBHelper instance = null;
	private static Context mContext = null;

	public DBHelper(Context context) {
		// The constructor is public, so subclasses such as TagsDB build their own helpers separate
		// from the shared instance.
		super(context, DB_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	/**
	 * 好友表
	 */
	private static final String USERNAME_TABLE_CREATE = "CREATE TABLE uers (friendId INTEGER, ownId INTEGER, nickName TEXT, noteName TEXT, usertype TEXT); ";
	private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, time TEXT); ";
	/**
	 * 聊天表
	 */
	private static final String OverHead_Chat_CREATE = "CREATE TABLE overheadchar (friendId INTEGER, ownId INTEGER, nickName TEXT, noteName TEXT, usertype TEXT); ";

	/**
	 * 好友请求表
	 */
	private static final String Friend_Request = "CREATE TABLE friendrequest (friendId INTEGER , ownId INTEGER, nickName TEXT, isfriend TEXT, addnot TEXT, usertype TEXT); ";
	/**
	 * 手机联系人表
	 */
	private static final String Mobile_contract = "CREATE TABLE mobilecontract (friendId INTEGER , ownId INTEGER, phonenum TEXT, nickName TEXT, isfriend TEXT, noteName TEXT, usertype TEXT); ";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建标签表
		db.execSQL("create table mfq_tag(_id integer primary key,markName varchar(80),useCount int)");
		db.execSQL(USERNAME_TABLE_CREATE);
		db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
		db.execSQL(OverHead_Chat_CREATE);
		db.execSQL(Friend_Request);
		db.execSQL(Mobile_contract);
	}

	public static DBHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is used so that the long-lived helper does not hold an
			// Activity.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		L.i("oldversion===" + oldVersion + "--newversion====" + newVersion);
		// IF EXISTS lets the rebuild succeed even when an older schema lacked some of these
		// tables.
		db.execSQL("drop table if exists mfq_tag");
		db.execSQL("drop table if exists uers");
		db.execSQL("drop table if exists new_friends_msgs");
		db.execSQL("drop table if exists overheadchar");
		db.execSQL("drop table if exists friendrequest");
		db.execSQL("drop table if exists mobilecontract");
		onCreate(db);
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		// This closes the shared instance's database, not this object's own, and then clears the
		// shared reference.
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}
}
