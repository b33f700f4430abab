/*
 * Maps an exception to a short Chinese message for display, checking the types in order and taking
 * the first match. OperationFailedException passes its own message through; JSON, I/O,
 * client-protocol and java.text.ParseException failures get fixed texts; anything else gets an
 * unknown-error prefix plus getMessage(), which may be null.
 */
package com.talvetor.guahao.util;

import com.talvetor.guahao.server.exception.OperationFailedException;

import java.io.IOException;
import java.text.ParseException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ExceptionUtils {

    public static String formatExceptionMessage(Exception exception) {
        if (exception instanceof OperationFailedException) {
            return exception.getMessage();
        } else if (exception instanceof JSONException) {
            return "服务器数据解析失败";
        } else if (exception instanceof IOException) {
            return "网络读取超时";
        } else if (exception instanceof ClientProtocolException) {
            return "网络连接错误";
        } else if (exception instanceof ParseException) {
            return "日期格式出错";
        } else {
            return "未知错误:"+ exception.getMessage();
        }
    }
}
