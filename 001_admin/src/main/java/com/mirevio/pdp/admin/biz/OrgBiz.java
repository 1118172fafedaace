/*
 * Builds the organisation tree for display and handles org name checks and bulk status changes on
 * top of the generic find and update methods inherited from BaseBiz. getTreeList loads orgs,
 * optionally filtered by status, and links them into TreeNode objects by parent id. It then calls
 * treeNodeStatus on each root so that a disabled org marks its whole subtree as disabled.
 * checkName and enableOrDisableOrg build their own conditions and call the inherited finders,
 * while findOrgMaxOrder passes straight to the DAO.
 */
package com.mirevio.pdp.admin.biz;

import com.mirevio.pdp.admin.dao.OrgDao;
import com.mirevio.pdp.admin.model.Org;
import com.mirevio.pdp.common.bean.TreeNode;
import com.mirevio.pdp.common.utils.CollectionUtil;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.condition.SingleFieldCondition;
import com.mirevio.pdp.core.enums.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class OrgBiz extends BaseBiz<Org, OrgDao> {

	@Resource
	private OrgDao orgDao;

	/**
	 * Returns only the root nodes, whose parentId is "0"; every other org hangs under its parent's
	 * node, so the caller reaches the whole tree through the children lists.
	 */
	public List<TreeNode> getTreeList(String status) {
		List<Org> list = null;
		if (StringUtil.isNotEmpty(status)) {
			// A non-empty status filters with an equality condition on status; otherwise all orgs
			// are loaded through a bare SingleFieldCondition.
			String query = "status_eq";
			Condition condition = Condition.parseCondition(query);
			condition.setValue(status);
			list = find(condition);
		} else {
			list = find(new SingleFieldCondition());
		}
		if (list.size() > 0) {
			// treeMap holds one node per id, so a child read before its parent can attach to a
			// placeholder node that is filled in later.
			Map<String, TreeNode> treeMap = new HashMap<String, TreeNode>();
			List<TreeNode> childs = new ArrayList<TreeNode>();
			for (Org org : list) {
			    String id = org.getId();
			    TreeNode currentNode = treeMap.get(id + "");
			    if(currentNode == null) {
			    	currentNode = new TreeNode();
					currentNode.setId(id);
					currentNode.setText(org.getName());
					Map<String, String> statusMap = new HashMap<String, String>();
					statusMap.put("status",org.getStatus()==null?"":org.getStatus().toString());
					currentNode.setAttributes(statusMap);
					treeMap.put(id + "", currentNode);
			    } else {
			    	// A placeholder created earlier by a child keeps the children already
			    	// attached; only its id, text and status attribute are set here.
			    	currentNode.setId(id);
					currentNode.setText(org.getName());
					Map<String, String> statusMap = new HashMap<String, String>();
					statusMap.put("status",org.getStatus()==null?"":org.getStatus().toString());
					currentNode.setAttributes(statusMap);
			    }
			    currentNode.setIconCls("icon-system");
				String parentId = org.getParentId();
				// Example: rows B (parent A) and then A (parent "0"). B creates a placeholder for
				// A and is added under it; when A arrives, the placeholder is completed and A
				// becomes a root. An org whose parent row never arrives stays only in treeMap and
				// is left out of the result.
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
			// Status is pushed down only after all rows are linked, because children may be read
			// before their parents.
			if (childs.size() > 0) {
				for (TreeNode tree : childs) {
					treeNodeStatus(tree);
				}
				return childs;
			} else {
				return childs;
			}
		} else {
			return new ArrayList<TreeNode>();
		}
	}
	/**
	 * Walks the subtree depth first. Below a node whose status attribute is "Disable", each
	 * child's attributes are replaced by a map holding only status Disable, and the walk continues
	 * so grandchildren are marked too. Example: root A Disable, child B Normal, grandchild C
	 * Normal; B is set to Disable, and the recursive call on B then marks C. A node with null
	 * attributes stops the walk. Returns the node it was given.
	 */
	public TreeNode treeNodeStatus(TreeNode tree) {
		if(tree.getAttributes()!=null){
			Map<String,String> attributes = tree.getAttributes();
			if("Disable".equals(attributes.get("status"))){
					if(tree.getChildren()!=null&&tree.getChildren().size()>0){
						List<TreeNode> children = tree.getChildren();
						for (TreeNode child : children) {
							Map<String,String> newAttr = new HashMap<String,String>();
							newAttr.put("status", "Disable");
							child.setAttributes(newAttr);
							if(child.getChildren()!=null&&child.getChildren().size()>0){
								treeNodeStatus(child);
							}
						}
					}else{
						return tree;
					}
			}else{
				if(tree.getChildren()!=null&&tree.getChildren().size()>0){
					List<TreeNode> children = tree.getChildren();
					for (TreeNode child : children) {
						treeNodeStatus(child);
					}
				}else{
					return tree;
				}
			}
		}
		return tree;
	}

	/**
	 * Returns true when no org under the same parent already has this name. When id is given, that
	 * org itself is excluded through id_nq, so saving an org with its name unchanged is not a
	 * clash.
	 */
	public Boolean checkName(String id,String parentId, String name) {
		List<Condition> conditionList = new ArrayList<Condition>();
		String query1 = "parentId_eq";
		Condition condition1 = Condition.parseCondition(query1);
		condition1.setValue(parentId);
		conditionList.add(condition1);
		String query2 = "name";
		Condition condition2 = Condition.parseCondition(query2);
		condition2.setValue(name);
		conditionList.add(condition2);
		if (StringUtils.isNotEmpty(id)) {
			String query3 = "id_nq";
			Condition condition3 = Condition.parseCondition(query3);
			condition3.setValue(id);
			conditionList.add(condition3);
		}
		List<Org> list = find(null, conditionList);
		if (list.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * ids is turned into a list by CollectionUtil.toStringCollection. "enable" sets Normal and
	 * "disable" sets Disable; any other value leaves the statuses unchanged, but the batch is
	 * still written. Returns false when no org matches or when any step throws.
	 */
	public Boolean enableOrDisableOrg(String ids, String enableOrDisable) {
		try {
			List<String> idList = CollectionUtil.toStringCollection(ids);
			List<Org> orgList = findByIds(idList);
			if (orgList != null && orgList.size() > 0) {
				if (enableOrDisable.equals("enable")) {
					for (Org org : orgList) {
						if (org != null)
							org.setStatus(Status.Normal);
					}
				} else if (enableOrDisable.equals("disable")) {
					for (Org org : orgList) {
						if (org != null)
							org.setStatus(Status.Disable);
					}
				}
				updateBatch(orgList);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

    public Integer findOrgMaxOrder() {
        return orgDao.findOrgMaxOrder();
    }
}
