/*
 * Business layer over dictionary records, which act both as typed value lists and as a category
 * tree. Item lookups filter by dictionaryType plus a value or a name and return a display name or
 * a value, falling back to an empty string or null instead of failing. getTreeList assembles the
 * non-item records into nodes for a tree view. Most queries go through BaseBiz conditions built
 * from field-operator strings; the separately injected DictionaryDao is called directly in a few
 * places.
 */
package com.mirevio.pdp.modeler.biz;

import com.mirevio.pdp.common.bean.TreeNode;
import com.mirevio.pdp.common.utils.CollectionUtil;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.modeler.dao.DictionaryDao;
import com.mirevio.pdp.modeler.enums.DicCategoryEnum;
import com.mirevio.pdp.modeler.model.Dictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DictionaryBiz extends BaseBiz<Dictionary, DictionaryDao> {
	/**
	 * Same DAO type as baseDao; findMaxSortNum and findDictionaryName call it directly.
	 */
	@Resource
	private DictionaryDao dictionaryDao;

	/**
	 * Only items of the DicItem category with Normal status are returned, so disabled items and
	 * non-item rows of the same type are left out.
	 */
	public List<Dictionary> findDictionariesByType(String type) {
		List<Condition> list = new ArrayList<Condition>();
		Condition condition = Condition
				.parseCondition("dictionaryType_string_eq");
		condition.setValue(type);
		list.add(condition);

		Condition condition2 = Condition.parseCondition("dicCategory_eq");
		condition2.setValue(DicCategoryEnum.DicItem);
		list.add(condition2);

		// 状态
		Condition condition3 = Condition.parseCondition("status_eq");
		condition3.setValue(Status.Normal);
		list.add(condition3);

		return this.find(list);
	}

	/**
	 * Passes straight to the DAO, without the category and status conditions that
	 * findDictionariesByType adds.
	 */
	public List<Dictionary> findDictionaryDelByType(String type) {
		return baseDao.findDictionaryByType(type);
	}

	/**
	 * An empty id gives an empty string rather than null, and so does an id with no record.
	 */
	public String findDictionaryNameById(Object id) {
		if (StringUtil.isEmpty(id)) {
			return "";
		}
		Dictionary item = this.findById(id);
		if (item != null) {
			return item.getDictionaryName();
		}
		return "";
	}

	/**
	 * Alias of findDictionaryName, with the same empty-string fallbacks.
	 */
	public String findDictionaryNameByTypeValue(Object type, Object value) {
		return this.findDictionaryName(type, value);
	}

	/**
	 * 根据数据字典类型和对应具体的中文意思，查找它的值，这是数据字典里面里面的
	 * 
	 * @param type
	 * @param name
	 * @return
	 */
	public String findVauleByTypeAndName(Object type, Object name) {
		if (StringUtil.isEmpty(type))
			return null;
		if (StringUtil.isEmpty(name)) {
			return null;
		}
		List<Condition> conditions = new ArrayList<Condition>();
		Condition condition = Condition.parseCondition("dictionaryType_string_eq");
		conditions.add(condition);
		condition.setValue(type);
		condition = Condition.parseCondition("dictionaryName_string_eq");
		condition.setValue(name);
		conditions.add(condition);
		List<Dictionary> list = find(null, conditions);
		// The value is returned only for exactly one match; no match, or several items sharing the
		// name, gives null.
		if (list != null && list.size() == 1) {
			return list.get(0).getValue();
		}
		return null;
	}

	public Dictionary findDictionaryByType(String dictionaryType,
			String dicCategory) {
		// Never returns null, because an empty Dictionary is returned when nothing matches. A null
		// dicCategory picks the first record of the type; otherwise the first record whose
		// category enum name equals the string wins, e.g. "DicItem".
		List<Dictionary> list = baseDao.findDictionaryByType(dictionaryType);
		if (list == null || list.size() == 0) {
			return new Dictionary();
		}
		for (Dictionary dic : list) {
			if (dicCategory == null || dic.getDicCategory() != null && dicCategory.equals(dic.getDicCategory().name())) {
				return dic;
			}
		}
		return new Dictionary();
	}

	public List<TreeNode> getTreeList() {
		// Selects every record whose category is not DicItem.
		String query = "dicCategory_nq";

		Condition condition = Condition.parseCondition(query);
		condition.setValue(DicCategoryEnum.DicItem);
		List<Dictionary> list = super.find(condition);

		if (list.size() > 0) {
			Map<String, TreeNode> treeMap = new HashMap<String, TreeNode>();
			List<TreeNode> childs = new ArrayList<TreeNode>();
			// Records arrive in any order, so a child whose parent has not been seen yet creates a
			// placeholder parent in treeMap, and the else branch later fills in that same node.
			// For records B (parent A) and then A (parent "0"), B creates placeholder A holding B,
			// and then A gets its text and becomes a root. Only parentId "0" marks a root, and a
			// record with a null parentId is attached to no returned node.
			for (Dictionary dictionary : list) {
				String id = dictionary.getId();
				TreeNode currentNode = treeMap.get(id + "");
				if (currentNode == null) {
					currentNode = new TreeNode();
					currentNode.setId(id);
					if (dictionary.getDicCategory() != null) {
						Map<String, String> dicCategoryMap = new HashMap<String, String>();
						dicCategoryMap.put("dicCategory", dictionary.getDicCategory().toString());
						dicCategoryMap.put("dictionaryType", dictionary.getDictionaryType());
						currentNode.setAttributes(dicCategoryMap);
					}
					currentNode.setText(dictionary.getDictionaryName());
					treeMap.put(id + "", currentNode);
				} else {
					currentNode.setId(id);
					currentNode.setText(dictionary.getDictionaryName());
					if (dictionary.getDicCategory() != null) {
						Map<String, String> dicCategoryMap = new HashMap<String, String>();
						dicCategoryMap.put("dicCategory", dictionary.getDicCategory().toString());
						dicCategoryMap.put("dictionaryType", dictionary.getDictionaryType());
						currentNode.setAttributes(dicCategoryMap);
					}
				}
				currentNode.setIconCls("icon-system");

				String parentId = dictionary.getParentId();
				if (parentId != null) {
					if (parentId.equals("0")) {
						childs.add(currentNode);
					} else {
						TreeNode parent = treeMap.get(parentId);
						if (parent == null) {
							parent = new TreeNode();
							parent.setId(parentId);
							treeMap.put(parentId, parent);
						}
						parent.addChildren(currentNode);
						treeMap.put(parentId, parent);
					}
				}
			}
			// Only roots are returned; deeper levels hang from them through addChildren.
			return childs;
		}
		return new ArrayList<TreeNode>();
	}
	
	public Integer findMaxSortNum(){
		return dictionaryDao.findMaxSortNum();
	}

	/**
	 * Returns the name of the first item whose type and value match, or an empty string for empty
	 * input or no match. The query goes through DictionaryDao.findDictionary rather than the
	 * BaseBiz find.
	 */
	public String findDictionaryName(Object type, Object value) {
		if (StringUtil.isEmpty(type)) {
			return "";
		}
		if (StringUtil.isEmpty(value)) {
			return "";
		}
		List<Condition> conditions = new ArrayList<Condition>();
		Condition condition = Condition.parseCondition("dictionaryType_string_eq");
		conditions.add(condition);
		condition.setValue(type);
		condition = Condition.parseCondition("value_eq");
		condition.setValue(value);
		conditions.add(condition);
		List<Dictionary> list = dictionaryDao.findDictionary(conditions);
		if (!CollectionUtil.isEmpty(list)) {
			return list.get(0).getDictionaryName();
		}
		return "";
	}
}
