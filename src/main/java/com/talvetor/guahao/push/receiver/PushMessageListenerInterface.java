/*
 * Contract for handling one pushed message and reporting a boolean outcome.
 */
package com.talvetor.guahao.push.receiver;

import com.talvetor.guahao.dao.BaseMessage;

public interface PushMessageListenerInterface {
	boolean doHandlerMessage(BaseMessage message);
}
