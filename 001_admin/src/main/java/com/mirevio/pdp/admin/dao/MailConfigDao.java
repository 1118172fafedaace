/*
 * Data-access interface for MailConfig, registered as a Spring repository and adding no methods.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.MailConfig;
import com.mirevio.pdp.core.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public interface MailConfigDao extends BaseDao<MailConfig> {

}
