package com.mirevio.pdp.web.gadget;

import com.mirevio.pdp.core.BaseDao;

/**
 * Test DAO with only the generated BaseDao statements.
 */
public interface GadgetDao extends BaseDao<Gadget> {
}
