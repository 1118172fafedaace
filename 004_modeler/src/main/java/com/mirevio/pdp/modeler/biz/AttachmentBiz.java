/*
 * Persists attachment records and keeps them in step with the files behind them. Both save
 * variants default the name from the path and ask AttachmentUtil to move the file into the formal
 * directory. They then either insert a record with the new path or, when nothing was moved, reuse
 * the record already stored for that path. findByPath is the lookup behind that reuse, and
 * deleteAttByIds removes stored files by record id. File errors surface as
 * IllegalArgumentException.
 */
package com.mirevio.pdp.modeler.biz;

import com.mirevio.pdp.common.utils.CollectionUtil;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.modeler.dao.AttachmentDao;
import com.mirevio.pdp.modeler.model.Attachment;
import com.mirevio.pdp.modeler.utils.AttachmentUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class AttachmentBiz extends BaseBiz<Attachment, AttachmentDao> {

	/**
	 * Returns the first record whose path equals the argument, or null for a blank path or no
	 * match; matches beyond the first are ignored.
	 */
	public Attachment findByPath(String path) {
		if (StringUtil.isTrimEmpty(path)) {
			return null;
		}
		Condition pathCon = Condition.parseCondition("path_eq");
		pathCon.setValue(path);
		List<Attachment> list = super.find(pathCon);
		if (CollectionUtil.isEmpty(list)) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * Lists records whose upload flag is UPLOAD_FALSE, the flag that save gives every attachment
	 * saved without an id.
	 */
	public List<Attachment> findUnUploads() {
		List<Condition> conditions = new ArrayList<Condition>();
		Condition con = Condition.parseCondition("upload_int_eq");
		con.setValue(Attachment.UPLOAD_FALSE);
		conditions.add(con);
		return this.find(null, conditions);
	}

	@Override
	public void save(Attachment entity) {
		if (entity == null) {
			return;
		}
		try {
			if (entity.getId() == null) {// 保存新增的附件，默认先设置为未上传
				entity.setUpload(Attachment.UPLOAD_FALSE);
			}
			if (StringUtil.isEmpty(entity.getAttachmentName())) {// 设置附件名称
				// Takes the text after the last slash, so a path of /tmp/a/logo.png gives
				// logo.png; a path with no slash gives an empty name.
				entity.setAttachmentName(StringUtils.substringAfterLast(entity.getPath(), "/"));
			}
			// A non-null map means the file was moved, and it carries the new url and fileName.
			Map<String, String> map = AttachmentUtil.saveFormal(entity);
			// 已经转存到正式目录，最新的真实地址需要更新到entity和数据库
			if (map != null) {
				entity.setPath(map.get("url"));// 最新的真实地址需要更新到数据库
				entity.setFileSize(AttachmentUtil.getFileLength(entity.getPath()));
				entity.setAttachmentName(map.get("fileName"));
				baseDao.add(entity);
			} else {// 已经在正式目录或者是外部的地址不需要转存
				Attachment old = this.findByPath(entity.getPath());
				if (old == null) {// 尚无记录的附件直接保存
					baseDao.add(entity);
					return;
				}
				// 附件已存在，则不需更新，并把查询到的旧的属性赋值给新的附件对象
				entity.setId(old.getId());
				entity.setAttachmentName(old.getAttachmentName());
				entity.setAttachmentType(old.getAttachmentType());
				entity.setPath(old.getPath());
				entity.setUpload(old.getUpload());
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 使用新文件名保存附件
	 * 
	 * @param entity
	 * @param newFileName
	 */
	public void save(Attachment entity, String newFileName) {
		if (entity == null) {
			return;
		}
		try {
			if (entity.getId() == null) {// 保存新增的附件，默认先设置为未上传
				entity.setUpload(Attachment.UPLOAD_FALSE);
			}
			if (StringUtil.isEmpty(entity.getAttachmentName())) {// 设置附件名称
				entity.setAttachmentName(StringUtils.substringAfterLast(entity.getPath(), "/"));
			}
			// Same flow as save(Attachment), but the move uses newFileName, and only the path is
			// taken from the result map, so the name and file size keep their earlier values.
			Map<String, String> map = AttachmentUtil.saveFormal(entity, true, newFileName);
			// 已经转存到正式目录，最新的真实地址需要更新到entity和数据库
			if (map != null) {
				entity.setPath(map.get("url"));// 最新的真实地址需要更新到数据库
				baseDao.add(entity);
			} else {// 已经在正式目录或者是外部的地址不需要转存
				Attachment old = this.findByPath(entity.getPath());
				if (old == null) {// 尚无记录的附件直接保存
					baseDao.add(entity);
					return;
				}
				// 附件已存在，则不需更新，并把查询到的旧的属性赋值给新的附件对象
				entity.setId(old.getId());
				entity.setAttachmentName(old.getAttachmentName());
				entity.setAttachmentType(old.getAttachmentType());
				entity.setPath(old.getPath());
				entity.setUpload(old.getUpload());
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 根据附件id删除附件文件
	 * 
	 * @param ids
	 */
	public void deleteAttByIds(List<String> ids) {
		// Only files under the formal directory are deleted; the records are not touched here, and
		// records with an empty path are skipped.
		List<Attachment> attachList = this.findByIds(ids);
		for (Attachment att : attachList) {
			if (!StringUtil.isEmpty(att.getPath())) {
				AttachmentUtil.delete(att.getPath(), "attachment-formal-directory");
			}
		}
	}

}
