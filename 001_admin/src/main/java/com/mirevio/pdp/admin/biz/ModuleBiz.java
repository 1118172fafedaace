/*
 * Maintains the module hierarchy behind the admin menu and turns it into trees filtered by user or
 * role permissions. Saving a module also records a resource by its path and, for
 * permission-controlled modules, a permission by its code. Menu building loads modules by status
 * and permission flag, links them under root modules (parentId "0"), then prunes
 * permission-controlled branches the user lacks. The module.find.deep setting chooses between full
 * nested trees and one level of children in several methods. Role trees mix modules with
 * permission leaves whose ids carry a "pm_" prefix.
 */
package com.mirevio.pdp.admin.biz;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.mirevio.pdp.admin.dao.ModuleDao;
import com.mirevio.pdp.admin.model.Module;
import com.mirevio.pdp.admin.model.Permission;
import com.mirevio.pdp.admin.model.RolePermission;
import com.mirevio.pdp.admin.utils.AdminConfigUtils;
import com.mirevio.pdp.common.bean.TreeNode;
import com.mirevio.pdp.common.utils.CollectionUtil;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.common.utils.UtilMisc;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.core.enums.YesNoEnum;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.modeler.biz.AttachmentBiz;
import com.mirevio.pdp.modeler.model.Attachment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ModuleBiz extends BaseBiz<Module, ModuleDao> {
	/**
	 * Used directly for the max sort-number query and for status updates.
	 */
	@Resource
	private ModuleDao moduleDao;
	@Resource
	private ResourceBiz resourceBiz;
	@Resource
	private PermissionBiz permissionBiz;
	@Resource
	private AttachmentBiz attachmentBiz;
	@Resource
	private RolePermissionBiz rolePermissionBiz;
	
	@Override
	public void updateBatch(List<Module> entities) {
		if(!CollectionUtil.isEmpty(entities)){
			for(Module entity:entities){
				saveKeepingSortNum(entity);
				
			}
		}
	}
	public void saveKeepingSortNum(Module module){
		// Unlike save, sortNum is written as given. The id passed to the permission is read after
		// the base save has run.
		super.save(module);
		resourceBiz.saveByPath(module.getModuleName(), module.getPath(),module.getIsPermission());
		if (module.getIsPermission()==YesNoEnum.Yes) {
			permissionBiz.saveByCode(module.getModuleName(), module.getModuleCode(), module.getId());
		}
	}
	
	@Override
	public void save(Module module) {
		// A new module goes after its siblings with the same level and parent. If their highest
		// sortNum is 3 it gets 4, and the first sibling gets 0.
		Integer max = getMax(module.getLevelNum(), module.getParentId());
		if(max!=null){
			module.setSortNum(max+1);
		}else{
			module.setSortNum(0);
		}
		super.save(module);
		resourceBiz.saveByPath(module.getModuleName(), module.getPath(),module.getIsPermission());
		if (module.getIsPermission()==YesNoEnum.Yes) {
			permissionBiz.saveByCode(module.getModuleName(), module.getModuleCode(), module.getId());
		}
		
	}
	
	/**
	 * @Title: 根据权限过滤模块关系
	 */
	public List<Module> findModuleByPermission(Set<String> moduleIds){
		List<Module> result = new ArrayList<Module>();
		// A null or empty id set yields an empty menu without any query.
		if(CollectionUtil.isEmpty(moduleIds)){
			return result;
		}
		List<Condition> conditions = new ArrayList<Condition>();
		// 1.查询有权限控制模块数据
		Condition statusCondition = Condition.parseCondition("status_eq");
		statusCondition.setValue(Status.Normal);
		conditions.add(statusCondition);
		Condition permissionCon = Condition.parseCondition("isPermission_eq");
		permissionCon.setValue(YesNoEnum.Yes);
		conditions.add(permissionCon);
		// tmpList holds normal, permission-controlled modules and later also receives the
		// uncontrolled ones, so the child lookup sees both.
		List<Module> tmpList = find(conditions);
		// 2.查询没有权限控制模块数据
		List<Module> parentList = findModuleListByParentId("0");
		// The same condition list is reused with the flag switched to No, so the second query
		// returns normal modules without permission control. For the administrator user, ids 30000
		// and 40000 are excluded as well.
		permissionCon.setValue(YesNoEnum.No);
		conditions.add(statusCondition);
		if("administrator".equals(AdminConfigUtils.getCurrentUsername())){
			Condition idn = Condition.parseCondition("id_nin");
			String ids = "30000,40000";
			idn.setValue(ids.split(","));
			conditions.add(idn);
		}
		List<Module> noPermissionModuleList = find(conditions);
		parentList.addAll(noPermissionModuleList);
		tmpList.addAll(noPermissionModuleList);
		for(Module m:parentList){
			// Only entries whose parent is "0" become menu roots. Uncontrolled modules at deeper
			// levels are reached only as children.
			if(m.getParentId().equals("0")){
				m.setChildList(handlerModuleNextChild(tmpList, m.getId()));
				result.add(m);
			}
		}
		// One pass can remove a leaf but leaves its now empty parent in place. In deep mode, the
		// two extra passes remove such parents up to two further levels up.
		moduleTreeFilterPermission(moduleIds, result);
		if("true".equalsIgnoreCase(AppConfigUtils.get("module.find.deep"))){
			moduleTreeFilterPermission(moduleIds, result);
			moduleTreeFilterPermission(moduleIds, result);
		}
		// The sort key adds the level difference to the sortNum difference. For example, level 1
		// sort 5 against level 2 sort 0 gives -1 + 5 = 4, so the first goes after the second. A
		// null level or sortNum on either side counts as equal.
		Collections.sort(result, new Comparator<Module>() {
			public int compare(Module o1, Module o2) {
				if(o1.getLevelNum()!=null&&o2.getLevelNum()!=null&&o1.getSortNum()!=null&&o2.getSortNum()!=null){
					return (o1.getLevelNum()-o2.getLevelNum())+(o1.getSortNum()-o2.getSortNum());
				}
				return 0;
			}
		});
		return result;
	}
	
	/**
	 * @Title: 根据用户权限过滤模块
	 */
	public void moduleFilterPermission(Set<String> moduleIds,List<Module> moduleList){
		// Removes in place every module whose id is not in the set, without visiting child lists.
		Iterator<Module> iter = moduleList.iterator();
		while(iter.hasNext()){
			Module m = iter.next();
			if(!moduleIds.contains(m.getId())){
				iter.remove();
			}
		}
	}
	/**
	 * @Title: 根据用户权限树过滤模块
	 */
	public void moduleTreeFilterPermission(Set<String> moduleIds,List<Module> moduleList){
		// A null argument loads all modules into a local list that the caller never sees.
		if(moduleList == null){
			moduleList = findAll(); 
		}
		Iterator<Module> iter = moduleList.iterator();
		while(iter.hasNext()){
			Module m = iter.next();
			// Modules without permission control are kept, and so is the whole subtree of a
			// permitted module. Only an unpermitted controlled module is looked at further: its
			// children are pruned if it has any, and it is removed if it has none.
			if(m.getIsPermission()==YesNoEnum.Yes){//有权限数据判断是否有权限
				if(!moduleIds.contains(m.getId())){
					if(!CollectionUtil.isEmpty(m.getChildList())){
						moduleTreeFilterPermission(moduleIds, m.getChildList());
					}else{
						iter.remove();
					}
				}
			}
		}
	}
	
	/**
	 * @Title: 获取二级模块
	 */
	public List<Module> findParentModuleList(List<Module> moduleList){
		// Parent ids are deduplicated before loading, and root modules contribute "0".
		Set<String>  parentIds = Sets.newHashSet();
		for(Module m : moduleList){
			parentIds.add(m.getParentId());
		}
		return findByIds(parentIds);
	}
	
	public List<Module> handlerModuleChild(List<Module> moduleList,String parentId){
		List<Module> result = new ArrayList<>();
		for(Module m : moduleList){
			// Each call scans the whole list, so the result carries the full subtree below
			// parentId.
			if(m.getParentId().equals(parentId)){
				m.setChildList(handlerModuleChild(moduleList, m.getId()));
				result.add(m);
			}
		}
		return result;
	}
	
	public List<Module> handlerModuleNextChild(List<Module> moduleList,String parentId){
		// In deep mode children carry their full subtrees. Otherwise a flat list of direct
		// children comes back with their childList untouched.
		if("true".equalsIgnoreCase(AppConfigUtils.get("module.find.deep"))){
			return handlerModuleChild(moduleList,parentId);
		}else{
			List<Module> result = new ArrayList<>();
			for(Module m : moduleList){
				if(m.getParentId().equals(parentId)){
					result.add(m);
				}
			}
			return result;
		}
	}
	
	public List<TreeNode> getModuleTree(){
		List<Module> list = findAll();
		return moduleTreeHandler(list, null);
	}
	/**
	 * Filters by permission flag only, whatever the status.
	 */
	public List<TreeNode> getModuleTreeByIsPermission(YesNoEnum isPermissionEnum){
		Condition comPermission = Condition.parseCondition("isPermission_eq");
		comPermission.setValue(isPermissionEnum);
		List<Module> list = find(comPermission);
		return moduleTreeHandler(list, null);
	}
	public List<TreeNode> getModuleTreeRoleChecked(YesNoEnum isPermissionEnum,String roleId){
		List<Condition> conditions = new ArrayList<Condition>();
		Condition comPermission = Condition.parseCondition("isPermission_eq");
		comPermission.setValue(isPermissionEnum);
		conditions.add(comPermission);
		Condition statusCondition = Condition.parseCondition("status_eq");
		statusCondition.setValue(Status.Normal);
		conditions.add(statusCondition);
		List<Module> list = find(conditions);
		Condition comParentId = Condition.parseCondition("parentId_eq");
		comParentId.setValue("0");
		List<Module> topModules = find(comParentId);
		List<Module> firstChildModules = null;
		
		// Deep mode collects the direct children of the first root found into m2Maps, which is
		// used below to leave out their permissions.
		if("true".equalsIgnoreCase(AppConfigUtils.get("module.find.deep"))&&StringUtil.isNotEmpty(topModules)){
			Condition comParentIdm = Condition.parseCondition("parentId_eq");
			comParentIdm.setValue(topModules.get(0).getId());
			firstChildModules = find(comParentIdm);
		}
		List<Permission> permissionList = permissionBiz.findAll();
		Condition condition = Condition.parseCondition("roleId_eq");
		condition.setValue(roleId);
		List<RolePermission> rolePermissions = rolePermissionBiz.find(condition);
		Map<String,Boolean> rpMaps = Maps.newHashMap();
		Map<String,Boolean> m2Maps = Maps.newHashMap();
		for(RolePermission rp:rolePermissions){
			// Keys use the same "pm_" prefix as the permission leaves built below, so
			// moduleTreeHandler can mark them checked.
			rpMaps.put("pm_"+rp.getPermissionId(), true);
		}
		if(StringUtil.isNotEmpty(firstChildModules)){
			for(Module m2:firstChildModules){
				m2Maps.put(m2.getId(), true);
			}
		}
		for(Permission perm:permissionList){
			Module permModule = new Module();
			permModule.setModuleName(perm.getPermissionName());
			permModule.setId("pm_"+perm.getId());
			permModule.setParentId(perm.getModuleId());
			// Level 999 marks permission leaves, and their parent is the owning module, so each
			// hangs under it in the tree.
			permModule.setLevelNum(999);
			
			if("true".equalsIgnoreCase(AppConfigUtils.get("module.find.deep"))){
				// In deep mode, permissions owned by the first top module or by any of its direct
				// children are left out. With no top module, no permission leaves are added.
				if(StringUtil.isNotEmpty(topModules)&&!topModules.get(0).getId().equals(perm.getModuleId())){
					if(StringUtil.isEmpty(m2Maps.get(perm.getModuleId()))){
						list.add(permModule);
					}
				}
			}else{
				// Outside deep mode, only permissions owned by the first root are left out.
				if(StringUtil.isNotEmpty(topModules)){
					if(!topModules.get(0).getId().equals(perm.getModuleId())){
						list.add(permModule);
					}
				}
			}
		}
		return moduleTreeHandler(list, rpMaps);
	}
	
	/**
	 * Nodes are created on first mention by id, so a child listed before its parent gets a
	 * placeholder that is filled in later. Each module needs a non-null levelNum and parentId. A
	 * node whose parent id never appears in the list stays under an unreferenced placeholder and
	 * is missing from the result. With a checked map, a node is checked exactly when its id is a
	 * key.
	 */
	private List<TreeNode> moduleTreeHandler(List<Module> list,Map<String,Boolean> checkedMap){
		if(list.size() > 0){
			Map<String, TreeNode> treeMap = new HashMap<String, TreeNode>();
			List<TreeNode> childs = new ArrayList<TreeNode>();
			for(Module module : list){
				String id = module.getId();
				Integer levelNum = module.getLevelNum();
				String sLevelNum = levelNum.toString();
				TreeNode currentNode = treeMap.get(id);
				if(currentNode == null){
					currentNode = new TreeNode();
					treeMap.put(id, currentNode);
				}
				currentNode.setId(id);
				currentNode.setText(module.getModuleName());
				currentNode.setAttributes(UtilMisc.toMap("levelNum", sLevelNum));
				currentNode.setIconCls("icon-system");
				if(checkedMap!=null){
					currentNode.setChecked(checkedMap.get(id)==null?false:true);
				}
				String parentId = module.getParentId();
				if(parentId.equals("0")){
					childs.add(currentNode);
					continue;
				}
				TreeNode parent = treeMap.get(parentId);
				if(parent == null){
					parent = new TreeNode();
					treeMap.put(parentId, parent);
				}
				parent.addChildren(currentNode);
			}
			return childs;
		}
		return new ArrayList<TreeNode>();
	}
	
	public Boolean checkName(String id,String parentId,String name) {
		List<Condition> conditionList = new ArrayList<Condition>();
		String query1 = "parentId_eq";
		Condition condition1 = Condition.parseCondition(query1);
		condition1.setValue(parentId);
		conditionList.add(condition1);
		
		String query2 = "moduleName";
		Condition condition2 = Condition.parseCondition(query2);
		condition2.setValue(name);
		conditionList.add(condition2);
		
		// When editing, the module's own id is excluded, so keeping its current name is not a
		// clash.
		if(StringUtils.isNotEmpty(id)){
			String query3 = "id_nq";
			Condition condition3 = Condition.parseCondition(query3);
			condition3.setValue(id);
			conditionList.add(condition3);
		}
		List<Module> list = find(null, conditionList);
		// True means no other module under the same parent has this name.
		if(list.size()>0){
			return false;
		}else{
			return true;
		}
	}

	public Integer getMax(Integer levelNum,String parentId){
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("levelNum", levelNum);
		condition.put("parentId", parentId);
		// Null when no sibling matches, which save turns into sortNum 0.
		Integer maxNum = moduleDao.findModuleMaxOrder(condition);
		if(maxNum==null){
			return null;
		}else{
			return maxNum;
		}
	}
	public List<Module> findModuleListByParentId(String parentId){
		// Returns normal, permission-controlled children of parentId, with the same administrator
		// exclusion as the menu query.
		Condition parentCon = Condition.parseCondition("parentId_eq");
		Condition isPermissionCon = Condition.parseCondition("isPermission_eq");
		Condition statusCon = Condition.parseCondition("status_eq");
		parentCon.setValue(parentId);
		isPermissionCon.setValue(YesNoEnum.Yes);
		statusCon.setValue(Status.Normal);
		if("administrator".equals(AdminConfigUtils.getCurrentUsername())){
			Condition idn = Condition.parseCondition("id_nin");
			String ids = "30000,40000";
			idn.setValue(ids.split(","));
			return find(Lists.newArrayList(parentCon,isPermissionCon,statusCon,idn));
		}
		return find(Lists.newArrayList(parentCon,isPermissionCon,statusCon));
	}
	
	public List<Module> findModuleListByLevel(String parentId){
		// Returns all direct children, whatever their status or permission flag.
		Condition parentCon = Condition.parseCondition("parentId_eq");
		parentCon.setValue(parentId);
		
		return find(Lists.newArrayList(parentCon));
	}
	
	public void saveByAttachme(Module module,String filePath){
		// The new icon attachment is saved first, the previous one is deleted, and the module
		// points at the new id. An empty path keeps the current icon.
		if (!StringUtil.isEmpty(filePath)) {
			Attachment att = new Attachment();
	        att.setPath(filePath);
	        attachmentBiz.save(att);
	        if (module.getIconAttachmentId()!=null) {
	        	attachmentBiz.deleteAttByIds(Lists.newArrayList(module.getIconAttachmentId()));
			}
	        module.setIconAttachmentId(att.getId());
		}
		// An existing id means an update with sortNum kept; otherwise save assigns a new sortNum.
		if (module.getId()!=null) {
			saveKeepingSortNum(module);
		} else {
			save(module);
		}
	}
	
	public Boolean enableOrDisableMoudle(String id,String enableOrDisable){
		Module module = findById(id);
		if(module!=null){
			// Only a real state change is written. Enabling a normal module, disabling one that is
			// not normal, or any other action string returns false without an update, and an
			// unknown id also returns false.
			if(enableOrDisable.equals("enable") && !Status.Normal.equals(module.getStatus())){
				module.setStatus(Status.Normal);
			}else if(enableOrDisable.equals("disable") && Status.Normal.equals(module.getStatus())){
				module.setStatus(Status.Disable);
			}else{
				return false;
			}
			moduleDao.update(module);
			return true;
		}
		return false;
	}
	
	
	/**
	 * Builds root "1" with children "11" and "22", where "11" has "111" and "222", filters it with
	 * the set {"1111"} and prints the list.
	 */
	public static void main(String[] args) {
		List<Module> list = Lists.newArrayList();
		Module m = new Module();
		m.setId("1");
		
		Module childM = new Module();
		childM.setId("11");
		childM.setParentId("1");
		
		Module childMM = new Module();
		childMM.setId("22");
		childMM.setParentId("1");
		
		Module childM2 = new Module();
		childM2.setId("111");
		childM2.setParentId("11");
		
		Module childM21 = new Module();
		childM21.setId("222");
		childM21.setParentId("11");
		
		childM.setChildList(Lists.newArrayList(childM2,childM21));
		
		m.setChildList(Lists.newArrayList(childM,childMM));
		
		list.add(m);
		
		ModuleBiz biz = new ModuleBiz();
		Set<String> moduleIds = Sets.newHashSet("1111");
		biz.moduleTreeFilterPermission(moduleIds, list);
		System.out.println(list);
	}
}
