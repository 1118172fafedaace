/*
 * Extends the Org model with member users and child OrgVo nodes, so an organization hierarchy can
 * be held as a tree. Two OrgVo objects with the same non-null id count as equal.
 */
package com.mirevio.pdp.admin.vo;

import com.mirevio.pdp.admin.model.Org;
import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.common.json.JsonUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class OrgVo extends Org {
	private List<User> users;
	private List<OrgVo> children;

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public List<OrgVo> getChildren() {
		return children;
	}

	public void setChildren(List<OrgVo> children) {
		this.children = children;
	}

	@Override
	public boolean equals(Object obj) {
		// A non-OrgVo argument becomes null here and falls through to Org's equals. Matching ids
		// return true, and every other case also defers to the superclass.
		OrgVo vo = obj instanceof OrgVo ? (OrgVo) obj : null;
		if (vo != null && vo.getId() != null && vo.getId().equals(this.getId())) {
			return true;
		}
		return super.equals(obj);
	}
	
	public static void main(String[] args) {
		String s="[{\"id\":\"39d7cff99467497183734120f30ed73d\",\"name\":\"u914du7f6eu98793\",\"tag\":\"CREFS-1\",\"versionId\":\"907726d05ec642aabdc8b232c4275c82\",\"versions\":[{\"id\":\"767396428689471e8d07b1d6d5009ad3\",\"versionNo\":\"1.5\"},{\"id\":\"1ddc660a93f64135b486d89283b8758d\",\"versionNo\":\"1.0\"},{\"id\":\"907726d05ec642aabdc8b232c4275c82\",\"versionNo\":\"1.8\"}]}]";
		// An IOException from JsonUtils.readObject is caught and printed, so bad input only
		// produces a stack trace.
		try {
			List<Map> t = (List) JsonUtils.readObject(s, List.class);
			for(Map m : t) {
				System.out.println(m);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
