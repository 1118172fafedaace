/*
 * Queries and updates GlobalProperties records through the inherited find, findByIds and
 * updateBatch methods. Filters are built with Condition.parseCondition strings that join a field
 * name to an operator suffix such as _eq, _nq or _in. The class checks whether a code is still
 * free, reads the status name for a code, fetches records from a delimited list of ids or codes,
 * and switches many records between Normal and Disable.
 */
package com.mirevio.pdp.admin.biz;

import com.mirevio.pdp.admin.dao.GlobalPropertiesDao;
import com.mirevio.pdp.admin.model.GlobalProperties;
import com.mirevio.pdp.common.utils.CollectionUtil;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.enums.Status;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class GlobalPropertiesBiz extends BaseBiz<GlobalProperties, GlobalPropertiesDao> {
	
	/**
	 * 
	 * <p>
	 * Description: 检查 code的值 在表T_GLOBAL_PROPERTIES 是否存在
	 * </p>
	 * @param id  非必须
	 * @param code 必须指定
	 * @return true 不存在 false 存在
	 * @return Boolean    返回类型
	 */
	public Boolean checkCode(String id, String code) {
		// An empty code counts as taken (false), so callers treat it as unusable.
		if (StringUtil.isEmpty(code)) {
			return false;
		}
		List<Condition> conditions = new ArrayList<Condition>();
		// 1.条件对象new
		// 2.判断id是否存在，不存在就不添加条件
		// 3.查询
		// 4.返回结果
		Condition condition = Condition.parseCondition("code_string_eq");
		conditions.add(condition);
		// When an id is given, the record with that id is excluded from the match. For example,
		// with id "5" and code "A" the check passes if only record 5 has code "A", so editing a
		// record does not clash with its own code.
		if (id != null) {
			Condition parseCondition = Condition.parseCondition("id_nq");
			parseCondition.setValue(id);
			conditions.add(parseCondition);
		}

		condition.setValue(code);

		List<GlobalProperties> list = find(null, conditions);
		
		if (list.size() > 0) {
			return false;
		}
		
		return true;
	}
	
	public String getStatusByCode(String code) {
		if (StringUtil.isEmpty(code)) {
			return null;
		}
		
		Condition condition = Condition.parseCondition("code_eq");
		condition.setValue(code);
		
		List<GlobalProperties> list = find(condition);
		if (list == null || list.isEmpty()) {
			return null;
		}
		
		//通过code查询数据对象得到Status值
		return list.get(0).getStatus().name();
	}
	
	public List<GlobalProperties> getConfigPropertiesList(String type, String ids,
			String splitS) {
		if (StringUtil.isEmpty(ids) || StringUtil.isEmpty(splitS)) {
			return null;
		}
		// type must not be null. Trimming and lower-casing let "ID " or "Code" match; any other
		// type leaves the condition string as a bare "_in" with no field.
		String eqType=type.trim().toLowerCase(); 
		String conditionStr="_in";
		
		if(eqType.equals("id")){
			conditionStr="id"+conditionStr;
		}
		if(eqType.equals("code")){
			
		      conditionStr="code"+conditionStr;
		 }
		
		
		// splitS is used as a regular expression by String.split. For example, "1,2,3" with ","
		// gives three values for one IN condition.
		String[] split = ids.split(splitS);
		
		Condition condition = Condition.parseCondition(conditionStr);
		condition.setValue(split);
		
		return find(condition);
	}

	/**
	 * 
	 * <p>
	 * Description:根据id批量启用停用数据
	 * </p>
	 * @param ids
	 * @param enableOrDisable
	 * @return Boolean    返回类型
	 */
	public Boolean enableOrDisableRole(String ids, String enableOrDisable) {
		try {
			List<String> idList = CollectionUtil.toStringCollection(ids);
			List<GlobalProperties> proptiesList = this.findByIds(idList);
			
			// Any value other than "enable" or "disable" changes no status but still runs
			// updateBatch. A failure while parsing, looking up or updating returns false instead
			// of throwing.
			if (enableOrDisable.equals("enable")) {
				for (GlobalProperties p : proptiesList) {
					if (p != null) {
						p.setStatus(Status.Normal);
					}
				}
			}
	
			if (enableOrDisable.equals("disable")) {
				for (GlobalProperties p : proptiesList) {
					if (p != null) {
						p.setStatus(Status.Disable);
					}
				}
			}
			
			this.updateBatch(proptiesList);
			
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
