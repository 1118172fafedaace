/*
 * Floating variant of LicenseBase, for a license location that contains '@'. It adds feature
 * counts, per-feature user lists and a bulk call on top of the base class's native calls.
 * DefaultLicenseHandler reads counts from the shared instance that LicenseFacotry hands out.
 */
package com.mirevio.pdp.admin.license;

import com.mirevio.pdp.admin.model.Feature;
import com.mirevio.ppp.lic.UtilJNI;

/**
 * 浮动许可证
 */
public class FloatLicense extends LicenseBase {

	/**
	 * Takes the license location from the LIC_FILE_DIR property or from the environment, and fails
	 * if neither is set.
	 */
	public FloatLicense() {
		setLicFile(null);
	}

	public FloatLicense(String DLLPath, String licFile) {
		super(DLLPath);
		// Only this constructor checks for '@'; a null licFile fails here with a
		// NullPointerException.
		if(licFile.indexOf("@") == -1) {
			throw new IllegalArgumentException("LIC_FILE_DIR is not float license");
		}
		setLicFile(licFile);
	}

	public FloatLicense(String licFile) {
		super(null);
		setLicFile(licFile);
	}

	/**
	 * May return null, which DefaultLicenseHandler treats as a configuration error.
	 */
	public Integer getFeatureCount(String feature) {
		return UtilJNI.getFeatureCount(feature);
	}

	public String getUserList(String feature) {
		return UtilJNI.getUserlist(feature);
	}
	
	public void checkOutAll(){
		UtilJNI.checkInAll();
	}
	/**
	 * Manual run: prints the feature list, checks out one feature, waits ten seconds, then parses
	 * several features into Feature objects and prints them.
	 */
	public static void main(String[] args) {
		FloatLicense fl = new FloatLicense();
		System.out.println(fl.getFeatureList());
		fl.checkOut("userAmount");
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("Semp_Base_WS:"+fl.getFeature("Semp_Base_WS"));
		Feature fea1=new Feature("Semp_Base_WS",fl.getFeature("Semp_Base_WS"));
		System.out.println("feature---:"+ fea1.toString());
		System.out.println("connAmount:"+fl.getFeature("connAmount"));
		Feature fea2=new Feature("connAmount",fl.getFeature("connAmount"));
		System.out.println("feature2---:"+ fea2.toString());
		System.out.println("connAmount:"+fl.getFeature("userAmount"));
		Feature fea3=new Feature("userAmount",fl.getFeature("userAmount"));
		System.out.println("feature3---:"+ fea3.toString());
		System.out.println("userAmount:"+fl.getUserList("userAmount"));
	}
}
