/*
 * Holds one lazily created floating license and one standalone license for the whole JVM.
 * Whichever getter runs first fixes the instance. Later calls, including overloads with other
 * arguments, return that same object and ignore their arguments. Both license types write the same
 * LIC_FILE_DIR and LIC_DLL_DIR properties, so creating both can change what the other one sees.
 */
package com.mirevio.pdp.admin.license;

/**
 * Lic工厂 浮动许可证只支持一张
 */
public class LicenseFacotry {

	private static FloatLicense floatLic = null;
	private static StandaloneLicense standaloneLic = null;

	private LicenseFacotry() {
	}

	/**
	 * DefaultLicenseHandler calls this on every login, logout and addUser. The first such call
	 * creates the instance from property or environment settings, unless an overload ran earlier.
	 */
	public static FloatLicense getFloatLicInstance() {
		if (floatLic == null) {
			synchronized (LicenseFacotry.class) {
				floatLic = new FloatLicense();
			}
		}
		return floatLic;
	}

	/**
	 * 浮动许可证支持变更LIC_DLL_DIR属性
	 * 
	 * @param DDLPath
	 * @param licFile
	 * @return
	 */
	public static FloatLicense getFloatLicInstance(String DDLPath, String licFile) {
		// The '@' check in FloatLicense applies only when this overload is the one that creates
		// the instance.
		if (floatLic == null) {
			synchronized (LicenseFacotry.class) {
				floatLic = new FloatLicense(DDLPath, licFile);
			}
		}
		return floatLic;
	}

	/**
	 * 浮动许可证支持变更LIC_FILE_DIR属性
	 * 
	 * @param licFile
	 * @return
	 */
	public static FloatLicense getFloatLicInstance(String licFile) {
		if (floatLic == null) {
			synchronized (LicenseFacotry.class) {
				floatLic = new FloatLicense(licFile);
			}
		}
		return floatLic;
	}

	public static StandaloneLicense getStandaloneLicInstance() {
		if (standaloneLic == null) {
			synchronized (LicenseFacotry.class) {
				standaloneLic = new StandaloneLicense();
			}
		}
		return standaloneLic;
	}

	public static StandaloneLicense getStandaloneLicInstance(String licFile) {
		if (standaloneLic == null) {
			synchronized (LicenseFacotry.class) {
				standaloneLic = new StandaloneLicense(licFile);
			}
		}
		return standaloneLic;
	}
}
