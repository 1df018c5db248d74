/*
 * Stores and reads a signed-in user's contact data in four SQLite tables, all reached through one
 * DBHelper: the main contact table, a floating-chat table, a friend-request table and a phone
 * address-book table. Every row carries the owner's id in ownId, and every read, update and delete
 * filters on it, so one device database can hold several accounts' data side by side. Bulk savers
 * first clear the owner's rows in a table and then write the new batch, while single savers only
 * insert. Readers turn cursor rows back into UserInfo objects, either as lists or as maps keyed by
 * friend id or phone number. The list readers build their result in the shared list field and
 * return that field.
 */
package easemob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.easemob.util.HanziToPinyin;
import com.zalridex.bean.UserInfo;
import com.zalridex.db.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人表操作方法类
 */
public class UserDao {
	
	/**
	 * Name of the main contact table, used as is in every statement on it, so changing this string
	 * points the whole class at a different table.
	 */
	public static final String TABLE_NAME = "uers";
	//好友id
	public static final String COLUMN_NAME_UID = "friendId"; 
	//昵称
	public static final String COLUMN_NAME_NickName = "nickName";
	//申请信息
	public static final String COLUMN_NOT = "addnot";
	//备注名
	public static final String COLUMN_NAME_NoteName = "noteName";
	
	//分组名称
	public static final String COLUMN_NAME_GroupName = "groupName";
	//用户自己id
	public static final String COLUMN_NAME_MYID = "ownId";
	//用户类型
	public static final String COLUMN_USERTYPE = "usertype";
	//是否是好友
	public static final String COLUMN_IS_FRIENF = "isfriend";
	//手机号
	public static final String COLUMN_PHONENUM = "phonenum";
	/**
	 * These three table names reuse the column constants above, so ownId and friendId mean the
	 * same thing in every table this class touches.
	 */
	public static final String TABLE_OVERHEAD_CHAT ="overheadchar";
	public static final String TABLE_FRIEND_REQUEST ="friendrequest";
	public static final String TABLE_MOBILE_CONTRACT ="mobilecontract";
	/**
	 * Written by each of the four list readers before they fill it. When the database is not open,
	 * a list reader returns whatever this field last held, or null if no list read has run on this
	 * instance.
	 */
	private List<UserInfo> list;
	
	private DBHelper dbHelper;
	/**
	 * 			获取数据库帮助类实例
	 * @param context
	 */
	public UserDao(Context context) {
		// Each method below asks this helper for a readable or writable database on every call
		// instead of keeping a database reference of its own.
		dbHelper = DBHelper.getInstance(context);
	}
	
	
	//设置浮动联系人
	public void saveoverHeadContact(int myId,UserInfo info){
		
		// This is an insert, not a replace, so nothing earlier for this owner and friend is
		// removed here. Whether a second row for the same pair is stored or rejected depends on
		// the table's constraints, which this class does not define.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_MYID,myId);
			values.put(COLUMN_NAME_UID, info.getFriendId());
			if(info.getNickName()!=""){
				values.put(COLUMN_NAME_NickName, info.getNickName());
			}
			if(info.getNoteName()!=""){
				values.put(COLUMN_NAME_NoteName, info.getNoteName());
			}
			values.put(COLUMN_USERTYPE, info.getUserType());
			if(db.isOpen()){
				db.insert(TABLE_OVERHEAD_CHAT, null, values);
			}
		}
	}
	
	
	//获取浮动聊天数据
	public List<UserInfo> selectAllOverHeadChat(int userId){
		
		// Maps every floating-chat row of userId into UserInfo in cursor order. Unlike
		// selectAllFriend, it computes no index header.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(db.isOpen()){
			// userId is an int, so concatenating it puts a plain number into the SQL text; owner 7
			// gives "... where ownId = 7".
			String sql = "select * from "+TABLE_OVERHEAD_CHAT+" where "+COLUMN_NAME_MYID+" = "+userId;
			Cursor cursor  = db.rawQuery(sql, null);
			list = new ArrayList<UserInfo>();
			while(cursor.moveToNext()){
				UserInfo info = new UserInfo();
				int ownId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MYID));
				info.setUserId(ownId);
				int friendId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID));
				info.setFriendId(friendId);
				String extnotename = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NoteName));
				info.setNoteName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NoteName)));
				String extnickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NickName));
				info.setNickName(extnickname);
				String usertype = cursor.getString(cursor.getColumnIndex(COLUMN_USERTYPE));
				info.setUserType(usertype);
				list.add(info);
			}
			cursor.close();
		}
		// If the database was not open, this is the list from the previous list query, or null if
		// none has run.
		return list;
		
	}
	
	//获取浮动聊天数据
	public Map<String, UserInfo> getAllOverHeadChat(int userId){
		
		// Reads the same rows as selectAllOverHeadChat but keys them by friendId as a decimal
		// string, so friend 42 becomes key "42". A later row with the same friendId replaces an
		// earlier one. When the database is not open, the result is an empty map, never null.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, UserInfo> users = new HashMap<String, UserInfo>();
		if(db.isOpen()){
			String sql = "select * from "+TABLE_OVERHEAD_CHAT+" where "+COLUMN_NAME_MYID+" = "+userId;
			Cursor cursor  = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				String nickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NickName));
				int friendId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID));
				UserInfo info = new UserInfo();
				
				int ownId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MYID));
				info.setUserId(ownId);
				int extfriendId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID));
				info.setFriendId(extfriendId);
				String extnickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NickName));
				info.setNickName(extnickname);
				
				String extnotename = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NoteName));
				info.setNoteName(extnotename);
			
				String usertype = cursor.getString(cursor.getColumnIndex(COLUMN_USERTYPE));
				info.setUserType(usertype);
				users.put(friendId + "", info);
			}
			cursor.close();
			return users;
		}
		return users;
		
	}
	//删除浮动表
	public void deleteOverHeadList(int userId,String friendId){
		
		// Removes every floating-chat row of userId in one statement; rows of other owners stay.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			String sql = "delete from "+TABLE_OVERHEAD_CHAT+" where "+COLUMN_NAME_MYID+" = "+userId;
			db.execSQL(sql);
		}
	}
	
	//删除浮动表
	public void deleteOneOverHead(int userId,String friendId){
		
		// Removes only the row for this owner and friend. friendId is bound as a parameter, while
		// userId is written into the SQL text.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			String sql = "delete from "+TABLE_OVERHEAD_CHAT+" where "+COLUMN_NAME_MYID+" = "+userId +" and "+COLUMN_NAME_UID +" = ?";
			db.execSQL(sql, new Object[]{friendId});
		}
	}
	/**
	 * 保存联系人List
	 * @param contactList
	 */
	public void saveContactList(int userId, List<UserInfo> contactList){
		
		System.out.println("---存储用户信息");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// Clears all of this owner's contacts before writing, so contactList becomes the
			// complete new set. An empty list leaves the owner with no contacts, and other owners'
			// rows are not touched.
			String sql = "delete from "+TABLE_NAME+" where "+COLUMN_NAME_MYID+" = "+userId;
			db.execSQL(sql);
			for (UserInfo info : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_MYID,userId);
				values.put(COLUMN_NAME_UID, info.getFriendId());
				// A null nickname leaves the column out, so the row gets the column's default. The
				// note name and user type are put even when null.
				if(info.getNickName()!=null){
					values.put(COLUMN_NAME_NickName, info.getNickName());
				}
				values.put(COLUMN_NAME_NoteName, info.getNoteName());
				values.put(COLUMN_USERTYPE, info.getUserType());
				// replace inserts the row; if it conflicts with a unique constraint, the
				// conflicting row is deleted first and the new one is written.
				db.replace(TABLE_NAME, null, values);
			}
		
		}
	}
	
	/**
	 * 获取所有用户信息
	 * @return
	 */
	public List<UserInfo> selectAllFriend(int userId){
		
		// Besides mapping columns as the other readers do, this computes each contact's one-letter
		// header used to group the list alphabetically.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(db.isOpen()){
			String sql = "select * from "+TABLE_NAME+" where "+COLUMN_NAME_MYID+" = "+userId;
			Cursor cursor  = db.rawQuery(sql, null);
			list = new ArrayList<UserInfo>();
			while(cursor.moveToNext()){
				UserInfo username = new UserInfo();
				int extfriendId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID));
				username.setFriendId(extfriendId);
				int extownid = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MYID));
				username.setUserId(extownid);
				String extnotename = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NoteName));
				username.setNoteName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NoteName)));
				String extnickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NickName));
				username.setNickName(extnickname);
				String usertype = cursor.getString(cursor.getColumnIndex(COLUMN_USERTYPE));
				username.setUserType(usertype);
				// 首字母索引：优先用备注名，否则用昵称，非字母归为 "#"
				if(!TextUtils.isEmpty(extnotename)&&extnotename!= null && !extnotename.equals(extnickname)){
					
					// A leading digit goes straight to "#" without a pinyin lookup, so a note name
					// "8ball" gives header "#".
					if (Character.isDigit(extnotename.charAt(0))) {
						username.setHeader("#");
					} else {
						// HanziToPinyin converts just the first character, and the first token's
						// target supplies the initial, which is uppercased. The initial is then
						// checked in lowercase against a to z. For example, a target starting with
						// "zhang" gives "Z", while a target starting with any other symbol gives
						// "#". No tokens at all also gives "#".
						ArrayList<HanziToPinyin.Token> tokenArrayList = HanziToPinyin.getInstance().get(extnotename.substring(0, 1));
						if(tokenArrayList!=null&&tokenArrayList.size()>0){
							String headerName = HanziToPinyin.getInstance().get(extnotename.substring(0, 1)).get(0).target.substring(0, 1);
							username.setHeader(headerName.toUpperCase());
							 char header = username.getHeader().toLowerCase().charAt(0);
						        if (header < 'a' || header > 'z') {
						        	username.setHeader("#");
						        }
						}
						else{
							username.setHeader("#");
						}
						
					}
				} else if(!TextUtils.isEmpty(extnickname) && extnickname != "") {
					
					// Mirrors the note-name path above for the nickname. A contact with neither a
					// usable note name nor a non-empty nickname reaches the final else and gets
					// "#".
					if (Character.isDigit(extnickname.charAt(0))) {
						username.setHeader("#");
					} else {
						
						ArrayList<HanziToPinyin.Token> tokenArrayList = HanziToPinyin.getInstance().get(extnickname.substring(0, 1));
						if(tokenArrayList!=null&&tokenArrayList.size()>0){
							String headerName = HanziToPinyin.getInstance().get(extnickname.substring(0, 1)).get(0).target.substring(0, 1);
							username.setHeader(headerName.toUpperCase());
							 char header = username.getHeader().toLowerCase().charAt(0);
						        if (header < 'a' || header > 'z') {
						        	username.setHeader("#");
						        }
						}
						else{
							username.setHeader("#");
						}
						
					}
				}else{
					username.setHeader("#");
				}
				
				list.add(username);
				
			}
			cursor.close();
		}
		// As in the other list readers, a closed database returns the previous list value, or
		// null.
		return list;
		
	}
	
	/**
	 * 获取所有用户信息
	 * @return
	 */
	public Map<String, UserInfo> getContactList(int userId){
		
		// Keyed by friendId as a string, like getAllOverHeadChat. No header is set here, so
		// callers that need index letters must use selectAllFriend.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, UserInfo> users = new HashMap<String, UserInfo>();
		if(db.isOpen()){
			String sql = "select * from "+TABLE_NAME+" where "+COLUMN_NAME_MYID+" = "+userId;
			Cursor cursor  = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				int friendId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID));
				UserInfo info = new UserInfo();
				
				int ownId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MYID));
				info.setUserId(ownId);
				int extfriendId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID));
				info.setFriendId(extfriendId);
				String extnickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NickName));
				info.setNickName(extnickname);
				String extnotename = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NoteName));
				info.setNoteName(extnotename);
				String usertype = cursor.getString(cursor.getColumnIndex(COLUMN_USERTYPE));
				info.setUserType(usertype);
				users.put(friendId + "", info);
			}
			cursor.close();
		}
		return users;
		
	}
	
	
	//删除一条浮动数据
	public void deleteoverHeadContact(int userId,String friendId){
		
		// Removes the single floating-chat row for this owner and friend. It builds the same
		// statement and binds the same value as deleteOneOverHead.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			
			String sql = "delete from "+TABLE_OVERHEAD_CHAT+" where "+COLUMN_NAME_MYID+" = "+userId +" and "+COLUMN_NAME_UID+" = ?";
			db.execSQL(sql, new Object[]{friendId});
		}
	}
	
	//更新备注名
	public void upDataNoteName(int userId,String friendId,String noteName){
		
		// Changes only the note name column of the matching contact row. If no row matches,
		// nothing changes and no error is raised.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			
			String sql = "update "+ TABLE_NAME +" set "+COLUMN_NAME_NoteName+" = ? where "+COLUMN_NAME_MYID+" = "+userId +" and "+COLUMN_NAME_UID+" = ?";
			db.execSQL(sql, new Object[]{noteName, friendId});
		}
	}
	
	//删除联系人中的联系人
	public boolean deleteOneContact(int userId,String friendId){
		// flag becomes true as soon as execSQL returns, even when no row matched. It stays false
		// if the database is not open, or if an SQLException is thrown, which is caught and
		// printed here rather than passed on.
		boolean flag = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "delete from "+TABLE_NAME+" where "+COLUMN_NAME_MYID+" = "+userId+" and "+COLUMN_NAME_UID+" = ?";
		try {
			if(db.isOpen()){
				db.execSQL(sql, new Object[]{friendId});
				flag = true;
			}
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	
	//删除该用户的所有联系人
	public void deleteContact(int userId){
		// Removes all of this owner's contacts; rows of other owners remain.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			String sql = "delete from "+TABLE_NAME+" where "+COLUMN_NAME_MYID+" = "+userId;
			db.execSQL(sql);
		}
	}
	
	//保存一条数据
	public void saveContact(int userId, UserInfo info){
		
		// Unlike saveContactList, this keeps existing rows and adds one with insert. A null
		// nickname or null note name is left out of the values, so the column gets its default.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_MYID,userId);
		values.put(COLUMN_NAME_UID, info.getFriendId());
		if(info.getNickName()!=null){
			values.put(COLUMN_NAME_NickName, info.getNickName());
		}
		if(info.getNoteName()!=null){
			
		values.put(COLUMN_NAME_NoteName, info.getNoteName());
		}
		values.put(COLUMN_USERTYPE, info.getUserType());
		if(db.isOpen()){
			db.insert(TABLE_NAME, null, values);
		}
		
	}
	//好友请求数据表操作
	
	public void saveFriendRequestsList(int userId, List<UserInfo> contactList){
		
		System.out.println("---存储用户信息");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// Uses the same clear-then-write pattern as saveContactList, but on the request table.
			// It also stores the friend flag and the request note, but no note name.
			String sql = "delete from "+TABLE_FRIEND_REQUEST+" where "+COLUMN_NAME_MYID+" = "+userId;
			db.execSQL(sql);
			for (UserInfo info : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_MYID,userId);
				values.put(COLUMN_NAME_UID, info.getFriendId());
				if(info.getNickName()!=null){
					values.put(COLUMN_NAME_NickName, info.getNickName());
				}
				values.put(COLUMN_USERTYPE, info.getUserType());
				values.put(COLUMN_IS_FRIENF, info.getFriendFlag());
				values.put(COLUMN_NOT, info.getNote());
				db.replace(TABLE_FRIEND_REQUEST, null, values);
			}
		
		}
	}
	//保存好友申请
	public void saveOneFriendRequest(int ownId,UserInfo info){
		// Adds one request without clearing the others. The values are built before the open
		// check, so a closed database only skips the insert.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_MYID,ownId);
		values.put(COLUMN_NAME_UID, info.getFriendId());
		if(info.getNickName()!=null){
			values.put(COLUMN_NAME_NickName, info.getNickName());
		}
		
		values.put(COLUMN_USERTYPE, info.getUserType());
		values.put(COLUMN_IS_FRIENF, info.getFriendFlag());
		values.put(COLUMN_NOT, info.getNote());
		if(db.isOpen()){
			db.insert(TABLE_FRIEND_REQUEST, null, values);
		}
	}
	
	//删除一条好友请求
	public boolean deleteOneFriendRequest(int userId,String friendId){
		// Returns true once the delete statement completes, with the same rules as
		// deleteOneContact, including when no row matched.
		boolean flag = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "delete from "+TABLE_FRIEND_REQUEST+" where "+COLUMN_NAME_MYID+" = "+userId+" and "+COLUMN_NAME_UID+" = ?";
		try {
			if(db.isOpen()){
				db.execSQL(sql, new Object[]{friendId});
				flag = true;
			}
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}
	//删除好友请求所有数据
	public void deleteFriendRequest(int userId){
		// Removes all friend requests of this owner in one statement.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			
			String sql = "delete from "+TABLE_FRIEND_REQUEST+" where "+COLUMN_NAME_MYID+" = "+userId;
			db.execSQL(sql);
		}
	}
	
	
	
	//更新好友状态
	public void upDataFriengFlag(int userId,String friendId,String frienfFlag){
		// Writes the given flag string, unchanged, into the isfriend column of one request row.
		// The flag and friendId are bound, and the owner id is concatenated.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			String sql = "update "+TABLE_FRIEND_REQUEST+" set "+COLUMN_IS_FRIENF+" = ? where "+COLUMN_NAME_MYID+" = "+userId +" and "+COLUMN_NAME_UID+" = ?";
			db.execSQL(sql, new Object[]{frienfFlag, friendId});
		}
	}
	
	
	/**
	 * 获取所有好友请求信息
	 * @return
	 */
	public Map<String, UserInfo> selectFriendRequestMap(int userId){
		
		// Keyed by friendId as a string; a later duplicate replaces an earlier one. Each entry
		// also carries the friend flag and the request note. The result is an empty map, not null,
		// when the database is not open.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, UserInfo> users = new HashMap<String, UserInfo>();
		if(db.isOpen()){
			String sql = "select * from "+TABLE_FRIEND_REQUEST+" where "+COLUMN_NAME_MYID+" = "+userId;
			Cursor cursor  = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				String nickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NickName));
				int friendId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID));
				UserInfo info = new UserInfo();
				
				int ownId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MYID));
				info.setUserId(ownId);
				int extfriendId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID));
				info.setFriendId(extfriendId);
				String extnickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NickName));
				info.setNickName(extnickname);
				String usertype = cursor.getString(cursor.getColumnIndex(COLUMN_USERTYPE));
				info.setUserType(usertype);
				String isFriend = cursor.getString(cursor.getColumnIndex(COLUMN_IS_FRIENF));
				info.setFriendFlag(isFriend);
				String note = cursor.getString(cursor.getColumnIndex(COLUMN_NOT));
				info.setNote(note);
				users.put(friendId + "", info);
			}
			cursor.close();
		}
		return users;
		
	}
	/**
	 * 获取所有好友请求
	 * @return
	 */
	public List<UserInfo> selectFriendRequestList(int userId){
		
		// List form of selectFriendRequestMap, filled into the shared list field in cursor order.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, UserInfo> users = new HashMap<String, UserInfo>();
		if(db.isOpen()){
			String sql = "select * from "+TABLE_FRIEND_REQUEST+" where "+COLUMN_NAME_MYID+" = "+userId;
			Cursor cursor  = db.rawQuery(sql, null);
			list = new ArrayList<UserInfo>();
			while(cursor.moveToNext()){
				UserInfo info = new UserInfo();
		
				int extfriendId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID));
				info.setFriendId(extfriendId);
				int ownId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MYID));
				info.setUserId(ownId);
				String extnickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NickName));
				info.setNickName(extnickname);
				String usertype = cursor.getString(cursor.getColumnIndex(COLUMN_USERTYPE));
				info.setUserType(usertype);
				String isFriend = cursor.getString(cursor.getColumnIndex(COLUMN_IS_FRIENF));
				info.setFriendFlag(isFriend);
				String note = cursor.getString(cursor.getColumnIndex(COLUMN_NOT));
				info.setNote(note);
				list.add(info);
			}
			cursor.close();
		}
		return list;
		
	}
	//获取好友请求的个人信息
	public UserInfo selectFriendRequestInfo(int userId,int friendId){
		
		// Both ids are ints written straight into the query. The loop creates a new info for each
		// row, so when several rows match, the last one is returned. The result is null when no
		// row matches or the database is not open.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		UserInfo info = null;
		if(db.isOpen()){
			
			String sql = "select * from "+TABLE_FRIEND_REQUEST+" where "+COLUMN_NAME_MYID+" = "+userId+" and "+COLUMN_NAME_UID+" = "+friendId;
			Cursor cursor  = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				 info = new UserInfo();
				
				int extfriendId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID));
				info.setFriendId(extfriendId);
				int ownId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MYID));
				info.setUserId(ownId);
				String extnickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NickName));
				info.setNickName(extnickname);
				String usertype = cursor.getString(cursor.getColumnIndex(COLUMN_USERTYPE));
				info.setUserType(usertype);
				String isFriend = cursor.getString(cursor.getColumnIndex(COLUMN_IS_FRIENF));
				info.setFriendFlag(isFriend);
				String note = cursor.getString(cursor.getColumnIndex(COLUMN_NOT));
				info.setNote(note);
			}
			cursor.close();
		}
		return info;
	}
	
	
	/**************************************************************************************/
	//手机通信录数据
	//保存手机通信录
	public void saveMobilePhoneNum(int userId, List<UserInfo> contactList){
		
		System.out.println("---存储用户信息");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// Same clear-then-write pattern as saveContactList, for the address-book table, also
			// storing the friend flag, note name and phone number.
			String sql = "delete from "+TABLE_MOBILE_CONTRACT+" where "+COLUMN_NAME_MYID+" = "+userId;
			db.execSQL(sql);
			for (UserInfo info : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_MYID,userId);
				values.put(COLUMN_NAME_UID, info.getFriendId());
				if(info.getNickName()!=null){
					values.put(COLUMN_NAME_NickName, info.getNickName());
				}
				values.put(COLUMN_USERTYPE, info.getUserType());
				values.put(COLUMN_IS_FRIENF, info.getFriendFlag());
				values.put(COLUMN_NAME_NoteName, info.getNoteName());
				values.put(COLUMN_PHONENUM,info.getPhoneNum());
				db.replace(TABLE_MOBILE_CONTRACT, null, values);
			}
		
		}
	}
	
	
	public void deleteMobilePhoneNum(int userId){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			
			// Removes all address-book rows of this owner.
			String sql = "delete from "+TABLE_MOBILE_CONTRACT+" where "+COLUMN_NAME_MYID+" = "+userId;
			db.execSQL(sql);
		}
	}
	
	
	
	/**
	 * 获取所有通信录中好友信息
	 * @return
	 */
	public Map<String, UserInfo> selectMobilePhoneNumMap(int userId){
		
		// Keys by phone number instead of friend id, so two rows with the same number collapse
		// into the later one. A row with a null number is stored under the null key, which HashMap
		// allows.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, UserInfo> users = new HashMap<String, UserInfo>();
		if(db.isOpen()){
			String sql = "select * from "+TABLE_MOBILE_CONTRACT+" where "+COLUMN_NAME_MYID+" = "+userId;
			Cursor cursor  = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				String nickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NickName));
				int friendId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID));
				String phoneNum = cursor.getString(cursor.getColumnIndex(COLUMN_PHONENUM));
				UserInfo info = new UserInfo();
				
				int ownId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MYID));
				info.setUserId(ownId);
				int extfriendId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID));
				info.setFriendId(extfriendId);
				String extnickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NickName));
				info.setNickName(extnickname);
				String usertype = cursor.getString(cursor.getColumnIndex(COLUMN_USERTYPE));
				info.setUserType(usertype);
				String isFriend = cursor.getString(cursor.getColumnIndex(COLUMN_IS_FRIENF));
				info.setFriendFlag(isFriend);
				String noteName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NoteName));
				info.setNoteName(noteName);
				String phone = cursor.getString(cursor.getColumnIndex(COLUMN_PHONENUM));
				info.setPhoneNum(phone);
				users.put(phoneNum, info);
			}
			cursor.close();
		}
		return users;
		
	}
	/**
	 * 获取所有通信录数据
	 * @return
	 */
	public List<UserInfo> selectMobilePhoneNumList(int userId){
		
		// List form of selectMobilePhoneNumMap in cursor order, so rows that share a phone number
		// are all kept here.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, UserInfo> users = new HashMap<String, UserInfo>();
		if(db.isOpen()){
			String sql = "select * from "+TABLE_MOBILE_CONTRACT+" where "+COLUMN_NAME_MYID+" = "+userId;
			Cursor cursor  = db.rawQuery(sql, null);
			list = new ArrayList<UserInfo>();
			while(cursor.moveToNext()){
				UserInfo info = new UserInfo();
		
				int extfriendId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID));
				info.setFriendId(extfriendId);
				int ownId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MYID));
				info.setUserId(ownId);
				String extnickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NickName));
				info.setNickName(extnickname);
				String usertype = cursor.getString(cursor.getColumnIndex(COLUMN_USERTYPE));
				info.setUserType(usertype);
				String isFriend = cursor.getString(cursor.getColumnIndex(COLUMN_IS_FRIENF));
				info.setFriendFlag(isFriend);
				String noteName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NoteName));
				info.setNoteName(noteName);
				String phone = cursor.getString(cursor.getColumnIndex(COLUMN_PHONENUM));
				info.setPhoneNum(phone);
				list.add(info);
			}
			cursor.close();
		}
		return list;
		
	}
	
	//获取通信录的个人信息
	public UserInfo selectMobilePhoneInfo(int userId,int friendId){
		
		// The same last-row-wins lookup as selectFriendRequestInfo, on the address-book table. The
		// phone number column is not read into the result.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		UserInfo info = null;
		if(db.isOpen()){
			
			String sql = "select * from "+TABLE_MOBILE_CONTRACT+" where "+COLUMN_NAME_MYID+" = "+userId+" and "+COLUMN_NAME_UID+" = "+friendId;
			Cursor cursor  = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				 info = new UserInfo();
				
				int extfriendId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID));
				info.setFriendId(extfriendId);
				int ownId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MYID));
				info.setUserId(ownId);
				String extnickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NickName));
				info.setNickName(extnickname);
				String usertype = cursor.getString(cursor.getColumnIndex(COLUMN_USERTYPE));
				info.setUserType(usertype);
				String isFriend = cursor.getString(cursor.getColumnIndex(COLUMN_IS_FRIENF));
				info.setFriendFlag(isFriend);
				String noteName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NoteName));
				info.setNoteName(noteName);
			}
			cursor.close();
		}
		return info;
	}
	
	/**
	 * Passes closing on to the helper. synchronized only serialises closeDB calls on this
	 * instance, because none of the other methods here are synchronized.
	 */
	public synchronized void closeDB() {
		if(dbHelper != null){
			dbHelper.closeDB();
		}
	}
}
