/*
 * Subscribes the logged-in user to the pubsub leaf node broadcast_node_all on the pubsub host of
 * the connection's domain and rebroadcasts each published payload inside the app. AsyncXmppServer
 * builds it after login and calls subscribe once per session. From then on Smack calls the item
 * listener, which hands each payload's XML to onBroadCast for parsing, optional attachment
 * download and the broadcast.
 */
package com.talvetor.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.trace.LogUtils;
import com.talvetor.push.message.AbsInstantMessage;
import com.talvetor.push.message.InstantMessage;
import com.talvetor.push.util.FileDownloader;

import java.io.File;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.pubsub.FormType;
import org.jivesoftware.smackx.pubsub.ItemPublishEvent;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.jivesoftware.smackx.pubsub.SubscribeForm;
import org.jivesoftware.smackx.pubsub.listener.ItemEventListener;
import org.json.JSONException;

public class SubscribePubSubService {

    private static final String TAG = "IXmppServer";

    public static final String NODE_GUAHAO = "broadcast_node_all";

    private final XMPPConnection mXmppConnection;

    private final SubscribeForm mSubscribeForm;

    private final PubSubManager mPubSubManager;

    private Context context;

    private Intent intent;

    public SubscribePubSubService(XMPPConnection conn, Context context, Intent intent) {
        mXmppConnection = conn;
        // The pubsub address is derived from the server domain, so service example.org gives
        // pubsub.example.org.
        String pubSubAddress = "pubsub." + conn.getServiceName();
        mPubSubManager = new PubSubManager(mXmppConnection, pubSubAddress);

        // Submitted subscription options: notifications delivered, digests on at frequency 5000,
        // and payload bodies included.
        SubscribeForm subscriptionForm = new SubscribeForm(FormType.submit);
        subscriptionForm.setDeliverOn(true);
        subscriptionForm.setDigestFrequency(5000);
        subscriptionForm.setDigestOn(true);
        subscriptionForm.setIncludeBody(true);
        mSubscribeForm = subscriptionForm;

        this.intent = intent;
        this.context = context;
    }

    public void subscribe() throws XMPPException {
        Log.d(TAG, "subscribe");
        // getNode queries the server, so a missing node throws XMPPException, and the cast needs
        // the node to be a leaf.
        LeafNode node = (LeafNode) mPubSubManager.getNode(NODE_GUAHAO);
        ItemEventListener<PayloadItem<SimplePayload>> listener = new ItemEventListener<PayloadItem<SimplePayload>>() {

            @Override
            public void handlePublishedItems(
                    ItemPublishEvent<PayloadItem<SimplePayload>> items) {
                for (PayloadItem<SimplePayload> item : items.getItems()) {
                    // Items without a payload have nothing to parse and are skipped.
                    if (item.getPayload() != null) {
                        onBroadCast(item.getPayload().toXML());
                    }
                }

            }

        };
        // The listener is attached before subscribing so items delivered right after the
        // subscription are not missed.
        node.addItemEventListener(listener);
        String jid = mXmppConnection.getUser();
        // Unsubscribing first keeps the user from piling up duplicate subscriptions each time the
        // connection is rebuilt; a user not yet subscribed gets an error, which is ignored.
        try {
            node.unsubscribe(jid);
        } catch (XMPPException e) {
        }
        node.subscribe(jid);

    }

    /**
     * Parses the payload text, then downloads any attachment and broadcasts the result. Only
     * JSONException is caught here; other exceptions reach the Smack listener caller. A null parse
     * result is logged and nothing is sent.
     */
    public void onBroadCast(String jsonString) {
        Log.d(TAG, "body=" + jsonString);
        try {
            InstantMessage im = new AbsInstantMessage().parse(jsonString);
            if (im == null) {
                LogUtils.e(
                        SubscribePubSubService.class.getSimpleName(),
                        "接受到的推送日志有误。jsonString：" + jsonString);
            } else {
                BaseMessage msg = im.getDaoMessage();
                if (im.hasAttachment()) {
                    File file = FileDownloader.getFile(im.getAttachmentUrl(),
                            im.getFormatType());
                    if (file != null && file.exists()) {
                        msg.setContext(file.getAbsolutePath());
                    }
                }
                intent.putExtra("pushMessage", msg);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
