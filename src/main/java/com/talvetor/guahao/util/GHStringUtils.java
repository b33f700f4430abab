/*
 * Holds a bounds-checked substring helper that logs a warning and returns the input unchanged
 * instead of throwing.
 */
package com.talvetor.guahao.util;

import android.util.Log;

public class GHStringUtils {
	
	
	/*
	 * 截取字符串
	 * str--所要截取的字符串
	 * start--截取的位置  从0计数 
	 * end--截取结束的位置
	 * 截取之后，str发生了变化，start>=0,end<=str.length
	 */
	public static String subString(String str,int start,int end){
		// end equal to start counts as invalid, so ("abc", 1, 1) returns "abc", not "".
		if(end > start){
			if(start <0){
				Log.w(GHStringUtils.class.getSimpleName(), "截取字符串函数subString传入的截取位置start小于0");
			}else if(str.length() <end){
				Log.w(GHStringUtils.class.getSimpleName(), "截取字符串函数subString传入的截取位置end超出str的长度");
			}else{
				return str.substring(start, end);
			}
		}else{
			Log.w(GHStringUtils.class.getSimpleName(), "截取字符串函数subString传入的截取位置start大于end");
		}
		return str;
	}

}
