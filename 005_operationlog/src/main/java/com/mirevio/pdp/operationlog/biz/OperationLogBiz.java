/*
 * Saves and queries operation logs for the DAO layer. saveBatch merges a batch of logs into one
 * row per parent record before handing it to the base save. The find methods pass paging and
 * conditions to OperationLogDao; the role-aware query first turns the user-id lists into
 * pipe-joined strings and picks one role id.
 */
package com.mirevio.pdp.operationlog.biz;

import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.condition.Pagination;
import com.mirevio.pdp.operationlog.dao.OperationLogDao;
import com.mirevio.pdp.operationlog.model.OperationLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @ClassName: OperationLogBiz
 * @Function: 操作日志Biz
 * @Reason: 操作日志Biz
 */

@Service
public class OperationLogBiz extends BaseBiz<OperationLog, OperationLogDao> {

	/**
	 * Needed because the two extra queries live only on OperationLogDao and are not part of
	 * BaseBiz's generic methods.
	 */
	@Resource
	private OperationLogDao operationLogDao;

	public List<OperationLog> findOperLog(Pagination pagination, List<Condition> conditions) {
		return this.find(pagination, conditions);
	}

	/**
	 * 批量保存
	 * <p>
	 * 如果是批量添加，需要考虑父子关系，并且相同对象的，操作说明需要归并到一起显示。
	 */
	@Override
	public void saveBatch(List<OperationLog> entities) {
		// Logs are grouped by the parent key "parentId#parentName", so only one row per parent is
		// saved.
		Map<String, OperationLog> map = new HashMap<>();
		// A single log is stored unchanged: it gets no "type★" prefix and no parent rewrite.
		int size = entities.size();
		// 跳过父子关系类型解析，直接重新构造
		if (size == 1) {
			map.put("1", entities.get(0));
		} else {
			for (OperationLog t : entities) {
				// String concatenation turns a null id or name into "null", so logs whose ids are
				// all null share the key "null#null".
				String currentModel = t.getModelId() + "#" + t.getModelName();
				String parentModel = t.getParentModelId() + "#" + t.getParentModelName();
				// The first log seen for a parent becomes that parent's row. Later logs only
				// append text to it, so their own ids and types are dropped.
				OperationLog log = map.get(parentModel);
				// 父对象日志未存在
				if (log == null) {
					// 父对象与当前对象相同
					if (currentModel.equals(parentModel)) {
						t.setLogText(t.getOperationType() + "★" + t.getLogText());
						map.put(parentModel, t);
						// 父对象与当前对象不同
					} else {
						t.setLogText(t.getOperationType() + "★" + t.getLogText());
						// A child's first log is moved onto its parent, so the saved row carries
						// the parent's id and name.
						t.setModelId(t.getParentModelId());
						t.setModelName(t.getParentModelName());
						t.setOperationType(t.getOperationType());
						map.put(parentModel, t);
					}
				}

				else {
					// 日志中存在子对象的更新信息，进行日志合并
					if (currentModel.equals(parentModel)) {
						// Example: "Add★name set" already stored, then an Update with text "qty 2"
						// gives "Add★name set<br/>Update★qty 2".
						log.setLogText(log.getLogText() + "<br/>" + t.getOperationType() + "★" + t.getLogText());
					} else {
						log.setLogText(log.getLogText() + "<br/>" + t.getOperationType() + "★" + t.getLogText());
					}
				}
			}
		}
		// HashMap iteration order is unspecified, so the saved rows need not follow input order.
		List<OperationLog> list = new ArrayList<>();
		Set<Map.Entry<String, OperationLog>> set = map.entrySet();
		Iterator<Map.Entry<String, OperationLog>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, OperationLog> e = it.next();
			list.add(e.getValue());
		}
		// An empty input leaves the map empty and saves nothing. A batch whose one element is null
		// is also skipped.
		if (list != null && list.size() > 0 && list.get(0) != null) {
			super.saveBatch(list);
		}
	}

	/**
	 * 供其他组件调用保存日志
	 * 
	 * @param log
	 */
	public void saveCustomLog(OperationLog log) {
		this.save(log);
	}

	/**
	 * 供其他组件调用批量保存日志
	 * 
	 * @param logList
	 */
	public void saveCustomLogBatch(List<OperationLog> logList) {
		// Skips the parent merging in saveBatch and saves the list as given.
		super.saveBatch(logList);
	}

	/**
	 * 日志详单
	 * 
	 * @param pagination
	 * @param conditions
	 * @return
	 */
	public List<OperationLog> findLogList(Pagination pagination, List<Condition> conditions, String sqlString) {
		return this.operationLogDao.findByCondition(pagination, conditions, sqlString);
	}

	/**
	 * 获取日志清单(区分角色)
	 * 
	 * @param pagination
	 * @param conditions
	 * @param allRole
	 * @param sysUserIds
	 * @param checkUserIds
	 * @param safeUserIds
	 * @return
	 */
	public List<OperationLog> findLogListSY(Pagination pagination, List<Condition> conditions, List<String> allRole,
			List<String> sysUserIds, List<String> checkUserIds, List<String> safeUserIds) {
		// syId stays "" when allRole holds none of the three ids.
		String syId = "";
		String Ids[] = { "10004001", "10004002", "10004003" };
		String userIds[] = { "", "", "" };
		// Joins the ids with "|" and then cuts off the trailing separator: ["a","b"] becomes
		// "a|b|" and then "a|b". A list that fails the check leaves "".
		if (StringUtil.isNotEmpty(sysUserIds)) {
			for (String s : sysUserIds) {
				userIds[0] += s + "|";
			}
			userIds[0] = userIds[0].substring(0, userIds[0].lastIndexOf("|"));
		}
		if (StringUtil.isNotEmpty(checkUserIds)) {
			for (String s : checkUserIds) {
				userIds[1] += s + "|";
			}
			userIds[1] = userIds[1].substring(0, userIds[1].lastIndexOf("|"));
		}
		if (StringUtil.isNotEmpty(safeUserIds)) {
			for (String s : safeUserIds) {
				userIds[2] += s + "|";
			}
			userIds[2] = userIds[2].substring(0, userIds[2].lastIndexOf("|"));
		}
		// Each later check overwrites the earlier one, so Ids[1] wins over Ids[2], and Ids[2] wins
		// over Ids[0], when a user holds more than one.
		if (allRole.contains(Ids[0])) {
			syId = Ids[0];
		}
		if (allRole.contains(Ids[2])) {
			syId = Ids[2];
		}

		if (allRole.contains(Ids[1])) {
			syId = Ids[1];
		}

		return this.operationLogDao.findByCondition_m(pagination, conditions, syId, userIds[0],
				userIds[1], userIds[2]);
	}

}
