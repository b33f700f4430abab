package com.talvetor.guahao.push;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.NodeExtension;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubElementType;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.jivesoftware.smackx.pubsub.Subscription;
import org.jivesoftware.smackx.pubsub.SubscriptionsExtension;
import org.jivesoftware.smackx.pubsub.packet.PubSub;
import org.jivesoftware.smackx.pubsub.packet.PubSubNamespace;
import org.jivesoftware.smackx.pubsub.provider.SubscriptionProvider;
import org.jivesoftware.smackx.pubsub.provider.SubscriptionsProvider;

/**
 * The push server's side in tests: the "pusher" account that xmpp/start.sh makes on the running
 * prosody sends chat pushes to a user and publishes broadcasts to the node the app subscribes to.
 */
final class PushServer {
    static final String HOST = "im.push.example";
    static final String NODE = "broadcast_node_all";
    private static final String OWNER = "http://jabber.org/protocol/pubsub#owner";

    private final XMPPConnection conn;
    private final PubSubManager pubsub;

    /** Logs in and makes the broadcast node anew. */
    PushServer() throws XMPPException {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, HOST);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setReconnectionAllowed(false);
        conn = new XMPPConnection(config);
        conn.connect();
        conn.login("pusher", "pusher-secret", "server");
        pubsub = new PubSubManager(conn, "pubsub." + HOST);
        renewNode();
    }

    /** A fresh node: subscriptions of earlier sessions would pass awaitSubscribed too early. */
    void renewNode() throws XMPPException {
        try {
            pubsub.deleteNode(NODE);
        } catch (XMPPException e) {
        }
        pubsub.createNode(NODE);
    }

    /** A chat message to the user's account, its body the push JSON. */
    void chat(String userId, String json) {
        Message m = new Message(userId + "@" + HOST, Message.Type.chat);
        m.setBody(json);
        conn.sendPacket(m);
    }

    /**
     * Publishes a broadcast. The app reads the item's text as the JSON; prosody keeps an item only
     * with exactly one child element, so an empty one follows the text.
     */
    void broadcast(String json) throws XMPPException {
        String text = json.replace("&", "&amp;").replace("<", "&lt;");
        LeafNode node = (LeafNode) pubsub.getNode(NODE);
        node.send(new PayloadItem<SimplePayload>(null,
                new SimplePayload("json", "urn:xmpp:json:0", text + "<json xmlns='urn:xmpp:json:0'/>")));
    }

    void broadcastUnchecked(String json) {
        try {
            broadcast(json);
        } catch (XMPPException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the user's app session is subscribed to the node, its listeners set by then. */
    void awaitSubscribed(String userId) throws Exception {
        ProviderManager.getInstance().addExtensionProvider("subscriptions", OWNER, new SubscriptionsProvider());
        ProviderManager.getInstance().addExtensionProvider("subscription", OWNER, new SubscriptionProvider());
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            PubSub ask = new PubSub();
            ask.setTo("pubsub." + HOST);
            ask.setType(IQ.Type.GET);
            ask.setPubSubNamespace(PubSubNamespace.OWNER);
            ask.addExtension(new NodeExtension(PubSubElementType.SUBSCRIPTIONS, NODE));
            PacketCollector collector = conn.createPacketCollector(new PacketIDFilter(ask.getPacketID()));
            conn.sendPacket(ask);
            Object reply = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            collector.cancel();
            if (reply instanceof PubSub) {
                for (PacketExtension ext : ((PubSub) reply).getExtensions()) {
                    if (ext instanceof SubscriptionsExtension) {
                        for (Subscription s : ((SubscriptionsExtension) ext).getSubscriptions()) {
                            if (s.getJid().startsWith(userId + "@")) {
                                return;
                            }
                        }
                    }
                }
            }
            Thread.sleep(200);
        }
        throw new AssertionError("the app's XMPP session of " + userId + " did not subscribe");
    }

    void close() {
        conn.disconnect();
    }
}
