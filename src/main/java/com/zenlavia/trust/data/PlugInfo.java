package com.zenlavia.trust.data;

/**
 * One plugin of the lists in the plugin server's replies.
 */
public class PlugInfo {
	private String plug_id;
	private String plug_name;
	private String version;
	private String identification;

	public String getPlug_id() {
		return plug_id;
	}

	public String getPlug_name() {
		return plug_name;
	}

	public String getVersion() {
		return version;
	}

	public String getIdentification() {
		return identification;
	}
}
