package com.talvetor.guahao.push.entity;

import java.io.Serializable;

/**
 * The other party of a chat: passed to ChatActivity as the "friendMessage" extra. username is
 * the chat user name, entry the peer id messages are sent to, sessionId the stored conversation.
 */
public class FriendMessage implements Serializable {

	private static final long serialVersionUID = -6250213845937216620L;

	private String username;
	private String entry;
	private String sessionId;

	public String getUsername() {
		return username;
	}

	public String getEntry() {
		return entry;
	}

	public String getSessionId() {
		return sessionId;
	}
}
