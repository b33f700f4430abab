package com.zenlavia.trust.data;

/**
 * The plugin server's download reply: the full package, and in diff a delta against an installed
 * version.
 */
public class PlugDownloadInfo {
	private String version;
	private String plug_id;
	private String md5;
	private String uri;
	private String identification;
	private Diff diff;

	public String getVersion() {
		return version;
	}

	public String getPlug_id() {
		return plug_id;
	}

	public String getMd5() {
		return md5;
	}

	public String getUri() {
		return uri;
	}

	public String getIdentification() {
		return identification;
	}

	public Diff getDiff() {
		return diff;
	}

	public static class Diff {
		private String md5;
		private String uri;
		private String base_identification;

		public String getMd5() {
			return md5;
		}

		public String getUri() {
			return uri;
		}

		public String getBase_identification() {
			return base_identification;
		}
	}
}
