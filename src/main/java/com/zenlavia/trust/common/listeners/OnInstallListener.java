package com.zenlavia.trust.common.listeners;

/**
 * Handed through PlugManager to the trust SDK, which reports plugin installs to it.
 */
public interface OnInstallListener {
}
