/*
 * Callback contract for code that must react when a logout is announced.
 */
package com.talvetor.guahao.push.receiver;

public interface LogoutListenerInterface {
	void notifyLogout();
}
