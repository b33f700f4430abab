/*
 * Builds, for one open SQLiteDatabase, a greenDAO session holding twelve DAOs, one per entity
 * table, and exposes them through getters. The constructor clones each DAO's shared DaoConfig from
 * the supplied map and gives the clone its own identity scope of the requested type. It then
 * builds each DAO on its clone with this session and registers it against its entity class, so the
 * inherited generic session methods can route an entity to its DAO. clear() empties all twelve
 * identity scopes, and the getters hand out the same DAO instances for the session's whole life.
 */
package com.talvetor.guahao.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO's configuration. They are kept as fields, not just passed to
     * the DAOs, so that clear() can reach the identity scope each one owns.
     */
    private final DaoConfig baseMessageDaoConfig;
    private final DaoConfig consultMessageDaoConfig;
    private final DaoConfig consultHistoryMessageDaoConfig;
    private final DaoConfig doctorDynamicDaoConfig;
    private final DaoConfig expertInfoDaoConfig;
    private final DaoConfig beforeConsultHistoryMessageDaoConfig;

    private final DaoConfig guahaoAlertDaoConfig;
    private final DaoConfig caseAlertDaoConfig;
    private final DaoConfig consultAlertDaoConfig;
    private final DaoConfig afterConsultAlertDaoConfig;
    private final DaoConfig payStatusDaoConfig;
    private final DaoConfig weiYiMessageDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and never replaced. Every caller of a
     * getter on this session therefore shares the same instance and its identity scope.
     */
    private final BaseMessageDao baseMessageDao;
    private final ConsultMessageDao consultMessageDao;
    private final ConsultHistoryMessageDao consultHistoryMessageDao;
    private final DoctorDynamicDao doctorDynamicDao;
    private final ExpertInfoDao expertInfoDao;
    private final BeforeConsultHistoryMessageDao beforeConsultHistoryMessageDao;
    
    private final GuahaoAlertDao guahaoAlertDao;
    private final CaseAlertDao caseAlertDao;
    private final ConsultAlertDao consultAlertDao;
    private final AfterConsultAlertDao afterConsultAlertDao;
    private final PayStatusDao payStatusDao;
    private final WeiYiMessageDao weiYiMessageDao;

    /**
     * The map must hold an entry for each of the twelve DAO classes. A missing key makes get
     * return null, and the chained clone then throws NullPointerException, leaving the session
     * unbuilt. The type argument decides what kind of identity scope every cloned config receives.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning first means initIdentityScope attaches a scope to this session's copy only. The
        // DaoConfig in the caller's map is left unchanged, so sessions built from the same map do
        // not share cached entities.
        baseMessageDaoConfig = daoConfigMap.get(BaseMessageDao.class).clone();
        baseMessageDaoConfig.initIdentityScope(type);

        consultMessageDaoConfig = daoConfigMap.get(ConsultMessageDao.class)
                .clone();
        consultMessageDaoConfig.initIdentityScope(type);

        consultHistoryMessageDaoConfig = daoConfigMap.get(
                ConsultHistoryMessageDao.class).clone();
        consultHistoryMessageDaoConfig.initIdentityScope(type);

        doctorDynamicDaoConfig = daoConfigMap.get(DoctorDynamicDao.class)
                .clone();
        doctorDynamicDaoConfig.initIdentityScope(type);

        expertInfoDaoConfig = daoConfigMap.get(ExpertInfoDao.class).clone();
        expertInfoDaoConfig.initIdentityScope(type);

        beforeConsultHistoryMessageDaoConfig = daoConfigMap.get(
                BeforeConsultHistoryMessageDao.class).clone();
        beforeConsultHistoryMessageDaoConfig.initIdentityScope(type);

        guahaoAlertDaoConfig = daoConfigMap.get(GuahaoAlertDao.class).clone();
        guahaoAlertDaoConfig.initIdentityScope(type);

        caseAlertDaoConfig = daoConfigMap.get(CaseAlertDao.class).clone();
        caseAlertDaoConfig.initIdentityScope(type);
        
        consultAlertDaoConfig = daoConfigMap.get(ConsultAlertDao.class).clone();
        consultAlertDaoConfig.initIdentityScope(type);
        
        afterConsultAlertDaoConfig = daoConfigMap.get(AfterConsultAlertDao.class).clone();
        afterConsultAlertDaoConfig.initIdentityScope(type);
        
        payStatusDaoConfig = daoConfigMap.get(PayStatusDao.class).clone();
        payStatusDaoConfig.initIdentityScope(type);
        
        weiYiMessageDaoConfig = daoConfigMap.get(WeiYiMessageDao.class).clone();
        weiYiMessageDaoConfig.initIdentityScope(type);
        
        // The DAOs are built only after every config has its identity scope, since each DAO is
        // handed its config here. Passing this links each DAO back to the session.
        baseMessageDao = new BaseMessageDao(baseMessageDaoConfig, this);
        consultMessageDao = new ConsultMessageDao(consultMessageDaoConfig,
                this);
        consultHistoryMessageDao = new ConsultHistoryMessageDao(
                consultHistoryMessageDaoConfig, this);
        doctorDynamicDao = new DoctorDynamicDao(doctorDynamicDaoConfig, this);
        expertInfoDao = new ExpertInfoDao(expertInfoDaoConfig, this);
        beforeConsultHistoryMessageDao = new BeforeConsultHistoryMessageDao(
                beforeConsultHistoryMessageDaoConfig, this);

        guahaoAlertDao = new GuahaoAlertDao(guahaoAlertDaoConfig, this);
        caseAlertDao = new CaseAlertDao(caseAlertDaoConfig, this);
        consultAlertDao = new ConsultAlertDao(consultAlertDaoConfig, this);
        afterConsultAlertDao = new AfterConsultAlertDao(afterConsultAlertDaoConfig, this);
        payStatusDao = new PayStatusDao(payStatusDaoConfig, this);
        weiYiMessageDao = new WeiYiMessageDao(weiYiMessageDaoConfig, this);
        
        // Registering maps each entity class to its DAO, so inherited session calls that take only
        // an entity object, such as insert or delete, can find the right DAO. An entity class with
        // no entry here cannot be handled that way.
        registerDao(BaseMessage.class, baseMessageDao);
        registerDao(ConsultMessage.class, consultMessageDao);
        registerDao(ConsultHistoryMessage.class, consultHistoryMessageDao);
        registerDao(DoctorDynamic.class, doctorDynamicDao);
        registerDao(ExpertInfo.class, expertInfoDao);
        registerDao(BeforeConsultHistoryMessage.class,
                beforeConsultHistoryMessageDao);
        registerDao(GuahaoAlert.class, guahaoAlertDao);
        registerDao(CaseAlert.class, caseAlertDao);
        registerDao(ConsultAlert.class, consultAlertDao);
        registerDao(AfterConsultAlert.class, afterConsultAlertDao);
        registerDao(PayStatus.class, payStatusDao);
        registerDao(WeiYiMessage.class, weiYiMessageDao);
    }

    /**
     * Drops every cached entity from the twelve identity scopes. Entity objects already held by
     * callers are untouched, but later loads read rows from the database again instead of
     * returning those cached objects.
     */
    public void clear() {
        baseMessageDaoConfig.getIdentityScope().clear();
        consultMessageDaoConfig.getIdentityScope().clear();
        consultHistoryMessageDaoConfig.getIdentityScope().clear();
        doctorDynamicDaoConfig.getIdentityScope().clear();
        expertInfoDaoConfig.getIdentityScope().clear();
        beforeConsultHistoryMessageDaoConfig.getIdentityScope().clear();
        guahaoAlertDaoConfig.getIdentityScope().clear();
        caseAlertDaoConfig.getIdentityScope().clear();
        consultAlertDaoConfig.getIdentityScope().clear();
        afterConsultAlertDaoConfig.getIdentityScope().clear();
        payStatusDaoConfig.getIdentityScope().clear();
        weiYiMessageDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO created in the constructor; none creates a new one.
     */
    public BaseMessageDao getBaseMessageDao() {
        return baseMessageDao;
    }

    public ConsultMessageDao getConsultMessageDao() {
        return consultMessageDao;
    }

    public ConsultHistoryMessageDao getConsultHistoryMessageDao() {
        return consultHistoryMessageDao;
    }

    public DoctorDynamicDao getDoctorDynamicDao() {
        return doctorDynamicDao;
    }

    public ExpertInfoDao getExpertInfoDao() {
        return expertInfoDao;
    }

    public BeforeConsultHistoryMessageDao getBeforeConsultHistoryMessageDao() {
        return beforeConsultHistoryMessageDao;
    }

    public GuahaoAlertDao getGuahaoAlertDao() {
        return guahaoAlertDao;
    }

    public CaseAlertDao getCaseAlertDao() {
        return caseAlertDao;
    }

    public ConsultAlertDao getConsultAlertDao() {
        return consultAlertDao;
    }
    
    public AfterConsultAlertDao getAfterConsultAlertDao() {
    		return afterConsultAlertDao;
    }
    
    public PayStatusDao getPayStatusDao() {
		return payStatusDao;
	}
    
    public WeiYiMessageDao getWeiYiMessageDao() {
        return weiYiMessageDao;
    }
}
