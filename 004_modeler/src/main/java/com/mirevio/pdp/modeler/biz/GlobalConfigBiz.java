/*
 * Stores global configuration items as code/value pairs; sub-items point to a group through
 * parentCode, and top-level items use parentCode "0". Lookups by code feed the batch and merge
 * methods. save skips unchanged values and, for items flagged for it, raises an UPDATE behavior
 * event through BehaviorBiz. saveOrUpdate also turns the paths for three image codes into
 * attachments via AttachmentBiz and stores the attachment id as the value. Paths that write
 * through baseDao or super.save bypass that change check and event.
 */
package com.mirevio.pdp.modeler.biz;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.behavior.BehaviorBiz;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.enums.YesNoEnum;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.modeler.dao.GlobalConfigDao;
import com.mirevio.pdp.modeler.enums.GlobalConfigEnum;
import com.mirevio.pdp.modeler.event.GlobalConfigBehaviorEvent;
import com.mirevio.pdp.modeler.model.Attachment;
import com.mirevio.pdp.modeler.model.GlobalConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@SuppressWarnings("unchecked")
@Service
public class GlobalConfigBiz extends BaseBiz<GlobalConfig, GlobalConfigDao> {

	@Resource
	private BehaviorBiz behaviorBiz;

	@Resource
	private AttachmentBiz attachmentBiz;

	/**
	 * Uses one combined condition over code and parentCode with the same value, and maps each
	 * match's code to its value; a repeated code keeps the last value.
	 */
	public Map<String, String> findConfigMapByCode(String code) {
		Condition condition = Condition.parseCondition("code_string_eq-parentCode_string_eq");
		condition.setValue(code);
		List<GlobalConfig> list = this.find(condition);
		Map<String, String> result = Maps.newHashMap();
		for (GlobalConfig gc : list) {
			result.put(gc.getCode(), gc.getValue());
		}
		return result;
	}

	public List<GlobalConfig> findConfigByParentCode(String code) {
		Condition condition = Condition.parseCondition("parentCode_string_eq");
		condition.setValue(code);
		return this.find(condition);
	}

	/**
	 * 检查配置项编码是否可用
	 * 
	 * @param code
	 * @return
	 */
	public Boolean checkCode(String code) {
		// True means no item with this code exists yet; an empty code also gives true, because
		// findByCode returns null for it.
		if (this.findByCode(code) == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据code查找全局配置项
	 * 
	 * @param code
	 * @return
	 */
	public GlobalConfig findByCode(String code) {
		if (StringUtil.isEmpty(code)) {
			return null;
		}
		Condition condition = Condition.parseCondition("code_string_eq");
		condition.setValue(code);
		List<GlobalConfig> list = this.find(condition);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 批量保存以parentCode为组的子项
	 * 
	 * @param paramMap
	 * @param parentCode
	 */
	public void saveBatchByCode(Map<String, String[]> paramMap, String parentCode) {
		// Each request parameter becomes an item keyed by its name, using its first value; e.g.
		// site_name=["Demo"] sets site_name to Demo. The parentCode parameter and empty arrays are
		// skipped. Existing codes are updated through baseDao, which skips save's change check and
		// events, and they keep their own parentCode. New codes are added as text items under the
		// given parentCode.
		for (Map.Entry<String, String[]> e : paramMap.entrySet()) {
			if (e.getKey().equals("parentCode") || e.getValue() == null || e.getValue().length <= 0) {
				continue;
			}
			GlobalConfig config = new GlobalConfig(null, e.getKey(), null, e.getValue()[0]);
			// 如果相同的code存在就修改
			GlobalConfig tmp = this.findByCode(config.getCode());
			if (tmp != null) {
				tmp.setValue(config.getValue());
				baseDao.update(tmp);
			} else {
				config.setType("text");
				config.setParentCode(parentCode);
				baseDao.add(config);
			}
		}
	}

	/**
	 * 批量更新全局配置项
	 * 
	 * @param list
	 */
	public void updateBatchByCode(List<GlobalConfig> list) {
		// Codes with no stored item are ignored; found items go through this.save, so change
		// events may fire.
		for (GlobalConfig tmp : list) {
			GlobalConfig config = this.findByCode(tmp.getCode());
			if (config != null) {
				config.setValue(tmp.getValue());
				this.save(config);
			}
		}
	}

	public List<GlobalConfig> findConfigbyModuleCode(String moduleCode) {
		// Returns only the module's top-level items, which are marked by parentCode "0".
		Condition parentCon = Condition.parseCondition("parentCode_eq");
		parentCon.setValue("0");
		Condition moduleCon = Condition.parseCondition("moduleCode_eq");
		moduleCon.setValue(moduleCode);
		return this.find(Lists.newArrayList(parentCon, moduleCon));
	}

	public void saveAndSubItem(GlobalConfig globalConfig, Map<String, String[]> subItems) {
		String[] subItemNames = subItems.get("subItemNames");
		String[] subItemCodes = subItems.get("subItemCodes");
		String[] subItemTypes = subItems.get("subItemTypes");
		String[] subItemValues = subItems.get("subItemValues");
		List<GlobalConfig> list = Lists.newArrayList(globalConfig);
		// The four arrays are read in parallel by the index of subItemNames, so the others must be
		// at least as long. Each sub-item is linked to the parent through the parent's code.
		if (subItemNames != null && subItemNames.length > 0) {
			for (int i = 0; i < subItemNames.length; i++) {
				GlobalConfig subConfig = new GlobalConfig(subItemNames[i], subItemCodes[i], subItemTypes[i], subItemValues[i]);
				subConfig.setParentCode(globalConfig.getCode());
				list.add(subConfig);
			}
		}
		this.saveBatch(list);
	}

	/**
	 * 保存配置项，值变更时按需发出事件
	 */
	@Override
	public void save(GlobalConfig config) {
		// Returning early when the stored value is non-empty and equal avoids a write and a
		// repeated event; an empty stored value is always rewritten.
		GlobalConfig temp = this.findById(config.getId());
		// 值没有改变
		if (temp != null && StringUtil.isNotEmpty(temp.getValue()) && temp.getValue().equals(config.getValue())) {
			return;
		}
		// 三员启用禁用，然后不关闭，删除该三员启用的标识
		if ("three_role_disabled_no_closed".equals(config.getCode())) {
			super.deleteById(config.getId());
		} else {
			super.save(config);
		}
		// 未设置时默认为否
		if (config.getIsValueChangeEvent() == null) {
			// Defaulting here makes a null flag behave as No in the check below.
			config.setIsValueChangeEvent(YesNoEnum.No);
		}
		// 值变更的参数需要发出事件
		if (YesNoEnum.Yes == config.getIsValueChangeEvent()) {
			// 发出更新行为
			behaviorBiz.raiseEvent(new GlobalConfigBehaviorEvent(GlobalConfigBehaviorEvent.GlobalConfigBehaviorEventType.UPDATE, AppConfigUtils.getCurrentUser(), config));
		}
	}

	/**
	 * 根据编码查找实体，然后进行保存或者修改（基本设置）
	 * 
	 * @param list
	 */
	public void saveOrUpdate(List<GlobalConfig> list) {
		// Every item is forced to the Basics config type before the lookup.
		for (GlobalConfig tmp : list) {
			tmp.setConfigType(GlobalConfigEnum.Basics);
			GlobalConfig config = this.findByCode(tmp.getCode());
			if (config != null) {
				/* 要设置的值不为空时更新配置项的值 */
				if (tmp.getValue() != null && !"".equals(tmp.getValue())) {
					String imgcode = tmp.getCode();
					// For these three image codes the incoming value is a file path. It is saved
					// as an attachment, the attachment that the old value pointed to is deleted by
					// id, and the new attachment id replaces the path. attachmentBiz.save fills in
					// att's id, also when a record for that path already existed.
					if (imgcode.equals("login_background_img") || imgcode.equals("system_logo_img") || imgcode.equals("login_background_img_big")) {
						// 将tmp的附件从临时文件夹复制到使用文件夹，替换tmp的value为附件id
						String filePath = tmp.getValue();
						if(!StringUtil.isEmpty(filePath)) {
							Attachment att = new Attachment();
							att.setPath(filePath);
							att.setAttachmentName(StringUtils.substringAfterLast(filePath, "/"));
							attachmentBiz.save(att);
							// 调用附件biz删除原来的附件文件
							if (config.getValue() != null && !"".equals(config.getValue())) {
								attachmentBiz.deleteAttByIds(Lists.newArrayList(config.getValue()));
							}
							// 将附件id保存为配置项value
							tmp.setValue(att.getId());
						}
					}
					config.setValue(tmp.getValue());
					// super.save bypasses this class's unchanged-value check and event.
					super.save(config);
				} else {
					// An empty new value leaves the stored value as it is and just re-saves the
					// item.
					super.save(config);
				}
			} else {
				/* 如果配置项不存在 */
				super.save(tmp);
			}
		}
	}

	/**
	 * Returns every item as a code-to-value map; with duplicate codes, the last one read wins.
	 */
	public Map<String, String> findGConfig() {
		Map<String, String> map = new HashMap<String, String>();
		List<GlobalConfig> configs = this.findAll();
		for (GlobalConfig gc : configs) {
			map.put(gc.getCode(), gc.getValue());
		}
		return map;
	}

}
