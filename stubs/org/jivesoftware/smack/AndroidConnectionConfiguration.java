// Stand-in for the Android build of Smack's AndroidConnectionConfiguration (not in the served smack 3.2.1): a plain ConnectionConfiguration with the constructor the app calls.
package org.jivesoftware.smack;

public class AndroidConnectionConfiguration extends ConnectionConfiguration {
	public AndroidConnectionConfiguration(String host, int port, String serviceName) {
		super(host, port, serviceName);
	}
}
