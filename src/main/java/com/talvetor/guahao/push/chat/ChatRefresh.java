/*
 * Callback through which a newly arrived message is passed on for display.
 */
package com.talvetor.guahao.push.chat;

import com.talvetor.guahao.dao.BaseMessage;

public interface ChatRefresh {
	void refresh(BaseMessage message);
}
