// Stand-in for smackx's PingManager (XEP-0199; the served smackx 3.2.1 has no ping package): pings the server at SmackConfiguration's ping interval, tells its listeners when no reply comes, and answers the server's pings.
package org.jivesoftware.smackx.ping;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * One manager per connection, made when the connection is created and dropped when it is closed
 * on purpose. A ping counts as answered by any reply, an error included.
 */
public class PingManager {
	private static final Map<Connection, PingManager> instances = new HashMap<Connection, PingManager>();
	private static final Timer timer = new Timer("Smack Ping", true);

	static {
		// Incoming <ping/> requests parse into Ping, so the listener below can answer them.
		ProviderManager.getInstance().addIQProvider("ping", "urn:xmpp:ping", new IQProvider() {
			@Override
			public IQ parseIQ(XmlPullParser parser) throws Exception {
				while (parser.next() != XmlPullParser.END_TAG || !"ping".equals(parser.getName())) {
				}
				return new Ping();
			}
		});
		Connection.addConnectionCreationListener(new ConnectionCreationListener() {
			@Override
			public void connectionCreated(Connection connection) {
				getInstanceFor(connection);
			}
		});
	}

	private final Connection connection;
	private final Set<PingFailedListener> listeners = new CopyOnWriteArraySet<PingFailedListener>();

	public static synchronized PingManager getInstanceFor(Connection connection) {
		PingManager manager = instances.get(connection);
		if (manager == null) {
			manager = new PingManager(connection);
			instances.put(connection, manager);
		}
		return manager;
	}

	private PingManager(final Connection connection) {
		this.connection = connection;
		connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				IQ ping = (IQ) packet;
				if (ping.getType() == IQ.Type.GET) {
					connection.sendPacket(IQ.createResultIQ(ping));
				}
			}
		}, new PacketTypeFilter(Ping.class));
		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					pingServer();
				} catch (RuntimeException e) {
					// The connection may close between the check and the send; the shared timer
					// must survive that.
					e.printStackTrace();
				}
			}
		};
		long period = SmackConfiguration.getDefaultPingInterval() * 1000L;
		if (period > 0) {
			timer.schedule(task, period, period);
		}
		connection.addConnectionListener(new AbstractConnectionListener() {
			@Override
			public void connectionClosed() {
				task.cancel();
				synchronized (PingManager.class) {
					instances.remove(connection);
				}
			}
		});
	}

	public void registerPingFailedListener(PingFailedListener listener) {
		listeners.add(listener);
	}

	public void unregisterPingFailedListener(PingFailedListener listener) {
		listeners.remove(listener);
	}

	/** Skipped while the connection is not signed in, e.g. during a reconnect. */
	private void pingServer() {
		if (!connection.isAuthenticated()) {
			return;
		}
		Ping ping = new Ping();
		ping.setTo(connection.getServiceName());
		PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		connection.sendPacket(ping);
		Packet reply = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		if (reply == null) {
			for (PingFailedListener listener : listeners) {
				listener.pingFailed();
			}
		}
	}

	/** The XEP-0199 ping request; IQ's default type is get. */
	private static class Ping extends IQ {
		@Override
		public String getChildElementXML() {
			return "<ping xmlns='urn:xmpp:ping'/>";
		}
	}
}
