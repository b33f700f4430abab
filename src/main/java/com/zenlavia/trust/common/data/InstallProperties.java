package com.zenlavia.trust.common.data;

/**
 * Install settings handed through PlugManager to the trust SDK.
 */
public class InstallProperties {
}
