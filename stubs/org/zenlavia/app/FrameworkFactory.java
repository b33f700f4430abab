// Stand-in for the plugin host's FrameworkFactory (org.zenlavia, not served by any registry): starts an in-memory FrameworkInstance.
package org.zenlavia.app;

import android.content.Context;

import java.util.Properties;

public class FrameworkFactory {
	private static final FrameworkFactory instance = new FrameworkFactory();

	public static FrameworkFactory getInstance() {
		return instance;
	}

	/** The stand-in reads no settings, so the properties are ignored. */
	public FrameworkInstance start(Properties properties, Context context) {
		return new FrameworkInstance(context);
	}
}
