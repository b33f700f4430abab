/*
 * Groups a flat list of shift tables into one schedule object per department, keyed by department
 * id and kept in the order each department first appears. Both factory methods use
 * findSchedulesByDeptId to reuse an existing group and addShiftTable to insert each shift. The
 * second method first seeds groups from comma-separated id and name lists, so listed departments
 * are present even with no shifts.
 */
package com.talvetor.guahao.doctor;

import com.talvetor.guahao.server.entity.ShiftTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoctorSchedules implements Serializable {
	
	private static final long serialVersionUID = -8345400246979568109L;
	private String hospDeptId;
	private String hospDeptName;
	private String scheduleUpdate;
	private final List<ShiftTable> mShiftTable = new ArrayList<ShiftTable>();
	public DoctorSchedules(String dept,String deptName){
		hospDeptId = dept;
		hospDeptName = deptName;
	}
	
	/**
	 * Each shift goes to the group whose id matches its department id. A new group takes its name
	 * from the first shift seen for that id. An empty input gives an empty list.
	 */
	public static List<DoctorSchedules> fromShiftTable(List<ShiftTable> tables){
		List<DoctorSchedules> ret = new ArrayList<DoctorSchedules>();
		for(ShiftTable t : tables){
			String deptId = t.getHospDeptId();
			String deptName = t.getHospDeptName();
			DoctorSchedules sch = findSchedulesByDeptId(ret, deptId);
			if(sch == null){
				sch = new DoctorSchedules(deptId,deptName);
				ret.add(sch);
			}
			sch.addShiftTable(t);
		}
		return ret;
	}
	
	public static List<DoctorSchedules> fromShiftTabele(List<ShiftTable> tables,String deptIds,String deptNames){
		List<DoctorSchedules> ret = new ArrayList<DoctorSchedules>();
		String[] ids = deptIds.split(",");
		String[] names = deptNames.split(",");
		// CNT is the shorter of the two lists, so unmatched entries are dropped. For example, ids
		// "1, 2,3" with names "A,B" give trimmed groups 1/A and 2/B, and id 3 is ignored.
		int CNT;
		if(ids.length < names.length){
			CNT = ids.length;
		} else {
			CNT = names.length;
		}
		for(int i = 0; i < CNT; i++){
			String deptId = ids[i].trim();
			String deptName = names[i].trim();
			DoctorSchedules sch = findSchedulesByDeptId(ret, deptId);
			if(sch == null){
				DoctorSchedules sch1 = new DoctorSchedules(deptId,deptName);
				ret.add(sch1);
			}
		}
		// Shifts for departments not named in deptIds still get a group, appended after the seeded
		// ones.
		for(ShiftTable t : tables){
			String deptId = t.getHospDeptId();
			String deptName = t.getHospDeptName();
			DoctorSchedules sch = findSchedulesByDeptId(ret, deptId);
			if(sch == null){
				sch = new DoctorSchedules(deptId,deptName);
				ret.add(sch);
			}
			sch.addShiftTable(t);
		}
			
		return ret;
	}
	/**
	 * Linear scan that returns the first group whose id equals deptId, or null if none does.
	 */
	private static DoctorSchedules findSchedulesByDeptId(List<DoctorSchedules> ds, String deptId){
		DoctorSchedules schedules = null;
		for(DoctorSchedules s:ds){
			if(s.getHospDeptId().equals(deptId)){
				schedules = s;
				break;
			}
		}
		return schedules;
	}
	
	public String getHospDeptId() {
		return hospDeptId;
	}
	public void setHospDeptId(String hospDeptId) {
		this.hospDeptId = hospDeptId;
	}
	public String getHospDeptName() {
		return hospDeptName;
	}
	public void setHospDeptName(String hospDeptName) {
		this.hospDeptName = hospDeptName;
	}
	public List<ShiftTable> getmShiftTable() {
		return mShiftTable;
	}
	/**
	 * Inserts before the first entry that is not AVAILABLE. From [A1, N1], adding A2 gives [A1,
	 * A2, N1], and then adding N2 gives [A1, A2, N2, N1]. Available shifts keep their arrival
	 * order, while the others end up newest first.
	 */
	public void addShiftTable(ShiftTable table){
		for(int i=0;i<mShiftTable.size();i++){
			if(mShiftTable.get(i).getStatus()!=ShiftTable.Status.AVAILABLE){
				mShiftTable.add(i, table);
				return;
			}
		}
		mShiftTable.add(table);
	}
	public String getScheduleUpdate() {
		return scheduleUpdate;
	}

	public void setScheduleUpdate(String scheduleUpdate) {
		this.scheduleUpdate = scheduleUpdate;
	}
	
}
