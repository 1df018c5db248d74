/*
 * Stores tags, each a name with a use count, in mfq_tag and reads them back sorted by use count,
 * with the paged queries returning ten rows at a time. Every method opens a database handle and
 * closes it before returning. This helper is separate from DBHelper's shared instance.
 */
package com.zalridex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalridex.bean.TagData;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签数据库
 */
public class TagsDB extends DBHelper implements IDB<TagData> {

	public TagsDB(Context context) {
		super(context);
	}

	@Override
	public int save(List<TagData> list, int state) {
		// A name already stored is skipped, not updated, so it keeps its old count. The lookup
		// runs inside the same transaction, so a repeated name within one list is inserted only
		// once.
		String sql = "insert into mfq_tag(markName,useCount) values(?,?)";
		String querySQL = "select _id from mfq_tag where markName=?";
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			for (TagData tag : list) {
				Cursor query = db.rawQuery(querySQL,
						new String[] { tag.getMarkName() + "" });
				if (!query.moveToNext()) {
					db.execSQL(sql,
							new String[] { tag.getMarkName() + "",
									tag.getUseCount() + "" });
				}
				query.close();
			}
			// 1 is returned only when every tag was handled without error. Any failure skips this
			// line, so endTransaction rolls back the whole batch and -1 is returned.
			db.setTransactionSuccessful();
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			db.endTransaction();
			// The handle is closed after every save, and the helper opens a new one on the next
			// call.
			db.close();
		}
	}

	@Override
	public List<TagData> queryAll(int state) {
		List<TagData> list = new ArrayList<TagData>();
		SQLiteDatabase db = getReadableDatabase();
		TagData tag;
		Cursor cursor = db.rawQuery("select * from mfq_tag order by useCount desc", new String[] {});
		while (cursor.moveToNext()) {
			tag = new TagData();
			tag.setMarkName(cursor.getString(cursor.getColumnIndex("markName")));
			tag.setUseCount(cursor.getLong(cursor.getColumnIndex("useCount")));
			list.add(tag);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 获取热门标签
	 */
	public List<TagData> queryHot(int start) {
		List<TagData> list = new ArrayList<TagData>();
		SQLiteDatabase db = getReadableDatabase();
		TagData tag;
		// start is a row offset, not a page number. For example, start 20 returns rows 21 to 30 in
		// descending useCount order.
		Cursor cursor = db.rawQuery("select * from mfq_tag order by useCount desc limit ?,10", new String[] { start + "" });
		while (cursor.moveToNext()) {
			tag = new TagData();
			tag.setMarkName(cursor.getString(cursor.getColumnIndex("markName")));
			tag.setUseCount(cursor.getLong(cursor.getColumnIndex("useCount")));
			list.add(tag);
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * 根据标签名查找
	 */
	public List<TagData> queryByName(int start,String name) {
		List<TagData> list = new ArrayList<TagData>();
		SQLiteDatabase db = getReadableDatabase();
		TagData tag;
		Cursor cursor = db.rawQuery("select * from mfq_tag where markName like ? order by useCount desc limit ?,10",
				new String[] { "%" + name + "%", start + "" });
		while (cursor.moveToNext()) {
			tag = new TagData();
			tag.setMarkName(cursor.getString(cursor.getColumnIndex("markName")));
			tag.setUseCount(cursor.getLong(cursor.getColumnIndex("useCount")));
			list.add(tag);
		}
		cursor.close();
		db.close();
		return list;
	}
}
