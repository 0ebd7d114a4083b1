/*
 * Stores and reads IM message records in the SQLite table t_message_record, building WHERE clauses
 * from whichever DGMessage fields are set, so a field left null (or, for strings, empty) adds no
 * condition. Reads go through query for plain row lookups and queryMessageRecord for a
 * per-conversation summary with the newest message and an unread count. Writes share
 * getContentValues, which also skips null fields, so an update only overwrites the columns the
 * caller filled in. insertOrUpdateMsgNofresh and its ...1 twin probe with query first, then route
 * to an update or a direct insert. Notices to IMObserverManager come from insert, insertMsg,
 * insertOrUpdateMsg, update and delete.
 */
package com.pridanor.mt.modules.message.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.modules.message.msgCenter.IMObserverManager;
import com.pridanor.ua.common.intf.dao.BaseDao;

import java.util.ArrayList;

/**
 * @ClassName: MessageDao
 * @Description: 消息记录相关数据库操作
 * 
 */
public class MessageDao implements BaseDao<DGMessage>{

	/**
	 * Every successful change made through this DAO's notifying methods reports
	 * notice(IM_REFRESH_CONVERSATION_RECORDLIST) to this shared manager. The ...NoRefresh/Nofresh variants and clearData send nothing themselves.
	 */
	public IMObserverManager imObserverManager = IMObserverManager.getInstance();
	/**
	 * Each set field appends "col = ? AND " and adds its value to argList in the same order, so
	 * placeholders and arguments stay aligned. The trailing AND is cut off afterwards. With
	 * nothing set, selection stays null and every row comes back, ordered by the raw orderBy text;
	 * a null orderBy leaves SQLite's own order.
	 */
	@Override
	public Cursor query(DGMessage t, SQLiteDatabase db) {
		String table = "t_message_record";
		String selection = null;
		String[] selectionArgs = null;
		StringBuilder whereBuilder = new StringBuilder();
		ArrayList<String> argList = new ArrayList<String>();
		String and = " AND ";
		if(!TextUtils.isEmpty(t.ownerAccount)){
			whereBuilder.append("ownerAccount").append(" = ? ").append(and);
			argList.add(t.ownerAccount);
		}
		if(!TextUtils.isEmpty(t.id)){
			whereBuilder.append("messageId").append(" = ? ").append(and);
			argList.add(t.id);
		}else{
			// Without a message id, a record is identified by its send time plus sender account,
			// and either part is skipped when absent.
			if(null != t.messageTime){
				whereBuilder.append("messageTime").append(" = ? ").append(and);
				argList.add(String.valueOf(t.messageTime));
			}
			if(null != t.sendAccount && !TextUtils.isEmpty(t.sendAccount.account)){
				whereBuilder.append("senderAccount").append(" = ? ").append(and);
				argList.add(t.sendAccount.account);
			}
		}
		if(null != t.messageType){
			whereBuilder.append("messageType").append(" = ? ").append(and);
			argList.add(String.valueOf(t.messageType));
		}
		if(null != t.isRead){
			whereBuilder.append("isRead").append(" = ? ").append(and);
			argList.add(String.valueOf(t.isRead));
		}
		if(null != t.messageIsChat){
			whereBuilder.append("isChat").append(" = ? ").append(and);
			argList.add(String.valueOf(t.messageIsChat));
		}
		if(null != t.order){
			if(!TextUtils.isEmpty(t.order.orderNo)){
				whereBuilder.append("orderNo").append(" = ? ").append(and);
				argList.add(t.order.orderNo);
			}
			if(null != t.order.status){
				whereBuilder.append("orderStatus").append(" = ? ").append(and);
				argList.add(String.valueOf(t.order.status));
			}
		}
		// Example: ownerAccount "a" and messageType 2 build "ownerAccount = ? AND messageType = ?
		// AND ". The delete drops the last five characters " AND ", and the args become ["a","2"].
		if(argList.size()>0){
			int andLen = and.length();
			whereBuilder.delete(whereBuilder.length()-andLen, whereBuilder.length());
			selection = whereBuilder.toString();
			selectionArgs = argList.toArray(new String[argList.size()]);
		}
		String orderBy = t.orderBy;
		return db.query(table, null, selection, selectionArgs, null, null, orderBy);
	}
	
	/**
	 * 
	 * @Description: 系统消息/普通订单聊天记录查询
	 * @param t
	 * @param db
	 * @return
	 * 
	 */
	public Cursor queryMessageRecord(DGMessage t, SQLiteDatabase db) {
		boolean isOrderChat = false;
		String tableName = "t_message_record";
		
		// messageType 0 selects order chats, and any other value lists records of every type above
		// 0. messageType must be non-null here because it is unboxed for the comparison, and an
		// order chat also needs t.order set.
		if (t.messageType == 0) {
			isOrderChat = true;
		} else {
			isOrderChat = false;
		}

		StringBuilder sql = new StringBuilder();
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append(" WHERE ownerAccount=?");
		
		if (isOrderChat) {
			// A null order status adds no status filter. Any status other than 16 picks the lower
			// class, which also takes rows whose status is NULL, since NULL fails both
			// comparisons.
			if(t.order.status != null){
				// 订单状态16及以上单独归为一类
				if (t.order.status == 16) {
					selectionBuilder.append(" AND orderStatus>=16");
				} else {
					selectionBuilder.append(" AND (orderStatus<16");
					selectionBuilder.append(" OR orderStatus IS NULL )");
				}
			}
			// messageType is concatenated as a number rather than bound, so the only placeholder
			// in selectionBuilder is ownerAccount.
			selectionBuilder.append(" AND "
					+ "messageType" + "="
					+ t.messageType);
		} else {
			selectionBuilder.append(" AND "
					+ "messageType" + " > " + "0");
		}

		// Order chats are summarised one row per orderNo, and other records one row per isChat
		// value.
		StringBuilder groupBy = new StringBuilder();
		groupBy.append(" GROUP BY ");
		if(isOrderChat){
			groupBy.append("orderNo");
		}else{
			groupBy.append("isChat");
		}

		// 未读信息数目
		StringBuilder noReadNumSql = new StringBuilder();
		noReadNumSql.append(" SELECT ");
		noReadNumSql.append(" COUNT(");
		noReadNumSql.append("isRead" + ") ");
		noReadNumSql.append("FROM " + tableName);
		noReadNumSql.append(selectionBuilder);
		noReadNumSql.append(" AND " + "isRead"
				+ "=" + 0);
		// This ties the subquery to the outer alias M, so each isChat group counts only its own
		// unread rows. IS, unlike =, also matches when both sides are NULL. This text carries its
		// own ownerAccount placeholder.
		noReadNumSql.append(" AND isChat IS M.isChat");

		if (isOrderChat) {
			// A1 yields one row per orderNo. With a single MAX aggregate, SQLite fills the bare *
			// columns from the row holding the latest messageTime, so each row shows the newest
			// message. A2 counts unread rows per order, and the LEFT JOIN leaves noReadNum NULL
			// for an order with no unread rows.
			sql.append(" SELECT A1.*,A2.noReadNum");
			sql.append(" FROM ");
			sql.append("(");
			sql.append(" SELECT * ");
			sql.append(" , MAX("+"messageTime"+")"+ " AS maxMessageTime");
			sql.append(" FROM ");
			sql.append(tableName);
			sql.append(selectionBuilder);
			sql.append(groupBy);
			sql.append(") AS A1");

			sql.append(" LEFT JOIN ");
			sql.append(" ( ");
			sql.append(" SELECT ");
			sql.append("orderNo").append(",");
			sql.append("COUNT(").append("isRead").append(")");
			sql.append(" AS noReadNum");
			sql.append(" FROM ");
			sql.append(tableName);
			sql.append(selectionBuilder + " AND " + "isRead" + "=" + 0);
			sql.append(groupBy);
			sql.append(" )  AS A2");
			sql.append(" ON ");
			sql.append(" A1.").append("orderNo");
			sql.append(" = ");
			sql.append(" A2.").append("orderNo");
			sql.append(" ORDER BY " + "messageTime" + " DESC ");
		} else {
			// The non-order branch gets its unread count from the correlated subquery in the
			// select list instead of from a join.
			sql.append(" SELECT * ");
			sql.append(",");
			sql.append(" MAX("+ "messageTime"+")"+" AS maxMessageTime");
			sql.append(",");
			sql.append(" (" + noReadNumSql + ") AS noReadNum");
			sql.append(" FROM ");
			sql.append(tableName + " AS M");
			sql.append(selectionBuilder);
			sql.append(groupBy);
			sql.append(" ORDER BY " + "messageTime" + " DESC ");
		}
		// 查询条件在两个位置各使用一次
		String ownerAccount = String.valueOf(t.ownerAccount);
		// Both branches hold exactly two placeholders (A1 and A2, or the subquery and the outer
		// WHERE), and both are bound to the same owner. A null owner is bound as the text "null"
		// by String.valueOf.
		return db.rawQuery(sql.toString(), new String[]{ownerAccount, ownerAccount});
	}

	/**
	 * Returns true and notifies only when SQLite reports a new row id. A failed insert or a thrown
	 * exception is logged and yields false with no notice. "_id" is the null-column hack used when
	 * no values are set.
	 */
	@Override
	public boolean insert(DGMessage t, SQLiteDatabase db) {
		String table = "t_message_record";
		boolean flag = false;
		try {
			long id = db.insert(table, "_id", getContentValues(t));
			if(-1 != id){
				flag = true;
				imObserverManager.notice(IMObserverManager.IM_REFRESH_CONVERSATION_RECORDLIST);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Works like insert but returns the new row id, or -1 on failure or exception, for callers
	 * that need the key.
	 */
	public long insertMsg(DGMessage t, SQLiteDatabase db) {
		String table = "t_message_record";
		long id = -1;
		try {
			id = db.insert(table, "_id", getContentValues(t));
			if(-1 != id){
				imObserverManager.notice(IMObserverManager.IM_REFRESH_CONVERSATION_RECORDLIST);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * Note that the update path inside insertOrUpdateMsgNofresh already notifies through update().
	 * A successful update therefore sends notice(IM_REFRESH_CONVERSATION_RECORDLIST) twice.
	 */
	public void insertOrUpdateMsg(DGMessage t, SQLiteDatabase db) {
		
		boolean flag = insertOrUpdateMsgNofresh(t, db);
		if(flag){
			imObserverManager.notice(IMObserverManager.IM_REFRESH_CONVERSATION_RECORDLIST);
		}
	}
	
	/**
	 * Probes for an existing record by message id, or by time and sender when id is null, narrowed
	 * by owner and orderNo. t.order must be non-null. The probe cursor is closed before any write.
	 * The update path goes through update(), which notifies, while the insert path writes directly
	 * and sends nothing.
	 */
	public boolean insertOrUpdateMsgNofresh(DGMessage t, SQLiteDatabase db) {
		
		DGMessage dg = new DGMessage();
		dg.id = t.id;
		if(dg.id == null){
			dg.messageTime = t.messageTime;
			dg.sendAccount = t.sendAccount;
		}
		dg.ownerAccount = t.ownerAccount;
		dg.order = new Order();
		dg.order.orderNo = t.order.orderNo;
		Cursor c = query(dg, db);
		boolean flag = false;
		boolean exists = c.getCount() > 0;
		c.close();
		if(exists){
			// Clearing _id makes the update match by message id (or time and sender) plus the
			// other set fields rather than by the local row key. This also changes the caller's
			// entity.
			t._id = null;
			flag = update(t, db);
		}else{
			long id = db.insert("t_message_record", "_id", getContentValues(t));
			if (id != -1) flag = true;
		}
		
		return flag;
	}
	
	/**
	 * Uses the same probe as insertOrUpdateMsgNofresh, but a match is written through
	 * updateNoRefresh1. Neither path notifies, and an update leaves the stored status column
	 * untouched.
	 */
	public boolean insertOrUpdateMsgNofresh1(DGMessage t, SQLiteDatabase db) {
		
		DGMessage dg = new DGMessage();
		dg.id = t.id;
		if(dg.id == null){
			dg.messageTime = t.messageTime;
			dg.sendAccount = t.sendAccount;
		}
		dg.ownerAccount = t.ownerAccount;
		dg.order = new Order();
		dg.order.orderNo = t.order.orderNo;
		
		Cursor c = query(dg, db);
		boolean flag = false;
		boolean exists = c.getCount() > 0;
		c.close();
		if(exists){
			t._id = null;
			flag = updateNoRefresh1(t, db);
		}else{
			long id = db.insert("t_message_record", "_id", getContentValues(t));
			if (id != -1) flag = true;
		}
		
		return flag;
	}
	
	
	/**
	 * Notifies only when updateNoRefresh reports success.
	 */
	@Override
	public boolean update(DGMessage t, SQLiteDatabase db) {
		boolean flag = updateNoRefresh(t, db);
		if(flag){
			imObserverManager.notice(IMObserverManager.IM_REFRESH_CONVERSATION_RECORDLIST);
		}
		return flag;
	}
	
	/**
	 * A set _id alone decides the target row. Without it, the row is matched by message id (or
	 * time and sender) together with owner, type, isChat and orderNo where these are set. If no
	 * condition can be built, nothing is written and false is returned, so an empty entity never
	 * updates the whole table.
	 */
	public boolean updateNoRefresh(DGMessage t, SQLiteDatabase db) {
		boolean flag = false;
		String table = "t_message_record";
		StringBuilder whereBuilder = new StringBuilder();
		ArrayList<String> argList = new ArrayList<String>();
		String and = " AND ";
		if(null != t._id){
			whereBuilder.append("_id").append(" = ? ").append(and);
			argList.add(String.valueOf(t._id));
		}else{
			if(!TextUtils.isEmpty(t.id)){
				whereBuilder.append("messageId").append(" = ? ").append(and);
				argList.add(t.id);
			}else{
				if(null != t.messageTime){
					whereBuilder.append("messageTime").append(" = ? ").append(and);
					argList.add(String.valueOf(t.messageTime));
				}
				if(null != t.sendAccount && !TextUtils.isEmpty(t.sendAccount.account)){
					whereBuilder.append("senderAccount").append(" = ? ").append(and);
					argList.add(t.sendAccount.account);
				}
			}
			if(!TextUtils.isEmpty(t.ownerAccount)){
				whereBuilder.append("ownerAccount").append(" = ? ").append(and);
				argList.add(t.ownerAccount);
			}
			if(null != t.messageType){
				whereBuilder.append("messageType").append(" = ? ").append(and);
				argList.add(t.messageType + "");
			}
			if(null != t.messageIsChat){
				whereBuilder.append("isChat").append(" = ? ").append(and);
				argList.add(t.messageIsChat + "");
			}
			if(null != t.order && !TextUtils.isEmpty(t.order.orderNo)){
				whereBuilder.append("orderNo").append(" = ? ").append(and);
				argList.add(t.order.orderNo);
			}
		}
		if(argList.size()>0){
			int andLen = and.length();
			whereBuilder.delete(whereBuilder.length()-andLen, whereBuilder.length());
			String whereClause = whereBuilder.toString();
			String[] whereArgs = argList.toArray(new String[argList.size()]);
			int id = db.update(table, getContentValues(t), whereClause, whereArgs);
			// db.update returns the number of rows changed, so this test passes even when no row
			// matched. The result means an update was issued, not that a row changed.
			if(-1 != id){
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Uses the same where rules as updateNoRefresh and differs only in leaving status out of the
	 * written values.
	 */
	public boolean updateNoRefresh1(DGMessage t, SQLiteDatabase db) {
		boolean flag = false;
		// Nulling status keeps getContentValues from writing the status column, and the caller's
		// entity keeps a null status afterwards.
		t.status = null;
		String table = "t_message_record";
		StringBuilder whereBuilder = new StringBuilder();
		ArrayList<String> argList = new ArrayList<String>();
		String and = " AND ";
		if(null != t._id){
			whereBuilder.append("_id").append(" = ? ").append(and);
			argList.add(String.valueOf(t._id));
		}else{
			if(!TextUtils.isEmpty(t.id)){
				whereBuilder.append("messageId").append(" = ? ").append(and);
				argList.add(t.id);
			}else{
				if(null != t.messageTime){
					whereBuilder.append("messageTime").append(" = ? ").append(and);
					argList.add(String.valueOf(t.messageTime));
				}
				if(null != t.sendAccount && !TextUtils.isEmpty(t.sendAccount.account)){
					whereBuilder.append("senderAccount").append(" = ? ").append(and);
					argList.add(t.sendAccount.account);
				}
			}
			if(!TextUtils.isEmpty(t.ownerAccount)){
				whereBuilder.append("ownerAccount").append(" = ? ").append(and);
				argList.add(t.ownerAccount);
			}
			if(null != t.messageType){
				whereBuilder.append("messageType").append(" = ? ").append(and);
				argList.add(t.messageType + "");
			}
			if(null != t.messageIsChat){
				whereBuilder.append("isChat").append(" = ? ").append(and);
				argList.add(t.messageIsChat + "");
			}
			if(null != t.order && !TextUtils.isEmpty(t.order.orderNo)){
				whereBuilder.append("orderNo").append(" = ? ").append(and);
				argList.add(t.order.orderNo);
			}
		}
		if(argList.size()>0){
			int andLen = and.length();
			whereBuilder.delete(whereBuilder.length()-andLen, whereBuilder.length());
			String whereClause = whereBuilder.toString();
			String[] whereArgs = argList.toArray(new String[argList.size()]);
			int id = db.update(table, getContentValues(t), whereClause, whereArgs);
			if(-1 != id){
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 更新消息记录表中收发双方账号的公司信息
	 * @param t
	 * @param db
	 * @return
	 */
	public boolean updateCompany(DGMessage t, SQLiteDatabase db) {
		boolean flag = false;

		// Blank logos are written as an empty string instead of NULL, which also changes the
		// caller's account objects. sendAccount and receiveAccount must both be non-null.
		if(TextUtils.isEmpty(t.sendAccount.companyLogo)){
			t.sendAccount.companyLogo = "";
		}

		if(TextUtils.isEmpty(t.receiveAccount.companyLogo)){
			t.receiveAccount.companyLogo = "";
		}

		String sql = "UPDATE t_message_record SET receiveCompanyName = ? , receiveCompanyLogo = ? WHERE receiveAccount= ?";
		String sql2 = "UPDATE t_message_record SET receiveCompanyName = ? , receiveCompanyLogo = ? WHERE receiveAccount = ?";

		String sql3 = "UPDATE t_message_record SET sendCompanyName = ? , sendCompanyLogo = ? WHERE senderAccount= ?";
		String sql4 = "UPDATE t_message_record SET sendCompanyName = ? , sendCompanyLogo = ? WHERE senderAccount = ?";

		// The four statements copy each account's company name and logo into every row where that
		// account appears, in the receiver or the sender columns. sql and sql3 use the receiver's
		// data, and sql2 and sql4 use the sender's.
		db.execSQL(sql, new Object[]{t.receiveAccount.companyName, t.receiveAccount.companyLogo, t.receiveAccount.account});
		db.execSQL(sql2, new Object[]{t.sendAccount.companyName, t.sendAccount.companyLogo, t.sendAccount.account});
		db.execSQL(sql3, new Object[]{t.receiveAccount.companyName, t.receiveAccount.companyLogo, t.receiveAccount.account});
		db.execSQL(sql4, new Object[]{t.sendAccount.companyName, t.sendAccount.companyLogo, t.sendAccount.account});

		// flag is never set, so this returns false whatever the statements did.
		return flag;
	}

	/**
	 * @Description: 删除聊天记录缓存
	 * @param db
	 * 
	 */
	public void clearData(SQLiteDatabase db) {
		// Empties the whole table and sends no notice, unlike delete.
		String table = "t_message_record";
		db.delete(table, null, null);
	}

	/**
	 * Only non-null fields become columns, which is what lets updates change just the columns the
	 * caller set. Account, orderNo and company fields are also skipped when empty, while
	 * ownerAccount, id, title and content are written even as empty strings. _id is never
	 * included, so it cannot be overwritten.
	 */
	public ContentValues getContentValues(DGMessage t){
		ContentValues values = new ContentValues();
		if(null != t.ownerAccount){
			values.put("ownerAccount", t.ownerAccount);
		}
		if(null != t.id){
			values.put("messageId", t.id);
		}
		if(null != t.sendAccount && !TextUtils.isEmpty(t.sendAccount.account)){
			values.put("senderAccount", t.sendAccount.account);
		}
		if(null != t.sendAccount && !TextUtils.isEmpty(t.sendAccount.companyLogo)){
			values.put("sendCompanyLogo", t.sendAccount.companyLogo);
		}
		if(null != t.sendAccount && !TextUtils.isEmpty(t.sendAccount.companyName)){
			values.put("sendCompanyName", t.sendAccount.companyName);
		}
		if(null != t.receiveAccount && !TextUtils.isEmpty(t.receiveAccount.account)){
			values.put("receiveAccount", t.receiveAccount.account);
		}
		if(null != t.receiveAccount && !TextUtils.isEmpty(t.receiveAccount.companyLogo)){
			values.put("receiveCompanyLogo", t.receiveAccount.companyLogo);
		}
		if(null != t.receiveAccount && !TextUtils.isEmpty(t.receiveAccount.companyName)){
			values.put("receiveCompanyName", t.receiveAccount.companyName);
		}
		if(null != t.messageType){
			values.put("messageType", t.messageType);
		}
		if(null != t.title){
			values.put("title", t.title);
		}
		if(null != t.content){
			values.put("content", t.content);
		}
		if(null != t.order && !TextUtils.isEmpty(t.order.orderNo)){
			values.put("orderNo", t.order.orderNo);
		}
		if(null != t.order && null != t.order.status){
			values.put("orderStatus", t.order.status);
		}
		if(null != t.isRead ){
			values.put("isRead", t.isRead);
		}
		if(null != t.messageIsChat ){
			values.put("isChat", t.messageIsChat);
		}
		if(null != t.messageTime ){
			values.put("messageTime", t.messageTime);
		}
		if(null != t.status ){
			values.put("status", t.status);
		}
		return values;
	}

	@Override
	public DGMessage getEntityFromCursor(Cursor c) {
		return null;
	}

	@Override
	public boolean delete(DGMessage t, SQLiteDatabase db) {
		String table = "t_message_record";
		
		String whereClause = null;
		String[] whereArgs = null;
		
		StringBuilder whereBuilder = new StringBuilder();
		String and = " AND ";
		ArrayList<String> argList = new ArrayList<String>();
		
		// An _id of -1 counts as unset.
		if(null != t._id && t._id != -1){
			whereBuilder.append("_id").append(" = ? ").append(and);
			argList.add(t._id + "");
		}
		
		// With deletePush set, the records that have no messageId are removed for the owner, and
		// type, isChat and orderNo are ignored.
		if(null != t.deletePush && t.deletePush){
			whereBuilder.append("messageId").append(" IS NULL ").append(and);
			
			if(!TextUtils.isEmpty(t.ownerAccount)){
				whereBuilder.append("ownerAccount").append(" = ? ").append(and);
				argList.add(t.ownerAccount);
			}
		}else {
			if(!TextUtils.isEmpty(t.ownerAccount)){
				whereBuilder.append("ownerAccount").append(" = ? ").append(and);
				argList.add(t.ownerAccount);
			}
			if(null != t.messageType){
				whereBuilder.append("messageType").append(" = ? ").append(and);
				argList.add(t.messageType + "");
			}
			if(null != t.messageIsChat){
				whereBuilder.append("isChat").append(" = ? ").append(and);
				argList.add(t.messageIsChat + "");
			}
			if(null != t.order && !TextUtils.isEmpty(t.order.orderNo)){
				whereBuilder.append("orderNo").append(" = ? ").append(and);
				argList.add(t.order.orderNo);
			}
		}
		
		// With no conditions the where clause stays null, and delete then removes every row in the
		// table.
		if(whereBuilder.length()>0){
			int andLen = and.length();
			whereBuilder.delete(whereBuilder.length()-andLen, whereBuilder.length());
			whereClause = whereBuilder.toString();
			whereArgs = argList.toArray(new String[argList.size()]);
		}
		
		// The notice and the true result follow no matter how many rows were deleted.
		db.delete(table, whereClause, whereArgs);
		
		imObserverManager.notice(IMObserverManager.IM_REFRESH_CONVERSATION_RECORDLIST);
		return true;
	}
	
	
}
