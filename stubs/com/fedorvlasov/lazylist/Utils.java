// Stand-in for LazyList's Utils (a modified LazyList, not served by any registry): copies a stream.
package com.fedorvlasov.lazylist;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    public static void CopyStream(InputStream is, OutputStream os) {
        byte[] buffer = new byte[8192];
        try {
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
