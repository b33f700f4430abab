/*
 * Keeps the app's push and messaging data in a separate greenDAO SQLite database for each user.
 * The data covers message lists, consult and pre-consult histories, doctor dynamics, expert info,
 * several alert tables, pay status and one more message table. newInstance is the only entry
 * point: it reads the current user id and reuses the cached singleton, or builds a new one whose
 * DAOs all come from one DaoSession. Methods then mix greenDAO query builders with raw SQL on the
 * same db handle. Paged queries turn a 1-based page number into an offset. closeDB drops the
 * cached singleton so the next newInstance reopens the database.
 */
package com.talvetor.guahao.push.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.application.UserData;
import com.talvetor.guahao.dao.AfterConsultAlert;
import com.talvetor.guahao.dao.AfterConsultAlertDao;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.dao.BaseMessageDao;
import com.talvetor.guahao.dao.BeforeConsultHistoryMessage;
import com.talvetor.guahao.dao.BeforeConsultHistoryMessageDao;
import com.talvetor.guahao.dao.CaseAlert;
import com.talvetor.guahao.dao.CaseAlertDao;
import com.talvetor.guahao.dao.ConsultAlert;
import com.talvetor.guahao.dao.ConsultAlertDao;
import com.talvetor.guahao.dao.ConsultHistoryMessage;
import com.talvetor.guahao.dao.ConsultHistoryMessageDao;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.dao.ConsultMessageDao;
import com.talvetor.guahao.dao.DaoMaster;
import com.talvetor.guahao.dao.DaoSession;
import com.talvetor.guahao.dao.DoctorDynamic;
import com.talvetor.guahao.dao.DoctorDynamicDao;
import com.talvetor.guahao.dao.ExpertInfo;
import com.talvetor.guahao.dao.ExpertInfoDao;
import com.talvetor.guahao.dao.GuahaoAlert;
import com.talvetor.guahao.dao.GuahaoAlertDao;
import com.talvetor.guahao.dao.PayStatus;
import com.talvetor.guahao.dao.PayStatusDao;
import com.talvetor.guahao.dao.WeiYiMessage;
import com.talvetor.guahao.dao.WeiYiMessageDao;
import com.talvetor.guahao.server.entity.ConsultHistoryMessageField;
import com.talvetor.guahao.server.entity.ConsultMessageField;
import com.talvetor.guahao.server.entity.DoctorTrendsEntity;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.util.PageUtil;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds one open database and the DAOs bound to it; the private constructor means instances exist
 * only through newInstance, which fills every field below.
 */
public class StorageManager {

	/**
	 * Log tag used by the pay-status methods.
	 */
	public final static String TAG = "StorageManager";
	
	/**
	 * Shared cached instance; replaced when the user id changes and set to null by closeDB.
	 */
	private static StorageManager storageManager = null;
	/**
	 * User id the cached instance was opened for, compared on every newInstance call.
	 */
	private static String currentUserId = "";
	/**
	 * Master and session are static and rebuilt together with each new instance, so they always
	 * belong to the latest opened database.
	 */
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	/**
	 * Writable handle used by every raw SQL method; it is the same database the DAOs read and
	 * write.
	 */
	protected SQLiteDatabase db;

    protected BaseMessageDao baseMessageDao;
    public ConsultMessageDao getConsultMessageDao() {
		return consultMessageDao;
	}

	public void setConsultMessageDao(ConsultMessageDao consultMessageDao) {
		this.consultMessageDao = consultMessageDao;
	}

	public ConsultHistoryMessageDao getConsultHistoryMessageDao() {
		return consultHistoryMessageDao;
	}

	public void setConsultHistoryMessageDao(
			ConsultHistoryMessageDao consultHistoryMessageDao) {
		this.consultHistoryMessageDao = consultHistoryMessageDao;
	}

	public BaseMessageDao getBaseMessageDao() {
		return baseMessageDao;
	}

	public void setBaseMessageDao(BaseMessageDao baseMessageDao) {
		this.baseMessageDao = baseMessageDao;
	}
	
	/**
	 * Each DAO below is taken from the one DaoSession in newInstance, so all of them share the db
	 * handle above.
	 */
	protected ConsultMessageDao consultMessageDao;
	protected ConsultHistoryMessageDao consultHistoryMessageDao;
	protected DoctorDynamicDao doctorDynamicDao;
	protected ExpertInfoDao expertInfoDao;
	protected BeforeConsultHistoryMessageDao beforeConsultHistoryMessageDao;
	protected GuahaoAlertDao guahaoAlertDao;
	protected CaseAlertDao caseAlertDao;
	protected ConsultAlertDao consultAlertDao;
	protected AfterConsultAlertDao afterConsultAlertDao;
	protected PayStatusDao payStatusDao;
	protected WeiYiMessageDao weiYiMessageDao;
	
	private StorageManager() {}
	
	/**
	 * The application context must be a GuahaoApplication, or the cast throws ClassCastException.
	 * The same instance comes back while the user id is unchanged. Any other id builds a new
	 * instance over a new database file.
	 */
	public static StorageManager newInstance(Context context) {
		String newUid = "";
		
		GuahaoApplication application = (GuahaoApplication)context.getApplicationContext();
		UserData appData = application._getUserData();
		// With no user data the id stays empty, so the database file becomes "_guahao". A later
		// login with id "42" differs from "" and opens "42_guahao".
		if(appData != null){
			newUid = appData.getUserId();
		}
		
		// each user gets a separate database, reopened when the user changes
		if (storageManager == null || currentUserId == null
				|| !currentUserId.equals(newUid) ) {
			// Stored before the database is built, so the next call with the same id takes the
			// reuse path.
			currentUserId = newUid;
			storageManager = new StorageManager() ;
			
			// The database name is the user id plus "_guahao", which keeps each user's rows in
			// their own file.
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), newUid + "_" + "guahao", null);
			// Opening writable here creates or upgrades the schema through the helper before any
			// DAO is used.
			storageManager.db = helper.getWritableDatabase();
			daoMaster = new DaoMaster(storageManager.db);
			daoSession = daoMaster.newSession();
			storageManager.baseMessageDao = daoSession.getBaseMessageDao();
			storageManager.consultMessageDao = daoSession.getConsultMessageDao();
			storageManager.consultHistoryMessageDao = daoSession.getConsultHistoryMessageDao();
			storageManager.doctorDynamicDao = daoSession.getDoctorDynamicDao();
			storageManager.expertInfoDao = daoSession.getExpertInfoDao();
			storageManager.beforeConsultHistoryMessageDao = daoSession.getBeforeConsultHistoryMessageDao();
			storageManager.guahaoAlertDao = daoSession.getGuahaoAlertDao();
			storageManager.caseAlertDao = daoSession.getCaseAlertDao();
			storageManager.consultAlertDao = daoSession.getConsultAlertDao();
			storageManager.afterConsultAlertDao = daoSession.getAfterConsultAlertDao();
			storageManager.payStatusDao = daoSession.getPayStatusDao();
			storageManager.weiYiMessageDao = daoSession.getWeiYiMessageDao();
		}
		
		return storageManager;
	}
	
	/**
	 * Sums the _num counters of rows whose _unique is one of the four listed keys and reports
	 * whether the total is above zero. The sum query always returns one row. When no row matches,
	 * its value is NULL.
	 */
	public boolean queryDiscoryUnread(){
		String sql = "select sum("+BaseMessageDao.Properties._num.columnName+") from BASE_MESSAGE where "+ BaseMessageDao.Properties._unique.columnName +" in ('11_','8_','9_','14_')";
		Cursor result = db.rawQuery(sql, null);
		int count = 0;
		// moveToFirst is checked anyway, so count keeps 0 if the cursor is empty.
		if(result.moveToFirst()){
			count = result.getInt(0);
		}
		result.close();
		return count > 0?true:false;
		
    }
	
	/**
	 * Returns every row except the four keys that queryDiscoryUnread sums, ordered by the Date
	 * column descending. Each row is copied by hand into a new BaseMessage. Only the listed
	 * columns are set, so other columns such as _unique stay unset on the returned objects.
	 */
	public List<BaseMessage> queryAllBaseMessage() {
		String sql = "select * from " + baseMessageDao.getTablename()
				+ " where "+ BaseMessageDao.Properties._unique.columnName +" not in ('11_','8_','9_','14_')"
				+ " order by " + BaseMessageDao.Properties.Date.columnName
				+ " desc";
		List<BaseMessage> list = new ArrayList<BaseMessage>();
		Cursor result = db.rawQuery(sql, null);

		// An empty result makes moveToFirst false, so the method returns an empty list, never
		// null.
		if (result.moveToFirst()) {
			do {
				BaseMessage message = new BaseMessage();
				message.setId(result.getLong(result.getColumnIndex(BaseMessageDao.Properties.Id.columnName)));
				message.setTransferType(result.getInt(result.getColumnIndex(BaseMessageDao.Properties.TransferType.columnName)));
				message.setFormatType(result.getInt(result.getColumnIndex(BaseMessageDao.Properties.FormatType.columnName)));
				message.setContext(result.getString(result.getColumnIndex(BaseMessageDao.Properties.Context.columnName)));
				message.setUsername(result.getString(result.getColumnIndex(BaseMessageDao.Properties.Username.columnName)));
				message.setFromId(result.getString(result.getColumnIndex(BaseMessageDao.Properties.FromId.columnName)));
				message.setToId(result.getString(result.getColumnIndex(BaseMessageDao.Properties.ToId.columnName)));
				message.setDate(result.getString(result.getColumnIndex(BaseMessageDao.Properties.Date.columnName)));
				message.setStateId(result.getInt(result.getColumnIndex(BaseMessageDao.Properties.StateId.columnName)));
				message.setSessionId(result.getString(result.getColumnIndex(BaseMessageDao.Properties.SessionId.columnName)));
				message.setHeadImageUrl(result.getString(result.getColumnIndex(BaseMessageDao.Properties.HeadImageUrl.columnName)));
				message.set_audioState(result.getInt(result.getColumnIndex(BaseMessageDao.Properties._audioState.columnName)));
				message.set_num(result.getInt(result.getColumnIndex(BaseMessageDao.Properties._num.columnName)));
				message.set_caption(result.getString(result.getColumnIndex(BaseMessageDao.Properties._caption.columnName)));
				message.set_expColumn(result.getString(result.getColumnIndex(BaseMessageDao.Properties._expColumn.columnName)));
				message.set_expColumn2(result.getString(result.getColumnIndex(BaseMessageDao.Properties._expColumn2.columnName)));
				
				list.add(message);
			} while (result.moveToNext());
		}
		result.close();
		return list;
	}
	
	/**
	 * Counts ConsultMessage rows matching all given conditions, which greenDAO joins with AND. Any
	 * unread filter must be among the conditions the caller passes.
	 */
	public long queryConsultMessageCountByUnread(WhereCondition cond,WhereCondition... condMore) {
		QueryBuilder<ConsultMessage> qb = consultMessageDao.queryBuilder();
		return qb.where(cond, condMore).count();
	}
	
	/**
	 * Uses a throwaway query builder only as a factory for an OR condition. The caller passes the
	 * result to the BaseMessage query methods below.
	 */
	public WhereCondition createBaseMessageByOr(WhereCondition cond1,WhereCondition cond2,WhereCondition... condMore){
		QueryBuilder<BaseMessage> qb = baseMessageDao.queryBuilder();
		return qb.or(cond1, cond2, condMore);
	}
	
	/**
	 * Counts BaseMessage rows matching every condition (AND).
	 */
	public long queryCountByCondition(WhereCondition cond,WhereCondition... condMore){
		QueryBuilder<BaseMessage> qb = baseMessageDao.queryBuilder();
		return qb.where(cond, condMore).count();
	}
	
	/**
	 * Loads all BaseMessage rows matching every condition, in the DAO's default order.
	 */
	public List<BaseMessage> queryByCondition(WhereCondition cond,WhereCondition... condMore){
		QueryBuilder<BaseMessage> qb = baseMessageDao.queryBuilder();
		return qb.where(cond, condMore).list();
	}
	
	/**
	 * Finds the rows whose httpDate equals the largest httpDate in the table and maps only the
	 * first of them. On an empty table the max is NULL, "= NULL" matches nothing, and the method
	 * returns a blank ConsultMessage rather than null.
	 */
	public ConsultMessage queryLastConsultMessage() {

		String httpvalue = ConsultMessageField.httpDate.columnName;
		String subsql = "(select max(" + httpvalue + ") from CONSULT_MESSAGE"
				+ " )";
		String sql = "select * from CONSULT_MESSAGE where " + httpvalue + " = "
				+ subsql;

		Cursor result = db.rawQuery(sql, null);

		ConsultMessage msg = new ConsultMessage();

		// Only the columns set below are copied; the rest of the returned object stays at its
		// defaults.
		if (result.moveToFirst()) {

			msg.set_content(result.getString(result
					.getColumnIndex(ConsultMessageField.content.columnName)));
			msg.set_httpDate(result
				.getString(result.getColumnIndex(ConsultMessageField.httpDate.columnName)));
			msg.set_photo(result
					.getString(result.getColumnIndex(ConsultMessageField.photo.columnName)));
			msg.set_type(result
					.getInt(result.getColumnIndex(ConsultMessageField.type.columnName)));
			msg.set_userName(result
					.getString(result.getColumnIndex(ConsultMessageField.userName.columnName)));
			msg.set_doctorId(result
					.getString(result.getColumnIndex(ConsultMessageField.doctorId.columnName)));
			msg.set_patientId(result
					.getString(result.getColumnIndex(ConsultMessageField.patientId.columnName)));
			msg.set_state(result
					.getInt(result.getColumnIndex(ConsultMessageField.state.columnName)));
			msg.set_expColumn(result
					.getString(result.getColumnIndex(ConsultMessageField.expColumn.columnName)));
			msg.set_date(result
					.getString(result.getColumnIndex(ConsultMessageField.date.columnName)));
			msg.set_sessionId(result
					.getString(result.getColumnIndex(ConsultMessageField.sessionId.columnName)));
		}
		result.close();
		return msg;
	}
	
	/**
	 * Takes the largest messageId within the session, then selects rows with that messageId. The
	 * outer select does not repeat the session filter and maps only the first row. A null
	 * sessionId is bound as the text "null". With no match the result is a blank object, never
	 * null.
	 */
	public ConsultHistoryMessage queryLastConsultHistoryMessage(String sessionId) {

		String value = ConsultHistoryMessageField.messageId.columnName;
		String subsql = "(select max(" + value + ") from CONSULT_HISTORY_MESSAGE"
				+ " where " + ConsultHistoryMessageField.sessionId.columnName +"=?"
				+ ")";
		String sql = "select * from CONSULT_HISTORY_MESSAGE where " + value + "="
				+ subsql ;

		Cursor result = db.rawQuery(sql, new String[] { String.valueOf(sessionId) });

		ConsultHistoryMessage msg = new ConsultHistoryMessage();

		if (result.moveToFirst()) {

			msg.set_image(result.getString(result.getColumnIndex(ConsultHistoryMessageField.image.columnName)));
			msg.set_audio(result.getString(result.getColumnIndex(ConsultHistoryMessageField.audio.columnName)));
			msg.set_text(result.getString(result.getColumnIndex(ConsultHistoryMessageField.text.columnName)));
			msg.set_date(result.getString(result.getColumnIndex(ConsultHistoryMessageField.date.columnName)));
			msg.set_messageId(result.getLong(result.getColumnIndex(ConsultHistoryMessageField.messageId.columnName)));
			msg.set_userType(result.getInt(result.getColumnIndex(ConsultHistoryMessageField.type.columnName)));
			msg.set_userId(result.getString(result.getColumnIndex(ConsultHistoryMessageField.userId.columnName)));
			msg.set_state(result.getInt(result.getColumnIndex(ConsultHistoryMessageField.state.columnName)));
			msg.set_patientId(result.getString(result.getColumnIndex(ConsultHistoryMessageField.patientId.columnName)));
			msg.set_patientSex(result.getString(result.getColumnIndex(ConsultHistoryMessageField.patientSex.columnName)));
			msg.set_patientAge(result.getString(result.getColumnIndex(ConsultHistoryMessageField.patientAge.columnName)));
			msg.set_patientName(result.getString(result.getColumnIndex(ConsultHistoryMessageField.patientName.columnName)));
		}
		
		result.close();
		
		return msg;
	}
	
/**
 * Same lookup as queryLastConsultHistoryMessage but on BEFORE_CONSULT_HISTORY_MESSAGE. Column
 * lookups below use ConsultHistoryMessageField names, so this depends on both tables sharing those
 * column names. Patient sex, age and name are not copied here.
 */
public BeforeConsultHistoryMessage queryLastBeforeConsultHistoryMessage(String sessionId) {

		String value = BeforeConsultHistoryMessageDao.Properties._messageId.columnName;
		String subsql = "(select max(" + value + ") from BEFORE_CONSULT_HISTORY_MESSAGE"
				+ " where " + BeforeConsultHistoryMessageDao.Properties._sessionId.columnName +"=?"
				+ ")";
		String sql = "select * from BEFORE_CONSULT_HISTORY_MESSAGE where " + value + "="
				+ subsql ;

		Cursor result = db.rawQuery(sql, new String[] { String.valueOf(sessionId) });

		BeforeConsultHistoryMessage msg = new BeforeConsultHistoryMessage();

		if (result.moveToFirst()) {

			msg.set_image(result.getString(result.getColumnIndex(ConsultHistoryMessageField.image.columnName)));
			msg.set_audio(result.getString(result.getColumnIndex(ConsultHistoryMessageField.audio.columnName)));
			msg.set_text(result.getString(result.getColumnIndex(ConsultHistoryMessageField.text.columnName)));
			msg.set_date(result.getString(result.getColumnIndex(ConsultHistoryMessageField.date.columnName)));
			msg.set_messageId(result.getLong(result.getColumnIndex(ConsultHistoryMessageField.messageId.columnName)));
			msg.set_userType(result.getInt(result.getColumnIndex(ConsultHistoryMessageField.type.columnName)));
			msg.set_userId(result.getString(result.getColumnIndex(ConsultHistoryMessageField.userId.columnName)));
			msg.set_state(result.getInt(result.getColumnIndex(ConsultHistoryMessageField.state.columnName)));
			msg.set_patientId(result.getString(result.getColumnIndex(ConsultHistoryMessageField.patientId.columnName)));
		}
		
		result.close();
		
		return msg;
	}
	
	/**
	 * Returns the latest date text stored for the session. It returns null when the session has no
	 * rows, since max gives NULL, or when the query throws. The error is only printed.
	 */
	public String queryLastConsultHistoryMessageByTime(String sessionId) {
		String lastValue = null;
		String value = ConsultHistoryMessageField.date.columnName;
		String subsql = "select max(" + value + ") from CONSULT_HISTORY_MESSAGE"
				+ " where " + ConsultHistoryMessageField.sessionId.columnName +"=?";

		Cursor result = null;

		try {
			result = db.rawQuery(subsql, new String[] { String.valueOf(sessionId) });
			if (result.moveToFirst()) {
				lastValue = result.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when rawQuery or the read fails.
			if (result != null) {
				result.close();
			}
		}

		return lastValue;
	}
	
	/**
	 * Before-consult twin of queryLastConsultHistoryMessageByTime, with the same null-on-empty and
	 * null-on-error behavior.
	 */
	public String queryLastBeforeConsultHistoryMessageByTime(String sessionId) {
		String lastValue = null;
		String value = BeforeConsultHistoryMessageDao.Properties._date.columnName;
		String subsql = "select max(" + value + ") from BEFORE_CONSULT_HISTORY_MESSAGE"
				+ " where " + BeforeConsultHistoryMessageDao.Properties._sessionId.columnName +"=?";

		Cursor result = null;

		try {
			result = db.rawQuery(subsql, new String[] { String.valueOf(sessionId) });
			if (result.moveToFirst()) {
				lastValue = result.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (result != null) {
				result.close();
			}
		}

		return lastValue;
	}
	
	
	/**
	 * Inner-joins doctor dynamics with expert info on the expert id column, so dynamics with no
	 * matching expert row are left out. Results are ordered newest publishId first and cut to one
	 * page. For example, pageNo 3 with pageSize 10 gives LIMIT 10 OFFSET 20. The join reads each
	 * table's expert id column name from the other table's DAO, so both names must match.
	 */
	public List<DoctorTrendsEntity> queryDoctorTrendsOnePage(int pageNo,int pageSize){
		String name = ExpertInfoDao.Properties.DoctorName.columnName;
		String photoUrl = ExpertInfoDao.Properties.DoctorPhoto.columnName;
		String sql = "select DOCTOR_DYNAMIC.*, "
				+ name + ", " + photoUrl
				+ " from DOCTOR_DYNAMIC,"
				+ "EXPERT_INFO"
				+ " where DOCTOR_DYNAMIC"
				+ "." + ExpertInfoDao.Properties.ExpertId.columnName
				+ " = EXPERT_INFO" + "."
				+ DoctorDynamicDao.Properties.ExpertId.columnName
				+ " order by DOCTOR_DYNAMIC"
				+ "." + DoctorDynamicDao.Properties.PublishId.columnName
				+ " DESC"
                +" LIMIT "+pageSize
                +" OFFSET "+(pageNo-1)*pageSize;
		
		Cursor result = db.rawQuery(sql, null);
		List<DoctorTrendsEntity> ret = new ArrayList<DoctorTrendsEntity>();
		// On an empty cursor isAfterLast is already true, so the loop body never runs and an empty
		// list is returned.
		result.moveToFirst();
	    while(!result.isAfterLast()){
	    	DoctorTrendsEntity entity = new DoctorTrendsEntity();
	    	entity.setContent(result.getString(result.getColumnIndex(DoctorDynamicDao.Properties.Content.columnName)));
	    	entity.setExpertId(result.getString(result.getColumnIndex(DoctorDynamicDao.Properties.ExpertId.columnName)));
	    	entity.setExpertName(result.getString(result.getColumnIndex(ExpertInfoDao.Properties.DoctorName.columnName)));
	    	entity.setGmtModified(result.getString(result.getColumnIndex(DoctorDynamicDao.Properties.GmtModified.columnName)));
	    	entity.setPhotoUrl(result.getString(result.getColumnIndex(ExpertInfoDao.Properties.DoctorPhoto.columnName)));
	    	entity.setExpertArticleUrl(result.getString(result.getColumnIndex(DoctorDynamicDao.Properties.H5Url.columnName)));
	    	entity.setExpertArticleTitle(result.getString(result.getColumnIndex(DoctorDynamicDao.Properties._title.columnName)));
	    	// publishId is read as a long and turned into text by string concatenation.
	    	entity.setPublishId(""+result.getLong(result.getColumnIndex(DoctorDynamicDao.Properties.PublishId.columnName)));
	    	// The image column holds a JSON array of paths, appended into the entity's own list.
	    	disposePublishImageList(entity,result.getString(result.getColumnIndex(DoctorDynamicDao.Properties.ImagePathList.columnName)));
	    	ret.add(entity);
	    	result.moveToNext();
	    }
	    result.close();
	    
	    return ret;
	}
	
	/**
	 * Parses imagePathJson as a JSON array and appends each element to the list the entity already
	 * holds, so nothing is replaced. A null string adds nothing. A parse error is printed and
	 * keeps whatever was added before it.
	 */
	private void disposePublishImageList(DoctorTrendsEntity entity,String imagePathJson){
		List<String> imageList = entity.getImagePathList();
		if(imagePathJson != null){
			try {
				JSONArray json = new JSONArray(imagePathJson);
				for(int i = 0;i < json.length();i++){
					imageList.add(json.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the largest publishId among dynamics whose Source is '0', or 0 when none exist. The
	 * max arrives as text and goes through Long.valueOf. NULL becomes "0", and non-numeric text
	 * throws NumberFormatException, which is caught, so the id stays 0.
	 */
	public long queryLastPublishId(){
		String value = DoctorDynamicDao.Properties.PublishId.columnName;
		String subsql = "select max(" + value + ") from DOCTOR_DYNAMIC"
				+ " where " + DoctorDynamicDao.Properties.Source.columnName +" = '0'";
		long id = 0l;
		Cursor result = null;
		try{
			result = db.rawQuery(subsql, null);
			if (result.moveToFirst()) {
				id = Long.valueOf((result.getString(0)!= null) ? result.getString(0):"0");
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(result != null){
				result.close();
			}
		}
		
		return id;
	}
	
	
	
	
	/**
	 * Matching consult messages, newest Id first; the conditions are ANDed.
	 */
	public List<ConsultMessage> queryByConsultMessageCondition(WhereCondition cond,WhereCondition... condMore){
		QueryBuilder<ConsultMessage> qb = consultMessageDao.queryBuilder();
		return qb.orderDesc(ConsultMessageField.Id).where(cond, condMore).list();
	}
	
	/**
	 * Returns the highest-Id consult message for the session, or null when the session has none.
	 */
	public ConsultMessage queryByConsultMessageConditionBySessionId(String sessionId){
		WhereCondition cond = ConsultMessageField.sessionId.eq(sessionId);
		List<ConsultMessage> list = queryByConsultMessageCondition(cond);
		if(list != null && list.size() > 0){
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns at most limit BaseMessage rows, lowest Id first. With a limit of 5 and 12 matches,
	 * rows 1 to 5 by Id come back.
	 */
	public List<BaseMessage> queryByConditionLimit(int limit,WhereCondition cond,WhereCondition... condMore){
		QueryBuilder<BaseMessage> qb = baseMessageDao.queryBuilder();
		qb.limit(limit);
		qb.orderAsc(BaseMessageDao.Properties.Id);
		return qb.where(cond, condMore).list();
	}
	
	/**
	 * Sets the message's unread counter one past the counter already stored for its transfer type
	 * and session, then writes it. If that row holds _num 2, the message is saved with 3. An
	 * unseen session reads 0, giving 1. insertOrReplace overwrites any row with the same key.
	 */
	public long insertBaseMessage(BaseMessage msg){
		int count = queryBaseMessageUnreadCount(msg.getTransferType(),msg.getSessionId());
		msg.set_num(count+1);
		return baseMessageDao.insertOrReplace(msg);
	}
	
	
	/**
	 * Batch insert in one transaction. Unlike the single insert, _num is not touched, and a key
	 * that already exists makes the insert fail.
	 */
	public void insertBaseMessage(List<BaseMessage> msgs){
		baseMessageDao.insertInTx(msgs);
	}
	/*
	 * 插入更新外来消息
	 */
	public long insertOrUpdateMessage(BaseMessage msg){
		return baseMessageDao.insertOrReplace(msg);
	}
	/*
	 * 插入更新外来消息列表
	 */
	public void insertOrUpdateMessageList(List<BaseMessage> msg){
		baseMessageDao.insertOrReplaceInTx(msg);
	}
	
	/**
	 * Plain inserts in one transaction; a duplicate key fails the batch instead of overwriting.
	 */
	public void insertConsultHistoryMessageList(List<ConsultHistoryMessage> list){
		consultHistoryMessageDao.insertInTx(list);
	}
	
	/**
	 * Same batch-insert rule as above, for the pre-consult history table.
	 */
	public void insertBeforeConsultHistoryMessageList(List<BeforeConsultHistoryMessage> list){
		beforeConsultHistoryMessageDao.insertInTx(list);
	}
	/*
	 * 查找咨询历史消息 是否有 医生的回复记录
	 * sessionId preSession
	 */
	public boolean queryHasConsultHistoryMessageByDoctor(String sessionId){
		  // Checks the pre-consult history table even though the method reads consult history; the
		  // two conditions are ANDed.
		  QueryBuilder<BeforeConsultHistoryMessage> qb = beforeConsultHistoryMessageDao.queryBuilder();
		  WhereCondition cond0 = BeforeConsultHistoryMessageDao.Properties._sessionId.eq(sessionId);
		  WhereCondition cond1 = BeforeConsultHistoryMessageDao.Properties._userType.eq(1);
		  qb.where(cond0, cond1);
		  List<BeforeConsultHistoryMessage> list = qb.list();
		  // Any matching row makes this true; a session with no rows gives false.
		  return list.size()>0;
	}
	
	/*
	 * 插入更新外来消息 消息记录
	 */
	public long insertOrUpdateConsultHistoryMessage(ConsultHistoryMessage msg){
		return consultHistoryMessageDao.insertOrReplace(msg);
	}
	/*
	 *  插入更新预咨询消息记录
	 */
	public long insertOrUpdateBeforeConsultHistoryMessage(BeforeConsultHistoryMessage msg){
		return beforeConsultHistoryMessageDao.insertOrReplace(msg);
	}
	
	/*
	 * 插入更新外来消息 历史记录
	 */
	public long insertOrUpdateConsultMessage(ConsultMessage msg){
		return consultMessageDao.insertOrReplace(msg);
	}
	/**
	 * Batch upsert in a single transaction.
	 */
	public void insertOrUpdateConsultMessageList(List<ConsultMessage> list){
		consultMessageDao.insertOrReplaceInTx(list);
	}
	
	/*
	 * 插入更新主页动态
	 */
	public long insertOrUpdateDoctorDynamic(DoctorDynamic doctorDynamic){
		return doctorDynamicDao.insertOrReplace(doctorDynamic);
	}
	
	/**
	 * Batch upsert of dynamics in one transaction.
	 */
	public void insertOrUpdateDoctorDynamicList(List<DoctorDynamic> doctorDynamicList){
		doctorDynamicDao.insertOrReplaceInTx(doctorDynamicList);
	}
	
	/**
	 * Batch upsert of expert rows in one transaction.
	 */
	public void insertOrUpdateExpertInfoList(List<ExpertInfo> doctorDynamicList){
		expertInfoDao.insertOrReplaceInTx(doctorDynamicList);
	}
	
	/*
	 * 插入更新专家信息
	 */
	public long insertOrUpdateExpertInfo(ExpertInfo expertInfo){
		return expertInfoDao.insertOrReplace(expertInfo);
	}
	
	/*
	 * 修改消息
	 */
	public long updateMessage(BaseMessage msg){
		return baseMessageDao.insertOrReplace(msg);
	}
	
	/**
	 * A null list is ignored. updateInTx only rewrites rows that already exist by key; it adds no
	 * new rows.
	 */
	public void updateMessage(List<BaseMessage> msg){
		if(msg == null) return ;
		baseMessageDao.updateInTx(msg);
	}
	/**
	 * Despite the name this upserts, so a message not yet stored is inserted; null is ignored.
	 */
	public void updateHistoryMessage(ConsultHistoryMessage msg){
		if(msg == null) return ;
		consultHistoryMessageDao.insertOrReplace(msg);
	}
	
	/**
	 * Upserts one pre-consult history row; null is ignored.
	 */
	public void updateBeforeHistoryMessage(BeforeConsultHistoryMessage msg){
		if(msg == null) return ;
		beforeConsultHistoryMessageDao.insertOrReplace(msg);
	}
	
	/**
	 * Batch upsert; a null list is ignored.
	 */
	public void updateHistoryMessage(List<ConsultHistoryMessage> msg){
		if(msg == null) return ;
		consultHistoryMessageDao.insertOrReplaceInTx(msg);
	}
	
	/**
	 * Moves every dynamic whose state equals oldState to newState in one statement. SQL errors are
	 * printed, not thrown, so callers cannot tell a failure from zero updated rows.
	 */
	public void updateDoctorDynamic(int oldState,int newState){
		String updateDoctorDynamicSql = "update DOCTOR_DYNAMIC set "
                + DoctorDynamicDao.Properties._state.columnName + " = " + newState + " where "
                + DoctorDynamicDao.Properties._state.columnName + " = " + oldState;
		try {
			db.execSQL(updateDoctorDynamicSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves StateId from oldState to newState for every row of the given transfer type. Errors are
	 * printed and swallowed.
	 */
	public void updateBaseMessage(int TransferType,int oldState,int newState){
		String sql = "update BASE_MESSAGE set "
                + BaseMessageDao.Properties.StateId.columnName + " = " + newState + " where "
                + BaseMessageDao.Properties.TransferType.columnName + "=" + TransferType +" AND "
                + BaseMessageDao.Properties.StateId.columnName + " = " + oldState;
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like updateBaseMessage but limited to rows whose _expColumn equals expColumnId, which is
	 * bound as text, so a null id becomes "null".
	 */
	public void updateBaseMessageByExpColumn(int TransferType,int oldState,int newState,String expColumnId){
		String sql = "update BASE_MESSAGE set "
				+ BaseMessageDao.Properties.StateId.columnName + " = " + newState + " where "
                + BaseMessageDao.Properties.TransferType.columnName + "=" + TransferType +" AND "
                + BaseMessageDao.Properties.StateId.columnName + " = " + oldState + " AND "
                + BaseMessageDao.Properties._expColumn.columnName + " = ?";
		try {
			db.execSQL(sql, new Object[] { String.valueOf(expColumnId) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Changes StateId from oldState to newState for all rows of the session except transfer type
	 * 8. Errors are printed and swallowed.
	 */
	public void updateBaseMessageBySessionId(String sessionId,int oldState,int newState){
		String sql = "update BASE_MESSAGE set "
                + BaseMessageDao.Properties.StateId.columnName + " = " + newState + " where "
                + BaseMessageDao.Properties.SessionId.columnName + "=? AND "
                + BaseMessageDao.Properties.StateId.columnName + " = " + oldState + " AND "
                + BaseMessageDao.Properties.TransferType.columnName + " != 8" ;
		try {
			db.execSQL(sql, new Object[] { String.valueOf(sessionId) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * For transfer type 4 rows whose ToId matches, sets StateId 1 to 2. Rows in any other state
	 * are left alone.
	 */
	public void updateMessageByCaseId(String id){
		String sql = "update BASE_MESSAGE set "
                + BaseMessageDao.Properties.StateId.columnName + " = 2 " + " where "
                + BaseMessageDao.Properties.TransferType.columnName + "=4" + " AND "
                + BaseMessageDao.Properties.ToId.columnName + " = ?" + " AND "
                + BaseMessageDao.Properties.StateId.columnName + " = 1" ;
		try {
			db.execSQL(sql, new Object[] { String.valueOf(id) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same 1-to-2 StateId change, but for transfer type 3 and matched on FromId.
	 */
	public void updateMessageByOrderId(String id){
		String sql = "update BASE_MESSAGE set "
                + BaseMessageDao.Properties.StateId.columnName + " = 2 " + " where "
                + BaseMessageDao.Properties.TransferType.columnName + "=3" + " AND "
                + BaseMessageDao.Properties.FromId.columnName + " = ?" + " AND "
                + BaseMessageDao.Properties.StateId.columnName + " = 1" ;
		try {
			db.execSQL(sql, new Object[] { String.valueOf(id) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes by the entity's key through the DAO.
	 */
	public void deleteMessage(BaseMessage msg){
		baseMessageDao.delete(msg);
	}
	
	/**
	 * Exposes the shared handle; closing it through this getter breaks every DAO and raw query of
	 * the instance.
	 */
	public SQLiteDatabase getDb() {
		return db;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}

	public DoctorDynamicDao getDoctorDynamicDao() {
		return doctorDynamicDao;
	}

	public void setDoctorDynamicDao(DoctorDynamicDao doctorDynamicDao) {
		this.doctorDynamicDao = doctorDynamicDao;
	}

	public ExpertInfoDao getExpertInfoDao() {
		return expertInfoDao;
	}

	public void setExpertInfoDao(ExpertInfoDao expertInfoDao) {
		this.expertInfoDao = expertInfoDao;
	}
	
	
	/**
	 * Clears the cached singleton before closing, so the next newInstance builds and opens a new
	 * instance. currentUserId is left as it was. This instance's DAOs and raw queries cannot be
	 * used after the close.
	 */
	public void closeDB() {
		if(db != null){
			storageManager = null;	
			db.close();
		}
	}
	
	/**
	 * ANDs the three conditions, takes one page newest Date first, then reverses it so the page
	 * reads oldest to newest. The page count is derived from the row count of the whole table. For
	 * example, 25 rows with pageSize 10 leaves remainder 5, giving 2 + 1 = 3 pages. 30 rows divide
	 * evenly into 3.
	 */
	public ResultListEntity<BaseMessage> queryByConditionPaged(int currentPage, int pageSize,WhereCondition cond1,WhereCondition cond2,WhereCondition cond3){
		ResultListEntity<BaseMessage> entity = new ResultListEntity<BaseMessage>();
		QueryBuilder<BaseMessage> qb = baseMessageDao.queryBuilder();
		qb.offset((currentPage - 1) * pageSize);  
		WhereCondition whereCondition = qb.and(cond1,cond2,cond3);
		qb.where(whereCondition).orderDesc(BaseMessageDao.Properties.Date).limit(pageSize);
		List<BaseMessage> msgs = qb.list();
		long totleCount = baseMessageDao.count();
		int pageCount = 0; 
		if (totleCount % pageSize == 0)  
            pageCount = (int) (totleCount / pageSize);  
        else  
            pageCount = (int) (totleCount / pageSize) + 1;
        // Reversal happens after paging, so it only reorders rows within the page.
        Collections.reverse(msgs);
		entity.setCurrentPageNum(currentPage);
		entity.setPageSize(pageSize);
		entity.setPageCount(pageCount);
		entity.setResultList(msgs);
		entity.setRecordCount((int)totleCount);
		return entity;
	}
	
	/**
	 * Batch insert in one transaction; existing keys make it fail.
	 */
	public void insertConsultMessage(List<ConsultMessage> list){
		consultMessageDao.insertInTx(list);
	}
	
	/**
	 * One page of consult messages excluding state -1, newest date first. The total given to
	 * PageUtil is the whole table count, including the excluded rows.
	 */
	public ResultListEntity<ConsultMessage> queryByConsultMessageByConditionLimit(int currentPage,int pageSize){
		QueryBuilder<ConsultMessage> qb = consultMessageDao.queryBuilder();
		qb.limit(pageSize);  
		qb.offset((currentPage - 1) * pageSize); 
		qb.orderDesc(ConsultMessageField.date);
		qb.where(ConsultMessageField.state.notEq(-1));
		List<ConsultMessage> list = qb.build().list();
		PageUtil<ConsultMessage> pageUtil = new PageUtil<ConsultMessage>();
        return pageUtil.getResultListEntity(pageSize, currentPage, consultMessageDao.count(), list);  
	}
	
	
	/**
	 * Pages newest date first, then reverses so the page is in ascending date order. The total
	 * counts only rows matching cond, through queryConsultHistoryMessageCountByCondition.
	 */
	public ResultListEntity<ConsultHistoryMessage> queryByConsultHistroyMessageByConditionLimit(int currentPageNum,int pageSize,WhereCondition cond){
		QueryBuilder<ConsultHistoryMessage> qb = consultHistoryMessageDao.queryBuilder();
		qb.limit(pageSize);  
		qb.offset((currentPageNum - 1) * pageSize); 
		qb.orderDesc(ConsultHistoryMessageField.date);
		qb.where(cond);
		List<ConsultHistoryMessage> list = qb.build().list();
		Collections.reverse(list);
		PageUtil<ConsultHistoryMessage> pageUtil = new PageUtil<ConsultHistoryMessage>();
        return pageUtil.getResultListEntity(pageSize, currentPageNum, queryConsultHistoryMessageCountByCondition(cond), list);
	}
	
	/**
	 * Orders by date then messageId, so rows sharing a date still page in a fixed order. The page
	 * is then reversed to ascending order, and the total counts only rows matching cond.
	 */
	public ResultListEntity<BeforeConsultHistoryMessage> queryByBeforeConsultHistroyMessageByConditionLimit(int currentPageNum,int pageSize,WhereCondition cond){
		QueryBuilder<BeforeConsultHistoryMessage> qb = beforeConsultHistoryMessageDao.queryBuilder();
		qb.limit(pageSize);  
		qb.offset((currentPageNum - 1) * pageSize); 
		qb.orderDesc(BeforeConsultHistoryMessageDao.Properties._date,BeforeConsultHistoryMessageDao.Properties._messageId);
		qb.where(cond);
		List<BeforeConsultHistoryMessage> list = qb.build().list();
		Collections.reverse(list);
		PageUtil<BeforeConsultHistoryMessage> pageUtil = new PageUtil<BeforeConsultHistoryMessage>();
        return pageUtil.getResultListEntity(pageSize, currentPageNum, queryBeforeConsultHistoryMessageCountByCondition(cond), list);
	}
	
	/**
	 * Count helper that supplies the filtered total for the history paging above.
	 */
	public long queryConsultHistoryMessageCountByCondition(WhereCondition cond) {
		QueryBuilder<ConsultHistoryMessage> qb = consultHistoryMessageDao.queryBuilder();
		qb.where(cond);
		return qb.count();
	}
	
	/**
	 * Filtered count for the pre-consult history paging.
	 */
	public long queryBeforeConsultHistoryMessageCountByCondition(WhereCondition cond) {
		QueryBuilder<BeforeConsultHistoryMessage> qb = beforeConsultHistoryMessageDao.queryBuilder();
		qb.where(cond);
		return qb.count();
	}
	
	/**
	 * One page of dynamics, highest Id first, then reversed within the page. The total is the
	 * whole table count rather than the filtered count.
	 */
	public ResultListEntity<DoctorDynamic> queryDoctorDynamicByConditionLimit(int currentPageNum,int pageSize,WhereCondition cond){
		QueryBuilder<DoctorDynamic> qb = doctorDynamicDao.queryBuilder();
		qb.limit(pageSize);  
		qb.offset((currentPageNum - 1) * pageSize); 
		qb.orderDesc(DoctorDynamicDao.Properties.Id);
		qb.where(cond);
		List<DoctorDynamic> list = qb.build().list();
		Collections.reverse(list);
		PageUtil<DoctorDynamic> pageUtil = new PageUtil<DoctorDynamic>();
        return pageUtil.getResultListEntity(pageSize, currentPageNum, doctorDynamicDao.count(), list);
	}
	
	/**
	 * Expert-info paging with the same reverse-within-page rule and a table-wide total.
	 */
	public ResultListEntity<ExpertInfo> queryExpertInfoByConditionLimit(int currentPageNum,int pageSize,WhereCondition cond){
		QueryBuilder<ExpertInfo> qb = expertInfoDao.queryBuilder();
		qb.limit(pageSize);  
		qb.offset((currentPageNum - 1) * pageSize); 
		qb.orderDesc(ExpertInfoDao.Properties.Id);
		qb.where(cond);
		List<ExpertInfo> list = qb.build().list();
		Collections.reverse(list);
		PageUtil<ExpertInfo> pageUtil = new PageUtil<ExpertInfo>();
        return pageUtil.getResultListEntity(pageSize, currentPageNum, expertInfoDao.count(), list);
	}
	
	
	/**
	 * 查询是否医生回复过
	 */
	public boolean hasReply(String sessionId){
		// Looks only at the session's rows carrying its latest date and answers true when the
		// first of them has userType 1. The session id is bound twice, once for the outer query
		// and once for the subquery. A session with no rows yields false.
		String querySql = "select " + BeforeConsultHistoryMessageDao.Properties._userType.columnName  
					+" from BEFORE_CONSULT_HISTORY_MESSAGE where "
		            + BeforeConsultHistoryMessageDao.Properties._sessionId.columnName + "=? and "
				    + BeforeConsultHistoryMessageDao.Properties._date.columnName + "=(select max(" + BeforeConsultHistoryMessageDao.Properties._date.columnName +") from BEFORE_CONSULT_HISTORY_MESSAGE where "
		            + BeforeConsultHistoryMessageDao.Properties._sessionId.columnName + "=?)";
				
	
		Cursor result = db.rawQuery(querySql, new String[] { String.valueOf(sessionId), String.valueOf(sessionId) });
		boolean hasReply = false;
		if (result.moveToFirst()) {
			int userType = result.getInt(0);
			if(userType == 1){
				hasReply = true;
			}else{
				hasReply = false;
			}
		}
		result.close();
		
		return hasReply;
	}
	
	/**
	 * Unlike hasReply, which checks only the latest row, this answers true if any row of the
	 * session has userType 1.
	 */
	public boolean hasDoctorReply(String sessionId){
		QueryBuilder<BeforeConsultHistoryMessage> queryBuilder = beforeConsultHistoryMessageDao.queryBuilder();
		queryBuilder.where(BeforeConsultHistoryMessageDao.Properties._sessionId.eq(sessionId),BeforeConsultHistoryMessageDao.Properties._userType.eq(1));
		return queryBuilder.build().list().size() > 0;
	}
	
	/**
	 * Reads the _num counter of the first row with this transfer type and session, or 0 when there
	 * is none. insertBaseMessage relies on this to compute the next counter.
	 */
	public int queryBaseMessageUnreadCount(int type,String sessionId){
		
		String sql = "select " + BaseMessageDao.Properties._num.columnName + " from BASE_MESSAGE where "
				+ BaseMessageDao.Properties.TransferType.columnName + "=" + type +" and "
                + BaseMessageDao.Properties.SessionId.columnName + "=?" ;
		
		Cursor result = db.rawQuery(sql, new String[] { String.valueOf(sessionId) });
		
		int count = 0;
		if(result.moveToFirst()){
			count = result.getInt(0);
		}
		result.close();
		return count;
	}
	
	
	/**
	 * Sets _num to 0 for the type and session. There is no try/catch, so an SQLException reaches
	 * the caller.
	 */
	public void resetBaseMessageUnreadCount(int type,String sessionId){
		String sql = "update BASE_MESSAGE set "
				+ BaseMessageDao.Properties._num.columnName + "=0" + " where "
                + BaseMessageDao.Properties.TransferType.columnName + "=" + type + " and "
                + BaseMessageDao.Properties.SessionId.columnName + "=?" ;
		db.execSQL(sql, new Object[] { String.valueOf(sessionId) });
	}
	
	/**
	 * Reads _num from the first row of the transfer type only. Other rows of the same type are not
	 * added in.
	 */
	public int queryBaseMessageUnreadCount(int type){
		String sql = "select " + BaseMessageDao.Properties._num.columnName + " from BASE_MESSAGE where "
				+ BaseMessageDao.Properties.TransferType.columnName + "=" + type ;
		
		Cursor result = db.rawQuery(sql, null);
		
		int count = 0;
		if(result.moveToFirst()){
			count = result.getInt(0);
		}
		result.close();
		return count;
	}
	
	/**
	 * Total unread over every row except the four keys that queryDiscoryUnread covers; 0 stays
	 * when the cursor is empty.
	 */
	public int queryBaseMessageAllUnreadCount(){
		String sql = "select sum(" + BaseMessageDao.Properties._num.columnName + ") from BASE_MESSAGE where "
				+ BaseMessageDao.Properties._unique.columnName +" not in ('11_','8_','9_','14_')";				
		Cursor result = db.rawQuery(sql, null);
		
		int count = 0;
		if(result.moveToFirst()){
			count = result.getInt(0);
		}
		result.close();
		return count;
	}
	
	/**
	 * Zeroes _num for every row of the transfer type; SQL errors propagate.
	 */
	public void resetBaseMessageUnreadCount(int type){
		String sql = "update BASE_MESSAGE set "
				+ BaseMessageDao.Properties._num.columnName + "=0" + " where "
                + BaseMessageDao.Properties.TransferType.columnName + "=" + type ;
		db.execSQL(sql);
	}
	
	/**
	 * One page of alerts, newest _time first; the total is the full table count.
	 */
	public ResultListEntity<GuahaoAlert> queryGuahaoAlertList(int currentPageNum,int pageSize){
		QueryBuilder<GuahaoAlert> buider = guahaoAlertDao.queryBuilder();
		buider.orderDesc(GuahaoAlertDao.Properties._time);
		buider.limit(pageSize);
		buider.offset((currentPageNum - 1) * pageSize);
		List<GuahaoAlert> alerts = buider.build().list();
		PageUtil<GuahaoAlert> page = new PageUtil<GuahaoAlert>();
		return page.getResultListEntity(pageSize, currentPageNum, guahaoAlertDao.count(), alerts);
	}
	
	/**
	 * alertId is written into the SQL as a number, while context and time are bound in the same
	 * order as the column list. Columns not named keep their defaults.
	 */
	public void insertGuahaoBase(int alertId,String time,String context){
		String sql = "insert into GUAHAO_ALERT ("
				+ GuahaoAlertDao.Properties._alertId.columnName + ","
				+ GuahaoAlertDao.Properties._context.columnName + ","
				+ GuahaoAlertDao.Properties._time.columnName
				+ ") values (" + alertId + ",?,?)";
		db.execSQL(sql, new Object[] { context, time });
	}
	
	/**
	 * Upsert by the alert's key.
	 */
	public void replaceGuahaoAlert(GuahaoAlert alert){
		guahaoAlertDao.insertOrReplace(alert);
	}
	
	/**
	 * Removes every row; "where 1=1" matches all of them.
	 */
	public void deleteGuahaoAlert(){
		String sql = "delete from GUAHAO_ALERT where 1=1";
		db.execSQL(sql);
	}
	
	/**
	 * A null cond skips the filter. The total passed to PageUtil is always the full table count,
	 * even when cond narrows the page.
	 */
	public ResultListEntity<ConsultAlert> queryConsultAlertList(int currentPageNum,int pageSize,WhereCondition cond){
		QueryBuilder<ConsultAlert> buider = consultAlertDao.queryBuilder();
		if(cond != null){
			buider.where(cond);
		}
		buider.orderDesc(ConsultAlertDao.Properties._time);
		buider.limit(pageSize);
		buider.offset((currentPageNum - 1) * pageSize);
		List<ConsultAlert> alerts = buider.build().list();
		PageUtil<ConsultAlert> page = new PageUtil<ConsultAlert>();
		return page.getResultListEntity(pageSize, currentPageNum, consultAlertDao.count(), alerts);
	}
	
	/**
	 * Same insert pattern as insertGuahaoBase, on CONSULT_ALERT.
	 */
	public void insertConsultBase(int alertId,String time,String context){
		String sql = "insert into CONSULT_ALERT ("
				+ ConsultAlertDao.Properties._alertId.columnName + ","
				+ ConsultAlertDao.Properties._context.columnName + ","
				+ ConsultAlertDao.Properties._time.columnName
				+ ") values (" + alertId + ",?,?)";
		db.execSQL(sql, new Object[] { context, time });
	}
	
	/**
	 * Upsert by key.
	 */
	public void replaceConsultAlert(ConsultAlert alert){
		consultAlertDao.insertOrReplace(alert);
	}
	
	/**
	 * Clears the whole table.
	 */
	public void deleteConsultAlert(){
		String sql = "delete from CONSULT_ALERT where 1=1";
		db.execSQL(sql);
	}
	
	/**
	 * Newest-first page of case alerts; the total is the table count.
	 */
	public ResultListEntity<CaseAlert> queryCaseAlertList(int currentPageNum,int pageSize){
		QueryBuilder<CaseAlert> buider = caseAlertDao.queryBuilder();
		buider.orderDesc(CaseAlertDao.Properties._time);
		buider.limit(pageSize);
		buider.offset((currentPageNum - 1) * pageSize);
		List<CaseAlert> alerts = buider.build().list();
		PageUtil<CaseAlert> page = new PageUtil<CaseAlert>();
		return page.getResultListEntity(pageSize, currentPageNum, caseAlertDao.count(), alerts);
	}
	
	/**
	 * Numeric alertId is inlined; context and time are bound as parameters.
	 */
	public void insertCaseBase(int alertId,String time,String context){
		String sql = "insert into CASE_ALERT ("
				+ CaseAlertDao.Properties._alertId.columnName + ","
				+ CaseAlertDao.Properties._context.columnName + ","
				+ CaseAlertDao.Properties._time.columnName
				+ ") values (" + alertId + ",?,?)";
		db.execSQL(sql, new Object[] { context, time });
	}
	
	/**
	 * Upsert by key.
	 */
	public void replaceCaseAlert(CaseAlert alert){
		caseAlertDao.insertOrReplace(alert);
	}
	
	/**
	 * Clears the whole table.
	 */
	public void deleteCaseAlert(){
		String sql = "delete from CASE_ALERT where 1=1";
		db.execSQL(sql);
	}
	
	/**
	 * Deletes every row of the session with the given transfer type.
	 */
	public void deleteBaseMessage(int type,String sessionId){
		String sql ="delete from BASE_MESSAGE where "
                + BaseMessageDao.Properties.SessionId.columnName + "=? and "
                + BaseMessageDao.Properties.TransferType.columnName + "=" + type;
		db.execSQL(sql, new Object[] { String.valueOf(sessionId) });
	}
	
	/**
	 * Overwrites Context with sendStr for the session's transfer type 17 rows. A null sendStr is
	 * bound as the text "null".
	 */
	public void updataConsultBaseMessage(String sendStr,String sessionId){
		String sql = "update BASE_MESSAGE set "
               + BaseMessageDao.Properties.Context.columnName + "= ? where "
               + BaseMessageDao.Properties.SessionId.columnName + "=? and "
               + BaseMessageDao.Properties.TransferType.columnName + "=17";
				db.execSQL(sql, new Object[] { String.valueOf(sendStr), String.valueOf(sessionId) });
	}
	
	/**
	 * Copies the consult message into an AfterConsultAlert and stamps _unique with the session id
	 * before the upsert. The returned value is the DAO's insertOrReplace result.
	 */
	public long insertOrUpdateConsultMessageAlert(ConsultMessage consultMessage) {
		AfterConsultAlert alert = transConsultMessageToAlert(consultMessage);
		alert.set_unique(consultMessage.get_sessionId());
		return afterConsultAlertDao.insertOrReplace(alert);
	}
	
	/**
	 * Field-by-field copy of 13 fields, the mirror of transConsultMessageToAlert. _unique is not
	 * carried over.
	 */
	public static ConsultMessage transAlertToConsultMessage(AfterConsultAlert alert){
		ConsultMessage ret = new ConsultMessage();
		ret.set_content(alert.get_content());
		ret.set_date(alert.get_date());
		ret.set_doctorId(alert.get_doctorId());
		ret.set_expColumn(alert.get_expColumn());
		ret.set_expColumn2(alert.get_expColumn2());
		ret.set_expertId(alert.get_expertId());
		ret.set_httpDate(alert.get_httpDate());
		ret.set_patientId(alert.get_patientId());
		ret.set_photo(alert.get_photo());
		ret.set_sessionId(alert.get_sessionId());
		ret.set_state(alert.get_state());
		ret.set_type(alert.get_type());
		ret.set_userName(alert.get_userName());
		return ret;
	}
	
	/**
	 * One page of after-consult alerts, newest _date first; the total is the table count.
	 */
	public ResultListEntity<AfterConsultAlert> queryAfterConsultAlertList(int currentPageNum,int pageSize){
		QueryBuilder<AfterConsultAlert> buider = afterConsultAlertDao.queryBuilder();
		buider.orderDesc(AfterConsultAlertDao.Properties._date);
		buider.limit(pageSize);
		buider.offset((currentPageNum - 1) * pageSize);
		List<AfterConsultAlert> alerts = buider.build().list();
		PageUtil<AfterConsultAlert> page = new PageUtil<AfterConsultAlert>();
		return page.getResultListEntity(pageSize, currentPageNum, afterConsultAlertDao.count(), alerts);
	}
	
	/**
	 * Copies the same 13 fields as transAlertToConsultMessage; the caller sets _unique afterwards.
	 */
	private static AfterConsultAlert transConsultMessageToAlert(ConsultMessage consultMessage){
		AfterConsultAlert alert = new AfterConsultAlert();
		alert.set_content(consultMessage.get_content());
		alert.set_date(consultMessage.get_date());
		alert.set_doctorId(consultMessage.get_doctorId());
		alert.set_expColumn(consultMessage.get_expColumn());
		alert.set_expColumn2(consultMessage.get_expColumn2());
		alert.set_expertId(consultMessage.get_expertId());
		alert.set_httpDate(consultMessage.get_httpDate());
		alert.set_patientId(consultMessage.get_patientId());
		alert.set_photo(consultMessage.get_photo());
		alert.set_sessionId(consultMessage.get_sessionId());
		alert.set_state(consultMessage.get_state());
		alert.set_type(consultMessage.get_type());
		alert.set_userName(consultMessage.get_userName());
		return alert;
	}
	
	/*
	 * 未找到记录时返回 2
	 */
	public int QueryOrderState(String orderId,String type){
		int state = 2;
		String sql = "select " + PayStatusDao.Properties._orderStatue.columnName + " from PAY_STATUS where "
				+ PayStatusDao.Properties._orderId.columnName + "=? and "
                + PayStatusDao.Properties._orderType.columnName  + "=?";
		// Both values are bound as text; only the first matching row's status is read.
		Cursor result = db.rawQuery(sql, new String[] { String.valueOf(orderId), String.valueOf(type) });
		
		if(result.moveToFirst()){
			state = result.getInt(0);
		}
		result.close();
		Log.d(TAG, "QueryOrderState"+orderId+type+state);
		return state;
	}
	
	/**
	 * Logs the three fields, then upserts, so a repeated key overwrites the stored status.
	 */
	public void insertOrderState(PayStatus paystate){
		Log.d(TAG, "insertOrderState"+paystate.get_orderId()+paystate.get_orderType()+paystate.get_orderStatue());
		payStatusDao.insertOrReplace(paystate);
	}
	
	/**
	 * Convenience overload that builds the PayStatus and delegates to the entity version, so
	 * logging and upsert stay in one place.
	 */
	public void insertOrderState(String orderId,String type,int status){
		PayStatus paystate = new PayStatus();
		paystate.set_orderId(orderId);
		paystate.set_orderType(type);
		paystate.set_orderStatue(status);
		insertOrderState(paystate);
	}
	
	/**
	 * Upsert by the message's key.
	 */
	public void insertWeiYiMessage(WeiYiMessage message){
		weiYiMessageDao.insertOrReplace(message);
	}
	
	/**
	 * One page, newest _time first. For example, pageNo 2 with pageSize 20 skips 20 rows, and the
	 * total is the table count.
	 */
	public ResultListEntity<WeiYiMessage> querytWeiYiMessage(int pageNo,int pageSize){
		QueryBuilder<WeiYiMessage> qb = weiYiMessageDao.queryBuilder();
		qb.orderDesc(WeiYiMessageDao.Properties._time);
		qb.limit(pageSize); 
		qb.offset((pageNo - 1) * pageSize); 
		List<WeiYiMessage> messages = qb.build().list();
		PageUtil<WeiYiMessage> page = new PageUtil<WeiYiMessage>();
		return page.getResultListEntity(pageSize, pageNo, weiYiMessageDao.count(), messages);
	}
}
