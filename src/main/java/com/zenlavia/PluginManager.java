/*
 * Locates the plugin bundle named BarcodeScanner in the scanner framework held by the application
 * and launches its activity. The activity's application must be a GuahaoApplication, or the cast
 * fails.
 */
package com.zenlavia;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.talvetor.guahao.application.GuahaoApplication;

import org.zenlavia.app.FrameworkInstance;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class PluginManager {
	public static BundleContext getPlugBundleContext(Activity activity) {
		GuahaoApplication application = (GuahaoApplication) activity
				.getApplication();
		FrameworkInstance frame = application.getScannerFrame();
		return frame.getSystemBundleContext();
	}

	public static Bundle getScanerBundle(Activity activity) {
		BundleContext bundleContext=getPlugBundleContext(activity);
		Bundle bundle = null;
		Bundle[] bundles = bundleContext.getBundles();
		for (int i = 0; i < bundles.length; i++) {
			Bundle current = bundles[i];
			if (current.getName().equals("BarcodeScanner")) {
				bundle = current;
				break;
			}
		}
		// Null when no bundle has that name.
		return bundle;
	}
	public static void startBarCodeScanner( Activity activity){
		Bundle bundle=getScanerBundle( activity);
		if (bundle != null && bundle.getBundleActivity() != null) {
			Intent intent = new Intent();
			// getBundleActivity may list several classes separated by commas; only the first is
			// launched, with request code 1 for onActivityResult.
			intent.setClassName(activity , bundle
					.getBundleActivity().split(",")[0]);
			activity.startActivityForResult(intent, 1);
		} else {
			Toast.makeText(activity, "该插件没有配置BundleActivity", Toast.LENGTH_SHORT).show();
		}
	}
	
}
