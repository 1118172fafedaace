/*
 * Exposes the inherited BaseBiz operations for Test entities as a Spring service, adding no
 * members.
 */
package com.mirevio.pdp.admin.biz;

import com.mirevio.pdp.admin.dao.TestDao;
import com.mirevio.pdp.admin.model.Test;
import com.mirevio.pdp.core.BaseBiz;

import org.springframework.stereotype.Service;

@Service
public class TestBiz extends BaseBiz<Test, TestDao> {

}
