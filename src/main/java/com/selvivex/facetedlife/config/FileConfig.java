/*
 * Builds storage paths under a BookAbstract folder on external storage, each computed once when
 * the class loads; only the image path ends with a slash, so file names can be appended to it
 * directly.
 */
package com.selvivex.facetedlife.config;

import android.os.Environment;

public class FileConfig {
	public static final String FILE_MAIN_PATH= Environment.getExternalStorageDirectory().toString() + "/BookAbstract";
	public static final String FILE_PIC_PATH= FILE_MAIN_PATH+"/image/";
	public static final String FILE_LOG_PATH = FILE_MAIN_PATH + "/Logs";
	public static final String FILE_APP_UPDATA_PATH = FILE_MAIN_PATH + "/app";
	public static final String FILE_HTTP_CAAHE_PATH = FILE_MAIN_PATH + "/cache";
	
}
