/*
 * Generic result page with its page number, page size, total count and items; pageCount starts at
 * 10.
 */
package com.talvetor.guahao.push.entity;

import java.util.List;

public class MessageListEntity<T>{
	public int currentPageNum;
	
	public int pageSize; 
	
	public int pageCount = 10;
	
	public long totleCount;
	
	public List<T> items;
}
