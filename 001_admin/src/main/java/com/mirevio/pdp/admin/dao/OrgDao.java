/*
 * Data-access interface for Org records, adding a query for the highest order value.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.Org;
import com.mirevio.pdp.core.BaseDao;

public interface OrgDao extends BaseDao<Org> {
	 Integer findOrgMaxOrder();

}
