/*
 * Manages attachment files on disk under three configured roots: temp, formal and an editor
 * directory. Each root has one subdirectory per configured extension group. Paths travel as
 * strings of exactly three slash-separated parts, type/key/name. parsePath splits them, and
 * getSubDrectory resolves them to folders that init builds once. saveHandler streams uploads into
 * a temp or editor folder, then saveFormal moves a temp file into a dated folder of the formal
 * tree. Readers rebuild that date folder from the millisecond prefix of the file name. Lookups
 * that start from a type/key/name path check isWithin, and the out methods stream files to a
 * caller's OutputStream.
 */
package com.mirevio.pdp.modeler.utils;

import com.mirevio.pdp.common.utils.DateUtils;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.annotation.NotScanInit;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.modeler.model.Attachment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * All state is static and is filled by init from the static initializer when the class loads. A
 * missing or unwritable directory setting makes init throw, so loading the class fails.
 */
@NotScanInit
public class AttachmentUtil {
	private static final Logger LOGGER = Logger.getLogger(AttachmentUtil.class);

	/**
	 * Name of the extension group whose list getFileListByPath uses to flag image files.
	 */
	public static final String ATTACHMENT_EXTENSION_IMAGE="attachment-extension-image";
	
	public static final String SOURCE_DIRECTORY_TEMP_NAME = "attachment-temp-directory";

	public static final String SOURCE_DIRECTORY_FORMAL_NAME = "attachment-formal-directory";
	
	public static final String SOURCE_DIRECTORY_KINDEDITOR_NAME = "attachment-kindeditor-directory";

	public static final String SOURCE_DIRECTORY_DYNAMIC_NAME = "attachment-dynamic-directory";
	/**
	 * init reads this server address and falls back to the default key when it is blank;
	 * getAbsolutePath prefixes the result to urls.
	 */
	public static final String SERVER_ADDRESS_NAME = "attachment-server-address";

	public static final String SERVER_ADDRESS_DEFAULT_NAME = "attachment-server-default-address";

	private static String SERVER_ADDRESS_VALUE = null;



	/**
	 * Maps each lowercased extension-group key to its allowed extensions; the same keys name the
	 * group folders created under every root.
	 */
	private static Map<String, String[]> extensions = null;
	private static String EXTENION_NAME = "attachment-extension";
	private static File tempDirectory;
	private static File formalDirectory;
	private static File kindeditorDirectory;
	/**
	 * Keyed as "<type>-<group>", e.g. attachment-temp-directory-doc, with one entry for every
	 * group under each of the three roots.
	 */
	private static Map<String, File> subDrectorys = null;

	/**
	 * Content types are looked up as this prefix plus the extension, e.g. png is looked up as
	 * attachment-content-type-png.
	 */
	private static String CONTENT_TYPE_NIME = "attachment-content-type-";
	private static Map<String, String> contentTypeMims = null;

	/**
	 * Copy buffer of 51200 bytes, shared by saveHandler and outFile.
	 */
	private static final int STREAM_BUFFER = 1024 * 50;

	/**
	 * Exclusive bound for the random part of generated names, so that part runs from 0 to 99998.
	 */
	private static final int FILE_NAME_RANDOM = 99999;

	/**
	 * Request parameters are read as fieldName plus these suffixes, e.g.
	 * photo_attachment_url_name.
	 */
	private static final String ATTACHMENT_PARAM_URL = "_attachment_url_name";
	private static final String ATTACHMENT_PARAM_OLD_NAME = "_attachment_path_old_name";

	
	static {
		// Runs init once when the class loads; the lock and the second null check keep init from
		// running twice.
		if (extensions == null) {
			synchronized (AttachmentUtil.class) {
				if (extensions == null) {
					init();
				}
			}
		}
	}

	/**
	 * Case-insensitive check that an extension is allowed for a group, where an entry of "all"
	 * allows any extension. Example: with group pics configured as jpg,png, has("PICS","PNG") is
	 * true and has("pics","gif") is false. An unknown group gives false.
	 */
	public static boolean has(String directoryType, String extension) {
		if (directoryType == null || extension == null) {
			return false;
		}
		directoryType = directoryType.toLowerCase();
		extension = extension.toLowerCase();
		String[] exs = extensions.get(directoryType);
		if (exs == null) {
			return false;
		}

		for (int i = 0; i < exs.length; i++) {
			if (extension.equals(exs[i]) || exs[i].equalsIgnoreCase("all")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resolves attachment-temp-directory/key/name to an absolute file path. It returns null when
	 * the path does not have three parts or names another tree. It throws FileNotFoundException
	 * when the group is unknown, or when the name leaves the group folder or is not an existing
	 * file.
	 */
	public static String getAbsoluteByTempPath(String path) throws FileNotFoundException {
		path = removeExt(path);
		path = decode(path);

		String[] values = parsePath(path);
		if (values == null) {
			return null;
		} else {
			if (StringUtil.isTrimEmpty(values[0])) {
				return null;
			}
			if (!values[0].equalsIgnoreCase(SOURCE_DIRECTORY_TEMP_NAME)) {
				return null;
			}
			File sub = getSubDrectory(values[1], SOURCE_DIRECTORY_TEMP_NAME);
			if (sub == null) {
				throw new FileNotFoundException("not found file directory (" + values[1] + "," + SOURCE_DIRECTORY_TEMP_NAME + ")");
			}
			File old = new File(sub, values[2]);
			if (old == null || !isWithin(sub, old) || !old.isFile()) {
				throw new FileNotFoundException("not found file (" + sub.getAbsolutePath() + "/" + values[2] + ")");
			}
			return old.getAbsolutePath();
		}
	}

	/**
	 * These overloads pass deleteTemp as true; a null targetPath selects the formal group folder.
	 */
	public static Map<String, String> saveFormal(Attachment attach) throws FileNotFoundException {
		return saveFormal(attach, true, null, null);
	}

	public static Map<String, String> saveFormal(Attachment attach, String targetPath) throws FileNotFoundException {
		return saveFormal(attach, true, null, targetPath);
	}
	
	public static Map<String, String> saveFormal(Attachment attach, boolean deleteTemp, String newFileName) throws FileNotFoundException {
		return saveFormal(attach, true, newFileName, null);
	}

	/**
	 * Finds the temp file as getAbsoluteByTempPath does, then renames it into
	 * <root>/<yyyy-MM-dd>/<name>. root is the formal group folder, or targetPath when that is
	 * non-blank. Returns null for a malformed or non-temp path.
	 */
	public static Map<String, String> saveFormal(Attachment attach, boolean deleteTemp, String newFileName, String targetPath) throws FileNotFoundException {
		String path = attach.getPath();
		String oldName = attach.getAttachmentName();
		path = removeExt(path);
		path = decode(path);

		String[] values = parsePath(path);
		if (values == null) {
			return null;
		} else {
			if (StringUtil.isTrimEmpty(values[0])) {
				return null;
			}
			if (!values[0].equalsIgnoreCase(SOURCE_DIRECTORY_TEMP_NAME)) {
				return null;
			}
			File sub = getSubDrectory(values[1], SOURCE_DIRECTORY_TEMP_NAME);
			if (sub == null) {
				throw new FileNotFoundException("not found file directory (" + values[1] + "," + SOURCE_DIRECTORY_TEMP_NAME + ")");
			}
			File old = new File(sub, values[2]);
			if (old == null || !isWithin(sub, old) || !old.isFile()) {
				throw new FileNotFoundException("not found file (" + sub.getAbsolutePath() + "/" + values[2] + ")");
			}
			
			if(StringUtil.isTrimEmpty(targetPath)){
				sub = getSubDrectory(values[1], SOURCE_DIRECTORY_FORMAL_NAME);
			}else{
				sub = new File(targetPath);
			}
			if (sub == null) {
				throw new FileNotFoundException("not found file directory (" + values[1] + "," + SOURCE_DIRECTORY_FORMAL_NAME + ")");
			}
			// Files are grouped by the day of the save. Readers find this folder again from the
			// timestamp before the first underscore of the name.
			String dName = DateUtils.format(DateUtils.getServerDate(), "yyyy-MM-dd");
			sub = new File(sub, dName);
			if (!sub.exists()) {
				sub.mkdirs();
			}
			// Generated names look like <millis>_<random>.<ext of oldName>. A supplied name gets a
			// <millis>_ prefix, so the date lookup still works on it.
			if (StringUtil.isTrimEmpty(newFileName)) {
				newFileName = productName() + "." + getExtension(oldName);
			} else {// 读取时按文件名前的时间戳找日期目录
				newFileName = System.currentTimeMillis() + "_" + newFileName;
			}
			File n = new File(sub, newFileName);
			// Rejects a supplied name that resolves outside the date folder, such as one
			// containing ../.
			if (!isWithin(sub, n)) {
				throw new IllegalArgumentException("invalid file name (" + newFileName + ")");
			}
			// renameTo moves the file, so it is gone from the temp tree afterwards; a false return
			// is reported as an existing target.
			if (!old.renameTo(n)) {
				throw new IllegalArgumentException(n.getAbsolutePath() + " has exists");
			}
			if (StringUtil.isTrimEmpty(oldName)) {
				oldName = n.getName();
			}
			Map<String, String> rs = new HashMap<String, String>();
			String ex = getExtension(n.getName());
			rs.put("path", n.getAbsolutePath().replaceAll("\\\\", "/"));
			rs.put("extension", ex);
			rs.put("fileName", n.getName());
			rs.put("oldName", oldName);
			rs.put("contentType", contentTypeMims.get(CONTENT_TYPE_NIME + ex));
			// The url carries no date folder: attachment-formal-directory/doc/<millis>_7.pdf, for
			// example. parsePathDate puts the date folder back when the file is read.
			String url=SOURCE_DIRECTORY_FORMAL_NAME+"/"+values[1]+"/"+n.getName();
			rs.put("url", encode(url) );
			rs.put("absolutePath", getAbsolutePath(rs.get("url")));

			return rs;
		}
	}
	
	/**
	 * Looks the name up directly in the formal group folder, without a date folder. Returns null
	 * for a wrong type, an unknown group, a name outside the folder or a missing file.
	 */
	public static File uploadFormal(Attachment attach) {
		String path = attach.getPath();
		path = removeExt(path);
		path = decode(path);
		
		String[] values = parsePath(path);
		if (values == null) {
			return null;
		} else {
			if (StringUtil.isTrimEmpty(values[0])) {
				return null;
			}
			if (!values[0].equalsIgnoreCase(SOURCE_DIRECTORY_FORMAL_NAME)) {
				return null;
			}
			File sub = getSubDrectory(values[1], SOURCE_DIRECTORY_FORMAL_NAME);
			if (sub == null) {
				return null;
			}
			File old = new File(sub, values[2]);
			if (old == null || !isWithin(sub, old) || !old.isFile()) {
				return null;
			}
			return old;
		}
	}

	/**
	 * Both entry points stream an upload into a group folder; saveKind lets the caller choose the
	 * tree.
	 */
	public static Map<String, String> saveKind(String tempId, String sourceDirectoryName, InputStream tempFile, String oldName) {
		return saveHandler(tempId, sourceDirectoryName, tempFile, oldName);
	}
	
	public static Map<String, String> saveTemp(String tempId, InputStream tempFile, String oldName) {
		return saveHandler(tempId, SOURCE_DIRECTORY_TEMP_NAME, tempFile, oldName);
	}

	/**
	 * Creates <millis>_<random>.<ext> in the group folder, copies the stream into it and closes
	 * both streams. It returns the same keys as saveFormal, with url type/tempId/name. Any
	 * IOException becomes an IllegalArgumentException.
	 */
	private static Map<String, String> saveHandler(String tempId, String sourceDirectoryName, InputStream tempFile, String oldName) {
		File sub = getSubDrectory(tempId, sourceDirectoryName);
		File temp = new File(sub, productName() + "." + getExtension(oldName));
		try {
			temp.createNewFile();
		} catch (IOException e) {
			throw new IllegalArgumentException(" create temp file(" + temp.getAbsolutePath() + temp.getName() + ") error", e);
		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(temp);
			byte[] bs = new byte[STREAM_BUFFER];
			int l = -1;
			while ((l = tempFile.read(bs)) != -1) {
				out.write(bs, 0, l);
			}
			out.flush();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		} finally {
			// The input stream is closed here too, so callers hand it over and must not reuse it.
			if (tempFile != null) {
				try {
					tempFile.close();
				} catch (IOException e) {
					throw new IllegalArgumentException(e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}

		Map<String, String> rs = new HashMap<String, String>();
		String ex = getExtension(temp.getName());
		rs.put("path", temp.getAbsolutePath().replaceAll("\\\\", "/"));
		rs.put("extension", ex);
		rs.put("fileName", temp.getName());
		rs.put("oldName", oldName);
		rs.put("contentType", contentTypeMims.get(CONTENT_TYPE_NIME + ex));
		rs.put("url", encode(sourceDirectoryName + "/" + tempId + "/" + temp.getName()));
		rs.put("absolutePath", getAbsolutePath(rs.get("url")));
		return rs;
	}

	/**
	 * Deletes the file named by type/key/name when the type equals sourceDirectoryName, ignoring
	 * case. Formal names get their date folder from parsePathDate, while temp and editor names are
	 * looked up directly in the group folder. Returns false on any mismatch or missing file,
	 * otherwise the result of File.delete.
	 */
	public static boolean delete(String path, String sourceDirectoryName) {
		if (StringUtil.isTrimEmpty(path) || StringUtil.isTrimEmpty(sourceDirectoryName)) {
			return false;
		}

		String[] values = parsePath(path);
		if (values == null) {
			return false;
		} else {
			if (StringUtil.isTrimEmpty(sourceDirectoryName) || StringUtil.isTrimEmpty(values[0])) {
				return false;
			}
			if (!sourceDirectoryName.equalsIgnoreCase(values[0])) {
				return false;
			}
			File sub = getSubDrectory(values[1], sourceDirectoryName);
			if (sub == null) {
				return false;
			}

			String pathDate = parsePathDate(values);
			File old = (pathDate != null) ? new File(sub, pathDate) : new File(sub, values[2]);
			if (old == null || !isWithin(sub, old) || !old.isFile()) {
				return false;
			}
			return old.delete();

		}
	}

	/**
	 * Only paths with exactly three parts pass: a/b/c gives [a,b,c], while a/b and a/b/c/d give
	 * null. A trailing slash is dropped by split, so a/b/ also gives null.
	 */
	public static String[] parsePath(String path) {
		if (StringUtil.isTrimEmpty(path)) {
			return null;
		}
		String[] rs = path.split("/");
		if (rs.length != 3) {
			rs = null;
		}
		return rs;
	}

	public static String getMime(String name) {
		return contentTypeMims.get(CONTENT_TYPE_NIME + getExtension(name));
	}

	/**
	 * Returns the text after the last dot, or null without a dot; x.tar.gz gives gz, and "a."
	 * gives the empty string.
	 */
	public static String getExtension(String name) {
		if (name == null || name.indexOf(".") == -1) {
			name = null;
		} else {
			name = name.substring(name.lastIndexOf(".") + 1);
		}
		return name;
	}

	/**
	 * Null, malformed paths and a blank type count as temp; only a three-part path with another
	 * type gives false.
	 */
	private static boolean isTemp(String path) {
		if (path == null) {
			return true;
		}
		path = removeExt(path);
		path = decode(path);
		String[] s = path.split("/");
		if (s == null || s.length != 3) {
			return true;
		} else {
			if (StringUtil.isTrimEmpty(s[0])) {
				return true;
			}
			if (!s[0].equalsIgnoreCase(SOURCE_DIRECTORY_TEMP_NAME)) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Rebuilds key/yyyy-MM-dd/name from a three-part path. The day comes from the number before
	 * the first underscore of the name, so the name must start with millis.
	 */
	private static String getRelativePath(String path) {
		path = removeExt(path);
		path = decode(path);
		String[] values = parsePath(path);
		String name = values[2];
		long l = Long.parseLong(name.split("_")[0]);
		String dName = DateUtils.format(new Date(l), "yyyy-MM-dd");
		return values[1] + "/" + dName + "/" + name;
	}

	/**
	 * Returns the file size, or 0 when the path is malformed, leaves its group folder or does not
	 * name a file. Types other than temp and editor get the date folder inserted. Their names must
	 * therefore start with millis and an underscore, or Long.parseLong throws
	 * NumberFormatException.
	 */
	public static long getFileLength(String path) {
		if (path == null) {
			return 0;
		}
		path = removeExt(path);
		path = decode(path);
		String[] s = path.split("/");
		if (s == null || s.length != 3) {
			return 0;
		} else {
			File sub = getSubDrectory(s[1], s[0]);
			File base = sub;
			if (StringUtil.isTrimEmpty(s[0]) || !(s[0].equalsIgnoreCase(SOURCE_DIRECTORY_TEMP_NAME) || s[0].equalsIgnoreCase(SOURCE_DIRECTORY_KINDEDITOR_NAME))) {
				String name = s[2];
				long l = Long.parseLong(name.split("_")[0]);
				String dName = DateUtils.format(new Date(l), "yyyy-MM-dd");
				sub = new File(sub, dName);
			}
			sub = new File(sub, s[2]);
			// The check is made against the group folder, so both the date folder and the name
			// must stay inside it.
			if (!isWithin(base, sub)) {
				return 0;
			}
			return (sub.exists() && sub.isFile()) ? sub.length() : 0;
		}
	}

	public static long getLengthByAbsolutePath(String absolutePath) {
		File file = new File(absolutePath);
		return (file.exists() && file.isFile()) ? file.length() : 0;
	}

	/**
	 * Streams a formal-style file under any root: parsePathDate turns type/key/name into
	 * <date>/<name> relative to serverPath. Nothing is written for temp or editor types or for
	 * malformed paths.
	 */
	public static void outFileServerPath(String serverPath, String path, OutputStream out) {
		path = parsePathDate(path);
		if (path == null) {
			return;
		}
		File sub = new File(serverPath, path);
		// Resolving serverPath/. canonicalizes the root itself, so a name that climbs out of
		// serverPath writes nothing.
		if (!isWithin(new File(serverPath, "."), sub)) {
			return;
		}
		outFile(out, sub);
	}

	/**
	 * Streams the file found by getFileByPath; outFile does nothing when that is null or missing.
	 */
	public static void out(String path, OutputStream out) {
		File sub = getFileByPath(path);
		outFile(out, sub);
	}

	/**
	 * Uses the path directly as a file name, with no tree or containment check.
	 */
	public static void outFileByPath(String path, OutputStream out) {
		File sub = new File(path);
		outFile(out, sub);
	}

	/**
	 * Compares canonical paths, which resolves .. and symbolic links. The trailing separator keeps
	 * a sibling like /data/tmp2 from matching the base /data/tmp. An IOException counts as
	 * outside.
	 */
	private static boolean isWithin(File base, File file) {
		if (base == null || file == null) {
			return false;
		}
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Copies the file to out and then closes out, even after success, so callers cannot write more
	 * to it. A null or missing file returns early and leaves out open and untouched.
	 */
	private static void outFile(OutputStream out, File sub) {
		if (sub == null || !sub.exists() || !sub.isFile()) {
			return;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(sub);
			byte[] bs = new byte[STREAM_BUFFER];
			int l = -1;
			while ((l = in.read(bs)) != -1) {
				out.write(bs, 0, l);
			}
			out.flush();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				out.close();
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	/**
	 * Resolves type/key/name to a File: formal names go to <group>/<yyyy-MM-dd>/<name>, and temp
	 * and editor names go straight into the group folder. Returns null for malformed paths or
	 * names outside the group folder. The file need not exist.
	 */
	public static File getFileByPath(String path) {
		if (path == null) {
			return null;
		}
		path = removeExt(path);
		String[] s = path.split("/");
		if (s == null || s.length != 3) {
			return null;
		} else {
			File sub = getSubDrectory(s[1], s[0]);
			String pathDate = parsePathDate(s);
			File file = (pathDate != null) ? new File(sub, pathDate) : new File(sub, s[2]);
			return isWithin(sub, file) ? file : null;
		}
	}

	/**
	 * A name like <millis>_3.pdf gives <day of millis>/<millis>_3.pdf; temp and editor types give
	 * null, meaning no date folder.
	 */
	private static String parsePathDate(String[] s) {
		if ((!StringUtil.isTrimEmpty(s[0]) && s[0].equalsIgnoreCase(SOURCE_DIRECTORY_TEMP_NAME) || s[0].equalsIgnoreCase(SOURCE_DIRECTORY_KINDEDITOR_NAME))) {
			return null;
		}
		String name = s[2];
		long l = Long.parseLong(name.split("_")[0]);
		String dName = DateUtils.format(new Date(l), "yyyy-MM-dd");
		return dName + File.separator + name;
	}
	
	/**
	 * Only three-part paths reach the array form; any other path gives null.
	 */
	public static String parsePathDate(String path){
		path = removeExt(path);
		String[] s = path.split("/");
		if (s == null || s.length != 3) {
			return null;
		} else {
			return parsePathDate(s);
		}
	}

	/**
	 * Returns the name unchanged; callers still pass every path through it before parsing.
	 */
	private static String removeExt(String name) {
		return name;
	}

	/**
	 * Produces <current millis>_<random 0..99998>, the prefix that the date lookups parse back.
	 */
	private static String productName() {
		StringBuffer name = new StringBuffer();
		name.append(System.currentTimeMillis());
		name.append("_");
		name.append(new Random().nextInt(FILE_NAME_RANDOM));
		return name.toString();
	}

	/**
	 * Maps a type and key to the folder built by init; the key must equal the lowercased group
	 * name. For any other type the lookup key is null, and ConcurrentHashMap.get throws
	 * NullPointerException on a null key.
	 */
	public static File getSubDrectory(String key, String type) {
		String tk = null;
		if (SOURCE_DIRECTORY_TEMP_NAME.equals(type)) {
			tk = SOURCE_DIRECTORY_TEMP_NAME + "-" + key;
		} else if (SOURCE_DIRECTORY_FORMAL_NAME.equals(type)) {
			tk = SOURCE_DIRECTORY_FORMAL_NAME + "-" + key;
		}else if(SOURCE_DIRECTORY_KINDEDITOR_NAME.equals(type)){
			tk = SOURCE_DIRECTORY_KINDEDITOR_NAME + "-" + key;
		}
		return subDrectorys.get(tk);
	}

	/**
	 * Splits a comma-separated config value; returns null when the key is unset.
	 */
	private static String[] gets(String key) {
		String value = AppConfigUtils.get(key);
		return (value != null) ? value.split(",") : null;
	}

	/**
	 * Builds all static state. Extension groups and content types come from config. The three root
	 * folders are created if absent and must then be writable directories. Finally one folder per
	 * group is made under each root. Extensions are loaded first because their keys name those
	 * folders.
	 */
	private static void init() {
		extensions = new HashMap<String, String[]>();
		String key = null;
		contentTypeMims = new HashMap<String, String>();
		Map<String, String> valueMap = AppConfigUtils.getMaps(EXTENION_NAME, false);

		String tempPath = AppConfigUtils.get(SOURCE_DIRECTORY_TEMP_NAME);
		String formalPath = AppConfigUtils.get(SOURCE_DIRECTORY_FORMAL_NAME);
		String kindeditorPath=AppConfigUtils.get(SOURCE_DIRECTORY_KINDEDITOR_NAME);

		for (Map.Entry<String, String> entry : valueMap.entrySet()) {
			extensions.put(entry.getKey().toLowerCase(), entry.getValue().split(","));
		}

		contentTypeMims.putAll(AppConfigUtils.getMaps(CONTENT_TYPE_NIME, false));

		if (tempPath == null) {
			throw new IllegalArgumentException(SOURCE_DIRECTORY_TEMP_NAME + " is not setting");
		}
		tempDirectory = new File(tempPath);
		if (!tempDirectory.exists()) {
			tempDirectory.mkdirs();
		}
		if (!tempDirectory.isDirectory()) {
			throw new IllegalArgumentException("directory(" + tempPath + ") is not directory");
		}
		if (!tempDirectory.canWrite()) {
			throw new IllegalArgumentException("directory(" + tempPath + ")  can't write");
		}
		if (formalPath == null) {
			throw new IllegalArgumentException(SOURCE_DIRECTORY_FORMAL_NAME + " is not setting");
		}
		formalDirectory = new File(formalPath);
		if (!formalDirectory.exists()) {
			formalDirectory.mkdirs();
		}
		if (!formalDirectory.isDirectory()) {
			throw new IllegalArgumentException("directory(" + formalPath + ") is not directory");
		}
		if (!formalDirectory.canWrite()) {
			throw new IllegalArgumentException("directory(" + formalPath + ")  can't write");
		}
		
		if (kindeditorPath == null) {
			throw new IllegalArgumentException(SOURCE_DIRECTORY_KINDEDITOR_NAME + " is not setting");
		}
		kindeditorDirectory = new File(kindeditorPath);
		if (!kindeditorDirectory.exists()) {
			kindeditorDirectory.mkdirs();
		}
		if (!kindeditorDirectory.isDirectory()) {
			throw new IllegalArgumentException("directory(" + kindeditorPath + ") is not directory");
		}
		if (!kindeditorDirectory.canWrite()) {
			throw new IllegalArgumentException("directory(" + kindeditorPath + ")  can't write");
		}

		File temp = null;
		subDrectorys = new ConcurrentHashMap<String, File>();
		Iterator<String> t = extensions.keySet().iterator();
		while (t.hasNext()) {
			key = t.next();
			temp = new File(tempDirectory, key);
			if (!temp.exists()) {
				temp.mkdir();
			}
			subDrectorys.put(SOURCE_DIRECTORY_TEMP_NAME + "-" + key, temp);

			temp = new File(formalDirectory, key);
			if (!temp.exists()) {
				temp.mkdir();
			}
			subDrectorys.put(SOURCE_DIRECTORY_FORMAL_NAME + "-" + key, temp);
			
			temp=new File(kindeditorDirectory,key);
			if(!temp.exists()){
				temp.mkdir();
			}
			subDrectorys.put(SOURCE_DIRECTORY_KINDEDITOR_NAME +"-"+key, temp);
		}

		SERVER_ADDRESS_VALUE = AppConfigUtils.get(SERVER_ADDRESS_NAME);
		if (StringUtil.isTrimEmpty(SERVER_ADDRESS_VALUE)) {
			SERVER_ADDRESS_VALUE = AppConfigUtils.get(SERVER_ADDRESS_DEFAULT_NAME);
		}
	}

	/**
	 * Creates one folder per extension group under the given path; an empty path does nothing.
	 */
	private static void intiAttachmentPath(String path) {
		if (StringUtil.isEmpty(path)) {
			return;
		}
		String key = null;
		File temp = null;
		Iterator<String> t = extensions.keySet().iterator();
		while (t.hasNext()) {
			key = t.next();
			temp = new File(path, key);
			if (!temp.exists()) {
				temp.mkdirs();
			}
		}
	}

	/**
	 * encode and decode return the path unchanged, so urls and on-disk names carry the same text.
	 */
	public static String encode(String path) {
		return path;
	}

	public static String decode(String path) {
		return path;
	}

	/**
	 * Returns null unless both the url and the old-name parameters are non-blank. The attachment
	 * type is the old name's extension.
	 */
	public static Attachment getAttachment(String fieldName, HttpServletRequest request) {
		Attachment att = null;
		if (!StringUtil.isTrimEmpty(fieldName)) {
			String url = request.getParameter(fieldName + ATTACHMENT_PARAM_URL);
			String oldName = request.getParameter(fieldName + ATTACHMENT_PARAM_OLD_NAME);
			if (!StringUtil.isTrimEmpty(url) && !StringUtil.isTrimEmpty(oldName)) {
				att = new Attachment();
				att.setAttachmentName(oldName);
				att.setPath(url);
				att.setAttachmentType(AttachmentUtil.getExtension(oldName));
			}
		}
		return att;
	}
	
	/**
	 * Pairs the repeated parameters by index up to the shorter list and skips pairs with a blank
	 * value; 3 urls and 2 names give at most 2 attachments.
	 */
	public static List<Attachment> getAttachments(String fieldName, HttpServletRequest request) {
		List<Attachment> list = new ArrayList<Attachment>();
		Attachment att = null;
		if (!StringUtil.isTrimEmpty(fieldName)) {
			String[] urls = request.getParameterValues(fieldName + ATTACHMENT_PARAM_URL);
			String[] oldNames = request.getParameterValues(fieldName + ATTACHMENT_PARAM_OLD_NAME);
			if(urls == null || oldNames == null){
				return list;
			}
			int l = Math.min(oldNames.length, urls.length);
			for(int i = 0; i<l; i++){
				String url = urls[i];
				String oldName = oldNames[i];
				if (!StringUtil.isTrimEmpty(url) && !StringUtil.isTrimEmpty(oldName)) {
					att = new Attachment();
					att.setAttachmentName(oldName);
					att.setPath(url);
					att.setAttachmentType(AttachmentUtil.getExtension(oldName));
					list.add(att);
				}
			}
		}
		return list;
	}

	public static String getAbsolutePath(String path) {
		return SERVER_ADDRESS_VALUE + path;
	}
	
	
	/**
	 * Builds the filename part of a Content-Disposition header for a user agent. Checks run from
	 * specific to general, because one agent string often holds several tokens. A Chrome agent,
	 * for example, contains safari and mozilla and takes the safari branch.
	 */
	public static String formatHttpDescriptionFileName(String name, String userAgent) throws UnsupportedEncodingException{
		String rs = "filename";
		userAgent = StringUtil.isTrimEmpty(userAgent) ? "" : userAgent.toLowerCase();
		// URLEncoder turns spaces into +, so a b.txt becomes a+b.txt in the quoted and starred
		// forms.
		String cname = URLEncoder.encode(name, "utf-8");
		if (userAgent.indexOf("msie") != -1) {
			rs = rs + "=\"" + cname + "\"";
		} else if (userAgent.indexOf("opera") != -1) {
			// The starred form names its charset, so the client decodes the percent-encoded UTF-8
			// itself.
			rs = rs + "*=UTF-8''" + cname;
		} else if (userAgent.indexOf("safari") != -1) {
			// The UTF-8 bytes are re-read as ISO-8859-1, so a Latin-1 header writer sends the
			// original UTF-8 bytes unchanged.
			rs = rs 
					+ "=\"" + new String(name.getBytes("UTF-8"), "ISO8859-1")
					+ "\"";
		} else if (userAgent.indexOf("applewebkit") != -1) {
			cname = new String(name.getBytes("UTF-8"), "ISO8859-1");
			rs = rs + "=\"" + cname + "\"";
		} else if (userAgent.indexOf("mozilla") != -1) {
			rs = rs + "*=UTF-8''" + cname;
		} else {
			rs = rs + "=\"" + cname + "\"";
		}
		return rs;
	}
	
	/**
	 * Returns one map per folder entry, with keys is_dir, has_file, filesize, is_photo, filetype,
	 * filename and datetime. The list is empty when the folder cannot be listed.
	 */
	public static List<Hashtable<String, Object>> getFileListByPath(File currentPathFile){
		List<Hashtable<String, Object>> fileList = new ArrayList<Hashtable<String, Object>>();
		if (currentPathFile.listFiles() != null) {
			
			for (File file : currentPathFile.listFiles()) {
				Hashtable<String, Object> hash = new Hashtable<String, Object>();
				String fileName = file.getName();
				if(file.isDirectory()) {
					hash.put("is_dir", true);
					// has_file only reports whether the subfolder could be listed.
					hash.put("has_file", (file.listFiles() != null));
					hash.put("filesize", 0L);
					hash.put("is_photo", false);
					hash.put("filetype", "");
				} else if(file.isFile()){
					// The lowercased text after the last dot; a name without a dot, such as
					// README, gives readme.
					String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
					hash.put("is_dir", false);
					hash.put("has_file", false);
					hash.put("filesize", file.length());
					// A file counts as a photo when its extension appears in the
					// attachment-extension-image group.
					hash.put("is_photo", Arrays.asList(extensions.get(AttachmentUtil.ATTACHMENT_EXTENSION_IMAGE)).contains(fileExt));
					hash.put("filetype", fileExt);
				}
				hash.put("filename", fileName);
				hash.put("datetime", DateUtils.format(new Date(file.lastModified()), null));
				fileList.add(hash);
			}
			
		}
		return fileList;
	}
}
