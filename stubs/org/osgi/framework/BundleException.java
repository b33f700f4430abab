// Stand-in for the plugin host's org.osgi.framework.BundleException (replaces the served osgi core, see Bundle).
package org.osgi.framework;

public class BundleException extends Exception {
}
