/*
 * Spring multi-action controller that uploads, deletes, streams and looks up attachments, and
 * answers every action except download with a JSON map built by putToModelAndViewJson. Uploads are
 * checked against the allowed extensions for their category and saved to temporary storage through
 * AttachmentUtil. Images can first be resized by ImageUtil when an imageSize parameter is sent.
 * Formal attachments are resolved through AttachmentBiz, by operate_formal_key first and by path
 * second. Request paths used directly as file locations are screened by containsParentReference
 * before any file is deleted or streamed.
 */
package com.mirevio.pdp.modeler.controller;

import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.spring.ExtendedMultiActionController;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.modeler.biz.AttachmentBiz;
import com.mirevio.pdp.modeler.model.Attachment;
import com.mirevio.pdp.modeler.utils.AttachmentUtil;
import com.mirevio.pdp.modeler.utils.ImageUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class AttachmentController extends ExtendedMultiActionController {
    private final static Logger LOGGER = Logger.getLogger(AttachmentController.class);
    private final static String ATTACHMENT_PARAM_NAME = "file";
    private final static String ATTACHMENT_PARAM_CATEGORY_NAME = "type";
    private final static String ATTACHMENT_PARAM_URL_NAME = "path";
    private final static String ATTACHMENT_PARAM_OPERATE_TYPE_NAME = "operate_type";
    private final static String ATTACHMENT_PARAM_OPERATE_FORMAL_KEY_NAME = "operate_formal_key";
    private final static int ATTACHMENT_HTTP_ERROR_404 = 404;
    /**
     * Maps the public category name to the configuration key of its allowed extensions. The same
     * key is passed to AttachmentUtil.has for the check and to AppConfigUtils.get for the error
     * message.
     */
    private static final Map<String, String> TYPE_MAPPING = new HashMap<String, String>();

    static {
        TYPE_MAPPING.put("image", "attachment-extension-image");
        TYPE_MAPPING.put("media", "attachment-extension-media");
        TYPE_MAPPING.put("file", "attachment-extension-file");
    }

    @Resource
    private AttachmentBiz attachmentBiz;

    /**
     * 传过来的参数
     * type:附件类别，支持[image|media|file]
     * file:上传的文件
     */
    public ModelAndView upload(HttpServletRequest request, HttpServletResponse response) {
        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
        String type = getStringValue(request, ATTACHMENT_PARAM_CATEGORY_NAME);
        if (type == null) {
            type = "file";
        }
        // A missing type parameter falls back to the file category, so "image" becomes
        // "attachment-extension-image" and no parameter becomes "attachment-extension-file".
        type = TYPE_MAPPING.get(type);
        MultiValueMap<String, MultipartFile> multiValueMap = multipartRequest.getMultiFileMap();
        List<MultipartFile> files = multiValueMap.get(ATTACHMENT_PARAM_NAME);
        MultipartFile file = null;
        Map<String, Object> map = new HashMap<String, Object>();
        // Only the first part named "file" is handled. With no such part, an empty map with no
        // error key is returned.
        if (files != null && !files.isEmpty()) {
            file = files.get(0);
            if (!AttachmentUtil.has(type, AttachmentUtil.getExtension(file.getOriginalFilename()))) {
                map.put("error", 1);
                map.put("message", "扩展名错误，当前只支持“" + AppConfigUtils.get(type) + "”类型。");
                return putToModelAndViewJson(map);
            }
            try {
                // Image uploads go through compressImage so they can be resized; other categories
                // are written to temporary storage unchanged.
                if (type.equals("attachment-extension-image")) {
                    map.putAll(compressImage(request, file));
                    map.put("error", 0);
                } else {
                    map.putAll(AttachmentUtil.saveTemp(type, file.getInputStream(), file.getOriginalFilename()));
                    map.put("error", 0);
                }
            } catch (IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                LOGGER.error("上传文件失败", e);
                map.put("error", "1");
                map.put("message", "上传失败(" + e.getMessage() + ").");
            }
        }
        return putToModelAndViewJson(map);
    }

    /**
     * Parses imageSize as "WxH" or "W:H", so "800x600" gives {800, 600}. A blank value gives null,
     * and text with neither separator gives {0, 0}.
     */
    private int[] getImageSize(HttpServletRequest request){
    	String imageSize = request.getParameter("imageSize");
    	if(StringUtil.isTrimEmpty(imageSize)){
    		return null;
    	}
    	int width = 0;
    	int height = 0;
    	String[] p = null;
    	if(imageSize.indexOf("x")!=-1){
    		p = imageSize.split("x");
    		width = Integer.parseInt(p[0]);
    		height = Integer.parseInt(p[1]);
    	}else if(imageSize.indexOf(":")!=-1){
    		p = imageSize.split(":");
    		width = Integer.parseInt(p[0]);
    		height = Integer.parseInt(p[1]);
    	}
    	int[] arr = {width,height};
    	return arr;
    }
    
    /**
     * Without a size, the image is saved to temporary storage like any other image upload. With
     * one, ImageUtil receives the requested width and height.
     */
    private Map<String, String> compressImage(HttpServletRequest request,MultipartFile file)throws IOException{
    	int[] result = getImageSize(request);
    	String fileName = file.getOriginalFilename();
    	if(result==null){
    		return AttachmentUtil.saveTemp(TYPE_MAPPING.get("image"), file.getInputStream(), fileName);
    	}
    	return ImageUtil.zipSaveImage(file.getInputStream(), fileName, result[0], result[1]);
    }
    
    /**
     * operate_type "attachment-formal-directory" removes a stored record and its file; any other
     * value deletes a temporary file by raw path.
     */
    public ModelAndView delete(HttpServletRequest request, HttpServletResponse response) {
        String type = request.getParameter(ATTACHMENT_PARAM_OPERATE_TYPE_NAME);
        String path = request.getParameter(ATTACHMENT_PARAM_URL_NAME);
        boolean deleteStatu = false;
        if (type != null && type.equalsIgnoreCase("attachment-formal-directory")) {
            Attachment att = null;
            // The key is tried first, and the path is used only when the key is absent or finds no
            // record.
            String key = getStringValue(request, ATTACHMENT_PARAM_OPERATE_FORMAL_KEY_NAME);
            if (key != null) {
                att = attachmentBiz.findById(key);
            }
            if (att == null && !StringUtil.isTrimEmpty(path)) {
                att = attachmentBiz.findByPath(path);
            }
            if (att != null) {
                try {
                    // The record is deleted before its file. An exception from either step is
                    // swallowed and leaves deleteStatu false, so the response reports error 1.
                    attachmentBiz.delete(att);
                    deleteStatu = AttachmentUtil.delete(att.getPath(), "attachment-formal-directory");
                } catch (Exception e) {
                }
            }
        } else {
            // Temporary deletes use the request path directly, so it is refused when blank or when
            // it has a ".." segment.
            if (!StringUtil.isTrimEmpty(path) && !containsParentReference(path)) {
                deleteStatu = AttachmentUtil.delete(path, "attachment-temp-directory");
            }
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
        String type = request.getParameter(ATTACHMENT_PARAM_OPERATE_TYPE_NAME);
        String path = getStringValue(request, ATTACHMENT_PARAM_URL_NAME);
        // Either path or id must be non-blank, otherwise the response is 404.
        String id = getStringValue(request, "id");
        Attachment att = null;
        if (StringUtil.isTrimEmpty(path) && StringUtil.isTrimEmpty(id)) {
            response.sendError(ATTACHMENT_HTTP_ERROR_404);
        } else {
            // The id is consulted only when no path is given, and the record's stored path then
            // becomes the path to stream.
            if (StringUtil.isTrimEmpty(path) && !StringUtil.isTrimEmpty(id)) {
                att = attachmentBiz.findById(id);
                if (att != null) {
                    path = att.getPath();
                }
            }
            // For a formal path with no record yet, the lookup by path is only used to recover the
            // original file name for the header.
            if (att == null && "attachment-formal-directory".equalsIgnoreCase(type)) {
                att = attachmentBiz.findByPath(path);
            }
            // This check runs after id resolution, so a path taken from a record is screened as
            // well.
            if (StringUtil.isTrimEmpty(path) || containsParentReference(path)) {
                response.sendError(ATTACHMENT_HTTP_ERROR_404);
                return;
            }
            if (att != null) {
                // The name given at upload is preferred, then the attachment name. Without a
                // record the name is "download." plus the path's extension.
                String fileName = (StringUtil.isNotEmpty(att.getOldName())) ? att.getOldName() : att.getAttachmentName();
                LOGGER.debug("attachment; filename=" + fileName);
                response.setHeader("Content-Disposition", "attachment;" + AttachmentUtil.formatHttpDescriptionFileName(fileName, request.getHeader("user-agent")));
            } else {
                response.setHeader("Content-Disposition", "attachment;" + AttachmentUtil.formatHttpDescriptionFileName("download." + AttachmentUtil.getExtension(path), request.getHeader("user-agent")));
            }

            String mime = AttachmentUtil.getMime(path);
            if (mime != null) {
                response.setContentType(mime);
            } else {
                response.setContentType("application/octet-stream");
            }
            try {
                // Errors while sizing or streaming are only printed, after headers may already be
                // set.
                response.setHeader("Content-Length", AttachmentUtil.getFileLength(path) + "");
                AttachmentUtil.out(path, response.getOutputStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits on both slash and backslash and rejects any segment equal to ".." after trimming.
     * "a/../b" and "a\ .. \b" match, while "a..b" does not.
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
     * Looks up by key, then by path, and returns id, attachment name and path. On failure the
     * error value is a message string instead of 0.
     */
    public ModelAndView findById(HttpServletRequest request, HttpServletResponse response) {
        String key = getStringValue(request, ATTACHMENT_PARAM_OPERATE_FORMAL_KEY_NAME);
        Attachment att = null;
        if (key != null) {
            att = attachmentBiz.findById(key);
        }
        if (att == null) {
            String path = request.getParameter(ATTACHMENT_PARAM_URL_NAME);
            if (!StringUtil.isTrimEmpty(path)) {
                att = attachmentBiz.findByPath(path);
            }
        }
        Map<String, Object> rs = new HashMap<String, Object>();
        if (att != null) {
            rs.put("id", att.getId());
            rs.put("oldName", att.getAttachmentName());
            rs.put("url", att.getPath());
            rs.put("error", 0);
        } else {
            rs.put("error", "当前附件不存在");
        }

        return putToModelAndViewJson(rs);
    }
}
