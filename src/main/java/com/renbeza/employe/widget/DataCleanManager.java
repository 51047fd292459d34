/*
 * Measures and deletes the app's private storage: the internal cache, the files directory, the
 * databases folder under /data/data plus the package name, and the external cache when external
 * storage is mounted. getTotalCacheSize sums those folders with the recursive getFolderSize and
 * turns the byte count into text with getFormatSize. clearAllCache removes the same set of folders
 * through the recursive deleteDir.
 */
package com.renbeza.employe.widget;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class DataCleanManager {
	/**
	 * 获得所有缓存
	 * @param context
	 */
	public static String getTotalCacheSize(Context context){
		// Sizes are in bytes, and each folder is measured on its own and added; a folder that does
		// not exist contributes 0.
		long total_size = getFolderSize(context.getCacheDir());
		//sd卡存在时加上sd卡中的缓存
		long fileSize = 0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File externalCacheDir = context.getExternalCacheDir();
			if (externalCacheDir != null) {
				fileSize = getFolderSize(externalCacheDir);
			}
			total_size+=fileSize;
		}
		total_size+=getFolderSize(context.getFilesDir());
		File file = new File("/data/data/"+context.getPackageName()+"/databases");
		total_size+=getFolderSize(file);
		return getFormatSize(total_size);

	}

	/**
	 * 清空缓存数据
	 * @param context
	 */
	public static void clearAllCache(Context context){
		// Clears the same four locations that getTotalCacheSize measures, so the reported size
		// covers what this call removes.
		deleteDir(context.getCacheDir());
		deleteDir(context.getFilesDir());
		File file = new File("/data/data/"+context.getPackageName()+"/databases");
		deleteDir(file);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if(context.getExternalCacheDir()!=null)
				deleteDir(context
						.getExternalCacheDir());
		}
	}

	/**
	 * Deletes children depth first because File.delete only removes empty directories. It stops
	 * and returns false at the first child that cannot be deleted, leaving later children in
	 * place.
	 */
	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// Reached for plain files and for directories whose children are already gone.
		return dir.delete();
	}

	/**
	 * 获取文件大小
	 * @param file
	 * @return
	 */
	public static long getFolderSize(File file){

		long size = 0;
		try {
			// listFiles gives null for a plain file or an unreadable folder. The exception from
			// reading its length is printed, and the total gathered so far is returned.
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++)
			{
				if (fileList[i].isDirectory())
				{
					size = size + getFolderSize(fileList[i]);

				}else{
					size = size + fileList[i].length();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 格式化单位
	 * @param size
	 * @return
	 */
	public static String getFormatSize(double size) {
		// Divides by 1024 at each step and stops at the first unit where the value drops below 1.
		// Example: 1572864 bytes gives 1536 K, then 1.5 M, then 0.0015 G, so the result is
		// "1.50M". Anything under 1024 bytes prints "0K".
		double kiloByte = size/1024;
		if(kiloByte < 1) {
			return "0K";
		}

		double megaByte = kiloByte/1024;
		if(megaByte < 1) {
			// Double.toString hands BigDecimal the shortest decimal text of the double, so
			// setScale rounds that text half up to two places.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
		}

		double gigaByte = megaByte/1024;
		if(gigaByte < 1) {
			BigDecimal result2  = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
		}

		double teraBytes = gigaByte/1024;
		if(teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

}
