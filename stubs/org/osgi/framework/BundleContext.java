// Stand-in for the plugin host's org.osgi.framework.BundleContext (replaces the served osgi core, see Bundle): only the member the app calls.
package org.osgi.framework;

public interface BundleContext {
	Bundle[] getBundles();
}
