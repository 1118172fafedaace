/*
 * Common setup and native access for license types. The constructor finds the native library
 * directory and publishes it as the LIC_DLL_DIR system property; setLicFile publishes the license
 * location as LIC_FILE_DIR. Both are JVM-wide properties, so all instances share them and the last
 * writer wins. Feature queries and check-in or check-out pass only the feature name to static
 * UtilJNI methods.
 */
package com.mirevio.pdp.admin.license;

import com.mirevio.ppp.lic.UtilJNI;

import java.io.File;
import java.net.URL;

public abstract class LicenseBase {
	public static final String LIC_FILE_DIR = "LIC_FILE_DIR";

	protected LicenseBase() {
		this(null);
	}

	/**
	 * DLL 路径不指定时使用默认
	 * 
	 * @param DLLPath
	 */
	protected LicenseBase(String DLLPath) {
		if (DLLPath == null) {
			// Uses the root of the context class loader, and the library directory defaults to its
			// 'lic' subfolder. If that root cannot be resolved, DLLPath stays null and new
			// File(null) throws a NullPointerException.
			URL classpath = Thread.currentThread().getContextClassLoader().getResource("");
			if (classpath != null) {
				DLLPath = classpath.getPath() + "lic" + File.separator;
			}
		}
		File dirPath = new File(DLLPath);
		// Only existence is checked before the path is published, not whether it is a directory.
		if (!dirPath.exists()) {
			throw new IllegalArgumentException("LIC_DLL_DIR path is not exists " + dirPath);
		}
		System.setProperty("LIC_DLL_DIR", DLLPath);
	}

	public String getLicFile() {
		// Lookup order is the LIC_FILE_DIR system property, then the PERALMD_LICENSE_FILE
		// environment variable, then the LIC_FILE_DIR environment variable; the result is null if
		// none is set.
		String licFile = System.getProperty(LIC_FILE_DIR);
		if (licFile == null) {
			licFile = System.getenv("PERALMD_LICENSE_FILE") == null ? System.getenv(LIC_FILE_DIR)
					: System.getenv("PERALMD_LICENSE_FILE");
		}
		return licFile;
	}

	/**
	 * A null argument falls back to getLicFile, so the no-argument subclass constructors need the
	 * property or the environment set beforehand.
	 */
	public void setLicFile(String licFile) {
		if (licFile == null) {
			licFile = getLicFile();
		}
		if (licFile == null) {
			throw new IllegalArgumentException("LIC_FILE_DIR is null please confirm setProperty or system env");
		}
		System.setProperty(LIC_FILE_DIR, licFile);
	}

	public boolean isLicenseFloat() {
		String licFile = getLicFile();
		if (licFile == null) {
			throw new IllegalArgumentException("PERALMD_LICENSE_FILE or LIC_FILE_DIR path is not set ");
		}
		// A location containing '@' counts as floating; any other value counts as standalone.
		return licFile.contains("@");
	}

	/**
	 * 节点值，各字段以$分割
	 * 
	 * @param feature
	 * @return
	 */
	public String getFeature(String feature) {
		return UtilJNI.getFeature(feature);
	}

	protected String[] getFeatureValues(String feature) {
		String value = getFeature(feature);
		if (value != null) {
			// The '$' is escaped because split takes a regular expression. Empty fields in the
			// middle are kept, but trailing empty fields are dropped.
			return value.split("\\$");
		}
		return null;
	}

	/**
	 * 到期天数
	 * 
	 * @param feature
	 * @return
	 */
	public Long getExpireDays(String feature) {
		return UtilJNI.getExpireDays(feature);
	}

	public String getFeatureList() {
		return UtilJNI.getFeatureList();
	}

	public void checkOut(String feature) {
		UtilJNI.checkOut(feature);
	}

	public void checkIn(String feature) {
		UtilJNI.checkIn(feature);
	}

}
