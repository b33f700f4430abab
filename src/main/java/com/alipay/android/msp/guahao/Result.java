/*
 * Parses the result string returned by the Alipay SDK by plain substring search. Braces are
 * removed first, and then getContent cuts out the text between a start tag and an end tag; the
 * status and the memo are both read this way. The error table supplies a message when the memo is
 * blank.
 */
package com.alipay.android.msp.guahao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Result {

    public static String sResult;

    /**
     * Fallback messages keyed by result status; a status that is not in the table gives null.
     */
    private static final Map<String, String> sError = new HashMap<String, String>();

    static {
        sError.put("9000", "操作成功");
        sError.put("4000", "支付操作失败");
        sError.put("4001", "数据格式不正确");
        sError.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        sError.put("4004", "该用户已解除绑定");
        sError.put("4005", "绑定失败或没有绑定");
        sError.put("4006", "订单支付失败");
        sError.put("4010", "重新绑定账户");
        sError.put("6000", "支付服务正在进行升级操作");
        sError.put("6001", "用户中途取消支付操作");
        sError.put("7001", "网页支付失败");
    }

    public static String getResult(String result) {
        String tResult = getContent(result.replace("{", "").replace("}", ""),
                "memo=", ";result");

        return tResult;
    }

    /**
     * Example: {resultStatus={9000};memo={};result={x}} becomes resultStatus=9000;memo=;result=x,
     * and the text from index 13 up to the ';memo=' at index 17 is 9000.
     */
    public static String getResultStatus(String result) {
        String tStatus = getContent(result.replace("{", "").replace("}", ""),
                "resultStatus=", ";memo=");

        return tStatus;
    }

    public static boolean isResultSuccess(String result) {
        String resultStatus = getResultStatus(result);
        if ("9000".equals(resultStatus)) {
            return true;
        }

        return false;
    }

    public static String getResultMessage(String result) {
        String msg = getResult(result);
        if (msg == null || msg.trim().length() == 0) {
            msg = sError.get(getResultStatus(result));
        }

        return msg;
    }

    public static JSONObject string2JSON(String src, String split) {
        JSONObject json = new JSONObject();
        try {
            // split takes a regular expression. Each piece keeps everything after its first '=' as
            // the value, so a=x=y gives key a and value x=y. A piece with no '=' throws, and the
            // catch returns the object built so far.
            String[] arr = src.split(split);
            for (int i = 0; i < arr.length; i++) {
                String[] arrKey = arr[i].split("=");
                json.put(arrKey[0], arr[i].substring(arrKey[0].length() + 1));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    private static String getContent(String src, String startTag,
                                     String endTag) {
        String content = src;
        // The end tag is searched from the start of the string, not after the start tag. When the
        // cut throws, the whole brace-stripped input is returned; a missing start tag gives -1
        // here, so start becomes the tag length minus one.
        int start = src.indexOf(startTag);
        start += startTag.length();

        try {
            if (endTag != null) {
                int end = src.indexOf(endTag);
                content = src.substring(start, end);
            } else {
                content = src.substring(start);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return content;
        }

        return content;
    }
}
