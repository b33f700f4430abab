package com.talvetor.tipstatistic;

import com.talvetor.tipstatistic.inter.IEvent;

/**
 * 类EventFactory.java的实现描述：事件日志工厂类
 */
public class EventFactory {
	
	/**
	 * 生成事件日志基类对象
	 * @param type 事件类型
	 * @param from 来源页
	 * @param to 目标页
	 * @return
	 */
	public static IEvent createEvent(TypeEnum type, String userId, String loginId, Object from, Object to) {
		// With no case in the switch, callers always receive null.
		IEvent event = null;
		switch(type) {		
		}
		return event;
	}
	
}
