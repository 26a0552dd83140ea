/*
 * Reads bundled asset text files into lists of normalized lines, and recursively empties
 * directories. Package and keyword lists share one reader and differ only in the asset folder put
 * in front of the given name.
 */
package com.torvonix.android.applock.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	private static final String PACKAGE_LIST = "list-package";
	private static final String KEYWORD_LIST = "list-keyword";
	
	public static List<String> getPackageListFromFile(Context context , String filePath) {
		// For example, "games.txt" resolves to the asset "list-package/games.txt" where the
		// separator is a slash.
		String categoryFilePath = PACKAGE_LIST + File.separator + filePath;
		return getStringListFromFile(context, categoryFilePath);
	}
	
	public static List<String> getKeywordListFromFile(Context context , String filePath) {		
		String categoryFilePath = KEYWORD_LIST + File.separator + filePath;
		return getStringListFromFile(context, categoryFilePath);
	}
	
	/**
	 * Each line is trimmed and lowercased, so blank lines become empty entries. Any read failure
	 * is printed, and the method returns whatever lines were read so far, possibly an empty list
	 * but never null.
	 */
	private static List<String> getStringListFromFile(Context context , String fileName) {
		List<String> list = new ArrayList<String>();
		InputStreamReader ir = null;
		BufferedReader reader = null;
		try {
			ir = new InputStreamReader(context.getAssets().open(fileName));
			reader = new BufferedReader(ir);
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line != null) {
					list.add(line.trim().toLowerCase());
				}
			}
			ir.close();
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ir != null)
					ir.close();
				if (reader != null)
					reader.close();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Deletes everything below dir depth-first, so each subdirectory is emptied before its own
	 * delete, while dir itself is kept. A null or missing dir, or one that cannot be listed, is
	 * left untouched.
	 */
	public static final void removeFolderDescents(File dir) {
		if(dir != null && dir.exists()) {			
			File[] files = dir.listFiles();
			if(files == null) {
				return;
			}
			for(File file : files) {
				if(file.isDirectory()) {
					removeFolderDescents(file);
				}
				file.delete();
			}
		}
	}

    public static void setPackageCacheFileToRW(String path){
    }
}
