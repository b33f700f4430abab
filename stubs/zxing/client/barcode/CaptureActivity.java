// Stand-in for the scan screen of the BarcodeScanner plugin (assets/BarcodeScanner.apk, not served by any registry): there is no camera, so a scan answers with the text of the setting barcode.scan.text, or cancels where none is set.
package zxing.client.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.InputStream;
import java.util.Properties;

/**
 * The setting is the system property barcode.scan.text, else the same key in the asset
 * scanner.properties. The text goes back under the extra "zxing.client.barcode".
 */
public class CaptureActivity extends Activity {
	static final String SETTING = "barcode.scan.text";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = System.getProperty(SETTING);
		if (text == null) {
			try {
				InputStream in = getAssets().open("scanner.properties");
				Properties props = new Properties();
				props.load(in);
				in.close();
				text = props.getProperty(SETTING);
			} catch (Exception e) {
				// No asset: nothing is set.
			}
		}
		if (text != null) {
			Intent data = new Intent();
			data.putExtra("zxing.client.barcode", text);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
