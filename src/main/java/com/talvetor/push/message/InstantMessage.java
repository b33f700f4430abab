/*
 * Contract for a push message that parses itself from an XMPP Message or a JSON string and
 * converts itself to a BaseMessage; it extends Serializable.
 */
package com.talvetor.push.message;

import com.talvetor.guahao.dao.BaseMessage;

import java.io.Serializable;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;

public interface InstantMessage extends Serializable {
    public InstantMessage parse(Message msg) throws JSONException;

    public InstantMessage parse(String txt) throws JSONException;

    public boolean hasAttachment();

    public String getAttachmentUrl();

    public String getFileName();

    public String getFormatType();

    public BaseMessage getDaoMessage();
}
