package com.zenlavia.trust.common.listeners;

/**
 * Handed through PlugManager to the trust SDK, which reports plugin updates to it.
 */
public interface OnUpdataListener {
}
