/*
 * Message subclass whose context string holds image entries joined by "|"; getImages escapes the
 * pipe for the regex split and returns a fixed-size list.
 */
package com.talvetor.guahao.push.entity;

import com.talvetor.guahao.dao.BaseMessage;

import java.util.Arrays;
import java.util.List;

public class ChatMessage extends BaseMessage {

	private static final long serialVersionUID = -2747590867685440088L;

	public List<String> getImages() {
		String[] imgArray = super.getContext().split("\\|");
		return Arrays.asList(imgArray);
	}
}
