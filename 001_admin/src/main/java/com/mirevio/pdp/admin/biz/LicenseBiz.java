/*
 * Static helpers that store an uploaded license file and build a License object holding user,
 * project and connection limits and an end date. All files live in a lic directory under the
 * classpath root, and each path method creates that directory when it is missing. readLicenseFile
 * first makes sure an encoded start date is stored. It then takes the limits from UtilJNI features
 * when license.lic exists, or from AppConfigUtils otherwise, and adds the valid-day count to the
 * stored start date.
 */
package com.mirevio.pdp.admin.biz;

import com.mirevio.pdp.admin.model.License;
import com.mirevio.pdp.common.utils.Base64Utils;
import com.mirevio.pdp.common.utils.DateUtils;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.ppp.lic.UtilJNI;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * license上传、导入、读取业务类
 */
public class LicenseBiz {
    private static final Logger logger = LoggerFactory.getLogger(LicenseBiz.class);

    // 上传许可证
    public static void uploadLicenseFile(HttpServletRequest request) throws IllegalStateException, IOException {
        // The request must be multipart and carry a part named importFile, or the cast or the
        // transfer fails. The upload replaces whatever is at the license.lic path.
        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
        //获取上传文件 
        MultipartFile file = multipartRequest.getFile("importFile");
        File uploadFile = getLicenseFile();
        file.transferTo(uploadFile);
    }

    /**
     * 获取license.lic的路径
     */
    public static File getLicenseFile() {
        String logoPathDir = "/lic";
        // cleanPath turns the trailing backslash into a forward slash, so the directory path uses
        // only forward slashes.
        String ctxPath = Thread.currentThread().getContextClassLoader().getResource("/").getPath() + logoPathDir + "\\";
        ctxPath = StringUtils.cleanPath(ctxPath);
        File dirPath = new File(ctxPath);
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        File licenseFile = new File(dirPath + "/license.lic");
        return licenseFile;
    }

    /**
     * 读取license.lic的内容
     */
    public static License readLicenseFile() throws Exception {
        String dateStr = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        File licenseStartDateFile = getLicenseStartDateFile();
        dateStr = getLicenseStartDate(licenseStartDateFile);
        // A missing or empty start date means first use, so the current time is Base64-encoded and
        // written. The license period therefore counts from the first read. df later parses only
        // the leading yyyy-MM-dd part and ignores the time.
        if (dateStr == null || dateStr.length() <= 0 || "".equals(dateStr)) {
            // 写入许可开始日期licenseStartDate.txt
            byteArrayToFile(Base64Utils.encode(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss")).getBytes(), licenseStartDateFile.getAbsolutePath());
        }

        License license = verifyLicense();

        // Both system properties point into the same lic directory and are set before the first
        // UtilJNI.getFeature call.
        if (license != null) {
            String logoPathDir = "/lic";
            String ctxPath = Thread.currentThread().getContextClassLoader().getResource("/").getPath() + logoPathDir + "\\";
            ctxPath = StringUtils.cleanPath(ctxPath);
            File dirPath = new File(ctxPath);
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
            // 动态链接库的目录(DLL)
            System.setProperty("LIC_DLL_DIR", dirPath.toString());
            // 系统提供代理接口的license证书文件
            System.setProperty("LIC_FILE_DIR", dirPath + "/license.lic");
            // 读取许可用户数量
            String struserAmount = UtilJNI.getFeature("userAmount");
            // Each feature string must hold at least two parts separated by $ or /, and the second
            // part is the value. For example, "a$20" becomes "a/20" and yields 20; fewer parts or
            // a non-number throws.
            struserAmount = struserAmount.replace("$", "/");
            license.setUserAmount(Integer.parseInt(struserAmount.split("/")[1]));
            license.setUserAmountdisp(struserAmount.split("/")[1]);
            // 读取许可项目数量
            String strProjectAmount = UtilJNI.getFeature("projectAmount");
            strProjectAmount = strProjectAmount.replace("$", "/");
            license.setProjectAmount(Integer.parseInt(strProjectAmount.split("/")[1]));
            license.setProjectAmountdisp(strProjectAmount.split("/")[1]);
            // 读取许可连接数量
            String strlicenseConnAmount = UtilJNI.getFeature("licenseConnAmount");
            strlicenseConnAmount = strlicenseConnAmount.replace("$", "/");
            license.setConnectAmount(Integer.parseInt(strlicenseConnAmount.split("/")[1]));
            license.setConnectAmountdisp(strlicenseConnAmount.split("/")[1]);
            // 读取许可有效天数
            String strvalidDays = UtilJNI.getFeature("validDays");
            strvalidDays = strvalidDays.replace("$", "/");
            int days = Integer.parseInt(strvalidDays.split("/")[1]);
            // 计算许可结束日期
            Date date = DateUtils.addDay(df.parse(getLicenseStartDate(getLicenseStartDateFile())), days);
            license.setNotAfter(date);
            license.setNotAfterdisp(DateUtils.format(date, "yyyy-MM-dd"));
        } else {
            // 读配置文件
            license = new License();
            license.setUserAmount(Integer.parseInt(AppConfigUtils.get("license.userAmount")));
            license.setUserAmountdisp(AppConfigUtils.get("license.userAmount"));
            license.setProjectAmount(Integer.parseInt(AppConfigUtils.get("license.projectAmount")));
            license.setProjectAmountdisp(AppConfigUtils.get("license.projectAmount"));
            license.setConnectAmount(Integer.parseInt(AppConfigUtils.get("license.licenseConnAmount")));
            license.setConnectAmountdisp(AppConfigUtils.get("license.licenseConnAmount"));
            // 读取许可有效天数
            int days = Integer.parseInt(AppConfigUtils.get("license.validDays"));
            // 计算许可结束日期
            Date date = DateUtils.addDay(df.parse(getLicenseStartDate(getLicenseStartDateFile())), days);
            license.setNotAfter(date);
            license.setNotAfterdisp(DateUtils.format(date, "yyyy-MM-dd"));
            license.setCanUseModules(AppConfigUtils.get("license.canUseModules"));
        }
        return license;
    }

    /**
     * 检查解决方案的许可证文件是否存在
     */
    private static License verifyLicense() {
        File licenseFile = getLicenseFile();
        // Only the file's existence is checked; the returned License is empty and readLicenseFile
        // fills it in.
        if (licenseFile == null || !licenseFile.exists()) {
            // 不存在解决方案的许可证
            return null;
        }
        return new License();
    }

    public static File getLicenseStartDateFile() throws IOException {
        String logoPathDir = "/lic";
        String ctxPath = Thread.currentThread().getContextClassLoader().getResource("/").getPath() + logoPathDir + "\\";
        ctxPath = StringUtils.cleanPath(ctxPath);
        File dirPath = new File(ctxPath);
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        File licenseStartDateFile = new File(dirPath + "/licenseStartDate.txt");
        // Creating an empty file on first use lets getLicenseStartDate open it without a
        // missing-file error. Empty content then triggers writing the start date.
        if (!licenseStartDateFile.exists()) {
            licenseStartDateFile.createNewFile();
        }
        return licenseStartDateFile;
    }

    /**
     * 读文件,获取文件中的字符串
     */
    private static String getLicenseStartDate(File licenseStartDateFile)
            throws Exception {

        // All lines are read as GBK, joined without separators and Base64-decoded; an empty file
        // yields "".
        InputStreamReader read = new InputStreamReader(new FileInputStream(licenseStartDateFile), "GBK");
        BufferedReader bufferedReader = new BufferedReader(read);
        String licenseStr = "";
        String lineTxt = null;
        StringBuffer licenseBuf = new StringBuffer("");
        while ((lineTxt = bufferedReader.readLine()) != null) {
            licenseBuf.append(lineTxt);
        }
        read.close();

        if (!StringUtil.isEmpty(licenseBuf.toString())) {
            licenseStr = Base64Utils.decode(licenseBuf.toString());
        }
        return licenseStr;
    }

    /**
     * 将字节数组转换为文件
     *
     * @param bytes    字节数组
     * @param filePath 文件路径
     */
    private static void byteArrayToFile(byte[] bytes, String filePath) throws Exception {
        // Copies the bytes in 1024-byte chunks. FileOutputStream truncates any existing content,
        // so the file ends up holding only these bytes.
        InputStream in = new ByteArrayInputStream(bytes);  //将b作为输入流；   


        File destFile = new File(filePath);   //创建文件  

        destFile.createNewFile();        // 文件不存在则自动创建  

        OutputStream out = new FileOutputStream(destFile); //创建文件输出流  

        byte[] cache = new byte[1024];  //缓存数组  

        int nRead = 0;
        while ((nRead = in.read(cache)) != -1) {
            out.write(cache, 0, nRead);

            out.flush();

        }

        out.close();

        in.close();
    }

}
