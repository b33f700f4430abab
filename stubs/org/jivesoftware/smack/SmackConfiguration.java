// Stand-in for smack 3.2.1's SmackConfiguration (final there, without setDefaultPingInterval): this copy shadows the jar's, with the members smack/smackx call plus the ping interval.
package org.jivesoftware.smack;

import java.io.InputStream;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * On first use reads META-INF/smack-config.xml from the smack jar: its numbers replace the
 * defaults below, and its startup classes are loaded so that they register their features on
 * every new connection.
 */
public final class SmackConfiguration {
	private static int packetReplyTimeout = 5000;
	private static int keepAliveInterval = 30000;
	private static int packetCollectorSize = 5000;
	private static boolean localSocks5ProxyEnabled = true;
	private static int localSocks5ProxyPort = 7777;
	/** Seconds between two pings of PingManager. */
	private static int defaultPingInterval = 1800;

	static {
		ClassLoader loader = SmackConfiguration.class.getClassLoader();
		InputStream in = loader.getResourceAsStream("META-INF/smack-config.xml");
		if (in != null) {
			try {
				XmlPullParser parser = new MXParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event != XmlPullParser.START_TAG) {
						continue;
					}
					String name = parser.getName();
					if ("className".equals(name)) {
						String className = parser.nextText();
						try {
							Class.forName(className, true, loader);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					} else if ("packetReplyTimeout".equals(name)) {
						packetReplyTimeout = Integer.parseInt(parser.nextText());
					} else if ("keepAliveInterval".equals(name)) {
						keepAliveInterval = Integer.parseInt(parser.nextText());
					} else if ("packetCollectorSize".equals(name)) {
						packetCollectorSize = Integer.parseInt(parser.nextText());
					} else if ("localSocks5ProxyEnabled".equals(name)) {
						localSocks5ProxyEnabled = Boolean.parseBoolean(parser.nextText());
					} else if ("localSocks5ProxyPort".equals(name)) {
						localSocks5ProxyPort = Integer.parseInt(parser.nextText());
					}
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private SmackConfiguration() {
	}

	public static String getVersion() {
		return "3.2.1";
	}

	public static int getPacketReplyTimeout() {
		return packetReplyTimeout;
	}

	public static void setPacketReplyTimeout(int timeout) {
		packetReplyTimeout = timeout;
	}

	public static int getKeepAliveInterval() {
		return keepAliveInterval;
	}

	public static int getPacketCollectorSize() {
		return packetCollectorSize;
	}

	public static boolean isLocalSocks5ProxyEnabled() {
		return localSocks5ProxyEnabled;
	}

	public static int getLocalSocks5ProxyPort() {
		return localSocks5ProxyPort;
	}

	public static int getDefaultPingInterval() {
		return defaultPingInterval;
	}

	/** Applies to PingManagers made afterwards. */
	public static void setDefaultPingInterval(int seconds) {
		defaultPingInterval = seconds;
	}
}
