// Stand-in for the plugin host's org.osgi.framework.Bundle (its OSGi variant has getName and getBundleActivity, which the served osgi core lacks): only the members the app calls.
package org.osgi.framework;

public interface Bundle {
	String getName();

	/** The bundle's activity class names, comma-separated; null when it declares none. */
	String getBundleActivity();

	void stop() throws BundleException;
}
