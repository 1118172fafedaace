/*
 * Non-floating license built on LicenseBase, adding only constructors that choose the library
 * directory and the license location. Unlike FloatLicense, it never checks the location for '@'.
 */
package com.mirevio.pdp.admin.license;

// 继承lisbase
public class StandaloneLicense extends LicenseBase {

	public StandaloneLicense() {
		setLicFile(null);
	}

	public StandaloneLicense(String DLLPath, String licFile) {
		super(DLLPath);
		setLicFile(licFile);
	}

	public StandaloneLicense(String licFile) {
		super(null);
		setLicFile(licFile);
	}

	/**
	 * Manual run; the property is set before construction because the no-argument constructor
	 * reads it through setLicFile(null).
	 */
	public static void main(String[] args) {
		System.setProperty("LIC_FILE_DIR", "F:/workspace3/pdp-parent/pdp-admin/src/main/resources/lic/License.lic");
		StandaloneLicense sl = new StandaloneLicense();
		System.out.println(sl.getFeatureList());
		sl.checkOut("userAmount");
		sl.checkIn("userAmount");
		System.out.println(sl.getFeature("userAmount"));
	}
}
