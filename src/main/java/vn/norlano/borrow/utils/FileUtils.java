package vn.norlano.borrow.utils;

import android.os.Environment;

/**
 * 文件操作工具类
 */
public class FileUtils {

	/**
	 * 外部存储器根目录地址
	 */
	private final static String externalStoragePath =
			Environment.getExternalStorageDirectory().getPath();
}
