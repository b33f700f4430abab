/*
 * Gives ConsultMessageDao's greenDAO Property descriptors shorter names for building queries. Each
 * constant refers to the DAO's own Property.
 */
package com.talvetor.guahao.server.entity;

import com.talvetor.guahao.dao.ConsultMessageDao;

import de.greenrobot.dao.Property;

public class ConsultMessageField {

  public static final Property Id = ConsultMessageDao.Properties.Id;
  public static final Property content = ConsultMessageDao.Properties._content;
  public static final Property doctorId = ConsultMessageDao.Properties._doctorId;
  public static final Property patientId = ConsultMessageDao.Properties._patientId;
  public static final Property photo = ConsultMessageDao.Properties._photo;
  public static final Property sessionId = ConsultMessageDao.Properties._sessionId;
  public static final Property type = ConsultMessageDao.Properties._type;
  public static final Property userName = ConsultMessageDao.Properties._userName;
  public static final Property state = ConsultMessageDao.Properties._state;
  public static final Property expColumn = ConsultMessageDao.Properties._expColumn;
  /**
   * httpDate and date are distinct properties, so sorting or filtering by one does not order by
   * the other.
   */
  public static final Property httpDate = ConsultMessageDao.Properties._httpDate;
  public static final Property date = ConsultMessageDao.Properties._date;

}
