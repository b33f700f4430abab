/*
 * Serializable holder for whether an item is open, which starts false, and whether it has been
 * read, plus an optional IClickListener callback; the getters and setters only store and return
 * these values.
 */
package com.talvetor.guahao.push.chat;

import java.io.Serializable;

public class OpenableEntity implements Serializable{
	private static final long serialVersionUID = -8751410607314354001L;

	public interface IClickListener{
		void clicked();
	}
	
	private boolean isOpen = false;
	private boolean isRead;
	private IClickListener listener;
	
	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public IClickListener getListener() {
		return listener;
	}

	public void setListener(IClickListener listener) {
		this.listener = listener;
	}

	public boolean isRead() {
		return isRead;
	}
	
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}
