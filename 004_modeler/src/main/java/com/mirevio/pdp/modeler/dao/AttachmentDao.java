package com.mirevio.pdp.modeler.dao;

import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.cache.annotation.CacheSetting;
import com.mirevio.pdp.core.cache.higcache.DefaultCacheHandler;
import com.mirevio.pdp.modeler.model.Attachment;

/**
 * 附件DAO
 */
@CacheSetting(handler = DefaultCacheHandler.class)
public interface AttachmentDao extends BaseDao<Attachment> {

}
