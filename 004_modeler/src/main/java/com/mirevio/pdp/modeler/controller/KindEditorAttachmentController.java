/*
 * Serves the KindEditor rich-text editor: multi-file upload, delete, download, and directory
 * listing under the directory configured as "attachment-kindeditor-directory". Upload saves each
 * file with AttachmentUtil.saveKind and rewrites the returned url to point at this controller's
 * download action. Delete and download use the path given in that url, and fileList builds its
 * current_url with the same download prefix. Paths are screened against ".." before touching
 * files.
 */
package com.mirevio.pdp.modeler.controller;

import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.spring.ExtendedMultiActionController;
import com.mirevio.pdp.core.spring.JsonModelAndView;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.modeler.utils.AttachmentUtil;
import com.mirevio.pdp.modeler.utils.FileSortComparator;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

/**
 * 支持kindEditor的文件上传类
 */
@Controller
public class KindEditorAttachmentController extends ExtendedMultiActionController {
    private final static Logger LOGGER = Logger.getLogger(KindEditorAttachmentController.class);
    private final static String ATTACHMENT_PARAM_NAME = "imgFile";
    private final static String ATTACHMENT_PARAM_CATEGORY_NAME = "type";
    private final static String ATTACHMENT_PARAM_URL_NAME = "path";
    private final static String ATTACHMENT_PARAM_OPERATE_TYPE_NAME = "operate_type";
    private final static String ATTACHMENT_PARAM_OPERATE_FORMAL_KEY_NAME = "operate_formal_key";
    private final static int ATTACHMENT_HTTP_ERROR_404 = 404;
    /**
     * Maps the category parameter to the configuration key listing its allowed extensions.
     */
    private static final Map<String, String> TYPE_MAPPING = new HashMap<String, String>();

    static {
        TYPE_MAPPING.put("image", "attachment-extension-image");
        TYPE_MAPPING.put("media", "attachment-extension-media");
        TYPE_MAPPING.put("file", "attachment-extension-file");
    }

    /**
     * 传过来的参数
     * type:附件类别，支持[image|media|file]
     * imgFile:上传的文件
     */
    public ModelAndView upload(HttpServletRequest request, HttpServletResponse response) {
        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
        String type = getStringValue(request, ATTACHMENT_PARAM_CATEGORY_NAME);
        if (type == null) {
            type = "file";
        }
        type = TYPE_MAPPING.get(type);
        MultiValueMap<String, MultipartFile> multiValueMap = multipartRequest.getMultiFileMap();
        List<MultipartFile> files = multiValueMap.get(ATTACHMENT_PARAM_NAME);
        Map<String, Object> map = new HashMap<String, Object>();
        // No "imgFile" part gives an empty map with no error key.
        if (files == null) {
            return putToModelAndViewJson(map);
        }
        // All parts are processed in order. putAll overwrites the keys, so the response carries
        // the info of the last file saved. The first file with a bad extension returns at once,
        // keeping entries from files already saved.
        for (MultipartFile file : files) {
            if (!AttachmentUtil.has(type, AttachmentUtil.getExtension(file.getOriginalFilename()))) {
                map.put("error", 1);
                map.put("message", "扩展名错误，当前只支持“" + AppConfigUtils.get(type) + "”类型。");
                return putToModelAndViewJson(map);
            }
            try {
                Map<String, String> info = AttachmentUtil.saveKind(type, "attachment-kindeditor-directory", file.getInputStream(), file.getOriginalFilename());
                String rootPath = request.getContextPath();
                String url = info.get("url");
                // The stored url is wrapped as the download action's path parameter, e.g.
                // "a/b.png" becomes "<context>/kindEditorAttachment/download.html?path=a/b.png".
                String newUrl = rootPath + "/kindEditorAttachment/download.html?path=" + url;
                info.put("url", newUrl);
                map.putAll(info);
                // putIfAbsent keeps an earlier string "1" from a failed file, so one failure marks
                // the whole response as failed.
                map.putIfAbsent("error", 0);// 先前失败的文件仍报失败
            } catch (IOException e) {
                LOGGER.error("上传文件失败", e);
                map.put("error", "1");
                map.put("message", "上传失败(" + e.getMessage() + ").");
            }
        }

        return putToModelAndViewJson(map);
    }


    public ModelAndView delete(HttpServletRequest request, HttpServletResponse response) {
        String type = request.getParameter(ATTACHMENT_PARAM_OPERATE_TYPE_NAME);
        String path = request.getParameter(ATTACHMENT_PARAM_URL_NAME);
        // Strips everything up to the first "=", so the full download URL from upload yields just
        // its path. With no "=", indexOf gives -1 and the whole string is kept.
        if (path != null) {
            path = path.substring(path.indexOf("=") + 1);
        }
        boolean deleteStatu = false;
        if (!StringUtil.isTrimEmpty(path) && !containsParentReference(path)) {
            // operate_type is passed as the directory key, so the caller chooses which configured
            // directory the path is resolved against.
            deleteStatu = AttachmentUtil.delete(path, type);
        }
        Map<String, String> rs = new HashMap<String, String>();
        if (deleteStatu) {
            rs.put("error", "0");
        } else {
            rs.put("error", "1");
        }
        return putToModelAndViewJson(rs);
    }

    public void download(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = getStringValue(request, ATTACHMENT_PARAM_URL_NAME);
        if (StringUtil.isTrimEmpty(path) || containsParentReference(path)) {
            response.sendError(ATTACHMENT_HTTP_ERROR_404);
        } else {
            // The file name is always "download." plus the extension, because no stored record is
            // consulted here.
            response.setHeader("Content-Disposition", "attachment;" + AttachmentUtil.formatHttpDescriptionFileName("download." + AttachmentUtil.getExtension(path), request.getHeader("user-agent")));
            String mime = AttachmentUtil.getMime(path);
            if (mime != null) {
                response.setContentType(mime);
            } else {
                response.setContentType("application/octet-stream");
            }
            try {
                response.setHeader("Content-Length", AttachmentUtil.getFileLength(path) + "");
                AttachmentUtil.out(path, response.getOutputStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Splits on slash or backslash and returns true only when a trimmed segment is exactly "..".
     */
    private static boolean containsParentReference(String path) {
        if (path == null) {
            return false;
        }
        for (String part : path.split("[/\\\\]")) {
            if ("..".equals(part.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * path is a directory relative to the KindEditor root and must be empty or end with "/". The
     * response lists its entries sorted by name, size or type.
     */
    public ModelAndView fileList(HttpServletRequest request, HttpServletResponse response) throws IOException {
        //根目录的访问前缀
        String rootUrl = "attachment-kindeditor-directory/";
        //目录名
        String path = (request.getParameter("path") != null) ? request.getParameter("path") : "";
        //当前目录的物理路径
        String currentPath = AppConfigUtils.get("attachment-kindeditor-directory") + "/" + path;
        //当前目录的访问地址
        String currentUrl = request.getContextPath() + "/kindEditorAttachment/download.html?path=" + rootUrl + path;
        //当前目录
        String currentDirPath = path;
        //上一级目录
        String moveupDirPath = "";
        if (!"".equals(path)) {
            // Drops the trailing slash and keeps everything up to the previous slash. "a/b/"
            // becomes "a/b" and then "a/", while "a/" becomes "".
            String str = currentDirPath.substring(0, currentDirPath.length() - 1);
            moveupDirPath = str.lastIndexOf("/") >= 0 ? str.substring(0, str.lastIndexOf("/") + 1) : "";
        }

        //排序形式，name or size or type
        String order = request.getParameter("order") != null ? request.getParameter("order").toLowerCase() : "name";

        //不允许使用..移动到上一级目录
        if (path.indexOf("..") >= 0) {
            // Any ".." substring is refused, including inside names such as "a..b".
            return JsonModelAndView.newSingle("参数无效.");
        }
        //最后一个字符不是/
        if (!"".equals(path) && !path.endsWith("/")) {
            return JsonModelAndView.newSingle("参数无效.");
        }
        //目录不存在或不是目录
        File currentPathFile = new File(currentPath);
        if (!currentPathFile.isDirectory()) {
            return JsonModelAndView.newSingle("访问当当前目录不存在.");
        }

        //遍历目录取的文件信息
        List<Hashtable<String, Object>> fileList = AttachmentUtil.getFileListByPath(currentPathFile);

        // An unrecognised order falls back to sorting by name.
        FileSortComparator fileSort = new FileSortComparator();
        if ("size".equals(order)) {
            Collections.sort(fileList, fileSort.getInstanceSize());
        } else if ("type".equals(order)) {
            Collections.sort(fileList, fileSort.getInstanceType());
        } else {
            Collections.sort(fileList, fileSort.getInstanceName());
        }
      Map<String, Object> result = new HashMap<String, Object>();
        result.put("moveup_dir_path", moveupDirPath);
        result.put("current_dir_path", currentDirPath);
        result.put("current_url", currentUrl);
        // total_count is the number of entries returned by getFileListByPath for this one
        // directory.
        result.put("total_count", fileList.size());
        result.put("file_list", fileList);
       return putToModelAndViewJson(result);
    }
}
