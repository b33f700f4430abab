/*
 * Creates a new AbsInstantMessage for each XMPP message and returns its parse result, which is
 * null for unrecognized modules.
 */
package com.talvetor.push.message;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;

public class MessageBuilder {
    public MessageBuilder() {

    }

    public InstantMessage parseMessage(Message msg) throws JSONException {
        return new AbsInstantMessage().parse(msg);
    }
}
