/*
 * Holds fixed external-storage folder paths, built once at class load, plus a mounted-storage
 * check and a null-tolerant close helper used by the loaders.
 */
package com.talvetor.guahao.util;

import android.os.Environment;

import java.io.Closeable;
import java.io.IOException;

public class FileUtil {
	public static final String GUAHAO_FILE_PATH = Environment.getExternalStorageDirectory() + "/Guahao/";
	public static final String GUAHAO_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/Guahao/image/";
    public static final String GUAHAO_IMAGE_LOCALCACHE_PATH = Environment.getExternalStorageDirectory() + "/Guahao/image/localcache";
	public static final String GUAHAO_VOICE_PATH = Environment.getExternalStorageDirectory() + "/Guahao/voice/";
	public static final String GUAHAO_OTHER_PATH = Environment.getExternalStorageDirectory() + "/Guahao/other/";

	public static boolean ExistSDCard() {  
		// True only when the external storage state is exactly MEDIA_MOUNTED; read-only or any
		// other state gives false.
		if (Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED)) {  
            return true;  
        } else  
            return false;  
    }  

	/**
	 * Closes c if it is not null; a failure to close is only logged.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
