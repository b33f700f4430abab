/*
 * Callback through which a home screen sets or clears its tab mark.
 */
package com.talvetor.guahao;

public interface IHomeTageType {
	public void setTageType(boolean isTageType);
}
