/*
 * Copies the BarcodeScanner.apk asset into the app's files directory and installs it through the
 * BundleControl service reached via an OSGIServiceAgent, at start level 2 with version checking
 * on. With DEBUG true the copy and install run on every call; otherwise they run only when the
 * copied file is not there yet. Failures are printed and nothing is returned to the caller.
 */
package com.zenlavia;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.zenlavia.Bundle.BundleControl;
import org.zenlavia.Bundle.OSGIServiceAgent;
import org.zenlavia.Bundle.installCallback;
import org.osgi.framework.BundleContext;

public class InstallBundle {
	public boolean DEBUG = true;
	OSGIServiceAgent<BundleControl> agent = null;

	public InstallBundle(BundleContext mcontext) {
		agent = new OSGIServiceAgent<BundleControl>(mcontext, BundleControl.class);
	}
	
	
	private void install(BundleContext mcontext, final String path,
			installCallback callback, int startlevel, boolean isCheckVersion)
			throws Exception {

		agent.getService().install(mcontext, path, callback, startlevel,
				isCheckVersion);

	}

	public void installBundle(Context context, BundleContext  mBundleContext,
			installCallback callback) {
		// 安装插件
		try {
			InputStream in = context.getAssets().open("BarcodeScanner.apk");
			File apkFile = new File(context.getFilesDir(), "BarcodeScanner.apk");

			if (DEBUG) {
				copy(in, apkFile);
				install(mBundleContext, "file:" + apkFile.getAbsolutePath(), callback, 2,
						true);
			} else {
				// When the file already exists, the asset stream is closed here, because copy,
				// which normally closes it, is not called.
				if (!apkFile.exists()) {
					copy(in, apkFile);
					install(mBundleContext, "file:" + apkFile.getAbsolutePath(), callback, 2,
							true);
				} else {
					in.close();
				}

			}

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void copy(InputStream input, File outputFile) throws IOException {
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(outputFile),
					4096);
			byte[] buffer = new byte[4096];
			while (true) {
				int len = input.read(buffer);
				if (len == -1) {
					break;
				}
				os.write(buffer, 0, len);
			}
		} finally {
			// Both streams are closed even when a read or write throws, so the caller must not
			// reuse the input after passing it in.
			if (input != null) {
				input.close();
			}
			if (os != null) {
				os.close();
			}
		}
	}

}
