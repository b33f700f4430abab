// Stand-in for the plugin host's running framework (org.zenlavia, not served by any registry): it is its own system bundle context, keeps the installed bundles in memory, and reads a bundle's name and activities from its file's manifest; plugins run no code of their own, but a bundle may name a service (Bundle-Service: interface=class) that a stand-in class in stubs/ provides.
package org.zenlavia.app;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.zenlavia.Bundle.BundleControl;
import org.zenlavia.Bundle.installCallback;

public class FrameworkInstance implements BundleContext {
	/** Status passed to installCallback after an install. */
	private static final int INSTALLED = 1;

	private final Context context;
	private final List<Bundle> bundles = new ArrayList<Bundle>();
	private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	FrameworkInstance(Context context) {
		this.context = context;
		services.put(BundleControl.class, new BundleControl() {
			// Start levels and version checks have no meaning here: a bundle runs nothing, and
			// one installed again under the same name replaces the earlier one.
			@Override
			public void install(BundleContext bundleContext, String location, installCallback callback,
					int startLevel, boolean checkVersion) throws Exception {
				Bundle bundle = installBundle(location);
				if (callback != null) {
					callback.callback(INSTALLED, bundle);
				}
			}
		});
	}

	public BundleContext getSystemBundleContext() {
		return this;
	}

	@Override
	public synchronized Bundle[] getBundles() {
		return bundles.toArray(new Bundle[bundles.size()]);
	}

	/** The framework's service of that type, or null. */
	public synchronized <T> T getService(Class<T> type) {
		return type.cast(services.get(type));
	}

	/**
	 * Reads the headers Bundle-Name, Bundle-Activity and Bundle-Service from the manifest of the bundle file, given
	 * as "file:" plus a path or as the name of an asset.
	 */
	private Bundle installBundle(String location) throws Exception {
		InputStream in = location.startsWith("file:") ? new FileInputStream(location.substring(5))
				: context.getAssets().open(location);
		Manifest manifest;
		try {
			manifest = new JarInputStream(in).getManifest();
		} finally {
			in.close();
		}
		Attributes headers = manifest == null ? null : manifest.getMainAttributes();
		if (headers == null || headers.getValue("Bundle-Name") == null) {
			throw new IOException("no Bundle-Name in the manifest of " + location);
		}
		Bundle bundle = new InstalledBundle(headers.getValue("Bundle-Name"),
				headers.getValue("Bundle-Activity"));
		String service = headers.getValue("Bundle-Service");
		synchronized (this) {
			if (service != null) {
				String[] names = service.split("=");
				services.put(Class.forName(names[0].trim()), Class.forName(names[1].trim()).newInstance());
			}
			for (Iterator<Bundle> it = bundles.iterator(); it.hasNext();) {
				if (it.next().getName().equals(bundle.getName())) {
					it.remove();
				}
			}
			bundles.add(bundle);
		}
		return bundle;
	}

	private static class InstalledBundle implements Bundle {
		private final String name;
		private final String activity;

		InstalledBundle(String name, String activity) {
			this.name = name;
			this.activity = activity;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getBundleActivity() {
			return activity;
		}

		/** The bundle runs no code, so there is nothing to stop. */
		@Override
		public void stop() {
		}
	}
}
