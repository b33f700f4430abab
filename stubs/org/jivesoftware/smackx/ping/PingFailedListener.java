// Stand-in for smackx's PingFailedListener (the served smackx 3.2.1 has no ping package): told when the server did not answer a ping.
package org.jivesoftware.smackx.ping;

public interface PingFailedListener {
	void pingFailed();
}
