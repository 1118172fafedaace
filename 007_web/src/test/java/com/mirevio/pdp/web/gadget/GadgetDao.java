package com.mirevio.pdp.web.gadget;

import com.mirevio.pdp.core.BaseDao;

import org.apache.ibatis.annotations.Select;

/**
 * Test DAO with the generated BaseDao statements and one query with a WITH clause and a quoted table name.
 */
public interface GadgetDao extends BaseDao<Gadget> {

    @Select("WITH g AS (SELECT amount FROM `Gadget` WHERE id = #{id}) SELECT amount FROM g")
    Integer findAmountWith(String id);
}
