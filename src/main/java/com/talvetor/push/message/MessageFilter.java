/*
 * Decides whether a stored push message is active by asking a list of Filter objects in order and
 * stopping at the first that returns true. The constructor registers only CaseFilter, which looks
 * at the transfer type set by AbsInstantMessage.getDaoMessage.
 */
package com.talvetor.push.message;

import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;

import java.util.ArrayList;
import java.util.List;

public class MessageFilter implements PushMessageListenerInterface {
    private class CaseFilter implements Filter {

        @Override
        public boolean isFilterMessage(BaseMessage message) {
            // Dossier notices are active only when the decoded context's type is 1; a context that
            // cannot be decoded leaves the result false.
            boolean bActive = false;
            switch (message.getTransferType()) {
            case Constant.MESSAGE_CASE_NOTIFY:
                MessageUtils.DossierNotify dn = MessageUtils.getDossierFromDossierNotify(message.get_expColumn2());
                if (dn != null) {
                    if (dn.action == 1)
                        bActive = true;
                    else
                        bActive = false;
                }
                break;
            // Both video consult transfer types, including the raw 10001, are always active; any
            // type not listed is not.
            case Constant.MESSAGE_VIDEO_CONSULT_NOTIFY:
                bActive = true;
                break;
            case 10001:
                bActive = true;
                break;
            }
            return bActive;
        }
    }

    public static interface Filter {
        public boolean isFilterMessage(BaseMessage message);
    }

    private final List<Filter> mFilterMessage;

    public MessageFilter() {
        mFilterMessage = new ArrayList<Filter>();
        mFilterMessage.add(new CaseFilter());
    }

    @Override
    public boolean doHandlerMessage(BaseMessage message) {
        boolean ret = false;
        for (Filter filter : mFilterMessage) {
            ret = filter.isFilterMessage(message);
            if (ret) {
                break;
            }
        }
        return ret;
    }

}
