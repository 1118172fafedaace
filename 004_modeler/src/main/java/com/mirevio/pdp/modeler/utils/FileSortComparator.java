/*
 * Builds comparators over file entry maps that put directories first and then order by filename,
 * filesize or filetype. compareDir compares b's is_dir with a's, so true sorts before false.
 */
package com.mirevio.pdp.modeler.utils;

import java.util.Comparator;
import java.util.Hashtable;

/**
 * kindEditor文件管理的排序：目录在前，再按名称、大小或类型
 */
public class FileSortComparator {

	public Comparator<Hashtable<String, Object>> getInstanceName() {
		return (a, b) -> {
			int dir = compareDir(a, b);
			return dir != 0 ? dir : ((String) a.get("filename")).compareTo((String) b.get("filename"));
		};
	}

	public Comparator<Hashtable<String, Object>> getInstanceSize() {
		return (a, b) -> {
			int dir = compareDir(a, b);
			return dir != 0 ? dir : ((Long) a.get("filesize")).compareTo((Long) b.get("filesize"));
		};
	}

	public Comparator<Hashtable<String, Object>> getInstanceType() {
		return (a, b) -> {
			int dir = compareDir(a, b);
			return dir != 0 ? dir : ((String) a.get("filetype")).compareTo((String) b.get("filetype"));
		};
	}

	private static int compareDir(Hashtable<String, Object> a, Hashtable<String, Object> b) {
		// Each entry must hold a Boolean is_dir and the key being sorted on; a missing value fails
		// on unboxing or in compareTo.
		return Boolean.compare((Boolean) b.get("is_dir"), (Boolean) a.get("is_dir"));
	}
}
