/*
 * Reads fields back out of the Base64 JSON that AbsInstantMessage stores as a message's argument.
 * Each getter decodes through toJsonFromArgument and returns the field. On a null argument or a
 * JSONException it prints the stack trace and falls back to null, 0 or a fixed text. Most getters
 * use opt accessors, but getNotificationContentFromApplyNotify uses getString, so a missing
 * message also falls back.
 */
package com.talvetor.push.message;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtils {
    /**
     * Null in gives null out; otherwise the text is Base64-decoded, made into a string with the
     * default charset and parsed, throwing JSONException if it is not a JSON object.
     */
    public static JSONObject toJsonFromArgument(String argument) throws JSONException {
        if (argument == null) {
            return null;
        }
        return new JSONObject(new String(Base64.decode(argument, Base64.DEFAULT)));
    }

    public static String getOrderIdFromNotify(String argument) {
        try {
            JSONObject json = toJsonFromArgument(argument);
            if (json != null) {
                // optString gives "" for a missing orderNo, so a decodable argument without the
                // key returns "" rather than null.
                return json.optString("orderNo");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String getUrlFromDoctorLectureNotify(
			String argument) {
        try {
            JSONObject json = toJsonFromArgument(argument);
            if (json != null) {
                return json.optString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
	}

    
    public static String getConsultIdNotify(String argument) {
    	 try {
             JSONObject json = toJsonFromArgument(argument);
             if (json != null) {
                 return json.optString("consultId");
             }
         } catch (JSONException e) {
             e.printStackTrace();
         }
         return null;
	}

	/**
	 * Fields decoded from a dossier notice context; action comes from the context's type key.
	 */
	public static class DossierNotify {
        public int action;
        public String dossierId;
        public String patientId;
    }

    public static DossierNotify getDossierFromDossierNotify(String argument) {
        try {
            JSONObject json = toJsonFromArgument(argument);
            if (json != null) {
                DossierNotify dn = new DossierNotify();
                // Missing keys give 0 for action and "" for the ids.
                dn.action = json.optInt("type");
                dn.dossierId = json.optString("dossierId");
                dn.patientId = json.optString("patientId");
                return dn;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
    
    
    public static int getTypeFromFollowNotify(String argument) {    	
        try {
            JSONObject json = toJsonFromArgument(argument);
            if (json != null) {
                return json.optInt("type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optInt also returns 0 for a missing type, so callers cannot tell an absent argument from
        // type 0.
        return 0;
    }

    public static String getNotificationContentFromApplyNotify(String argument) {
        try {
            JSONObject json = toJsonFromArgument(argument);
            if (json != null) {
                // getString throws on a missing message, which leads to the fixed fallback text
                // below.
                return json.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return "加号通知";
    }
}
