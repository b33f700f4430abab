/*
 * Builds a fixed mock HospitalAppraiseResult with summary scores, paging totals and twenty
 * identical appraisals. It then blocks the calling thread for about one second before returning
 * the result.
 */
package com.talvetor.guahao.hospital;

import com.talvetor.guahao.server.entity.HospitalAppraise;
import com.talvetor.guahao.server.entity.HospitalAppraiseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来生产模拟数据的类，此处用来生产模拟的评价信息
 */
public class DataFactory {

	public static HospitalAppraiseResult getResult() {
		HospitalAppraiseResult result = new HospitalAppraiseResult();
		result.setAttitude(88);
		result.setEffect(95);
		// The paging numbers agree with each other: 40 records at 20 per page give 2 pages.
		result.setPageCount(2);
		result.setPageSize(20);
		result.setRecordCount(40);
		result.setPatientNum("78");

		List<HospitalAppraise> appraises = new ArrayList<HospitalAppraise>();
		for (int i = 0; i < 20; i++) {
			HospitalAppraise appraise = new HospitalAppraise();
			appraise.setDisease("肺炎");
			appraise.setPatient("张＊＊");
			appraise.setAttitude("很满意");
			appraise.setWaitTime("还算快");
			appraise.setDescription("医生态度非常好。继续吃药，等一个月后再看结果。帮排除了在同济医院拍片查出的肺结节，王教授先看片子说是旧病灶，再看出具的检验报告也说是旧病灶。双重验证，放心多了。");
			appraise.setTime("2014-07-09");
			appraise.setAfterTime("1");
			// Even indexes carry a follow-up, so 10 of the 20 entries (0, 2, ..., 18) show the
			// added description.
			appraise.setHasAdd(i % 2 == 0);
			appraise.setAddDescription("过了几天之后发现疗效真的变好，太感谢这个医生了");
			appraise.setAddTime("2014-07-09");
			appraise.setAddAfterTime("3");

			appraises.add(appraise);
		}
		result.setResultList(appraises);

		try {
			new Thread();
			// Sleeps on whatever thread calls getResult. If the sleep is interrupted, the stack
			// trace is printed and the result is still returned.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}

}
