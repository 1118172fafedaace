/*
 * Data-access interface for PermissionResource records, using only the inherited BaseDao
 * operations.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.PermissionResource;
import com.mirevio.pdp.core.BaseDao;

public interface PermissionResourceDao extends BaseDao<PermissionResource> {

}
