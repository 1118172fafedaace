/*
 * Exposes admin operations to other components as service methods, each forwarding straight to an
 * injected business object: user lookup by username, mail sending and dictionary-name lookup. No
 * state is kept besides the three injected beans, and the before and after hooks do nothing, so
 * each call's result is exactly what the business method returns.
 */
package com.mirevio.pdp.admin.endpoint;

import com.mirevio.pdp.admin.biz.MailBiz;
import com.mirevio.pdp.admin.biz.UserBiz;
import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.core.annotation.ServiceMethod;
import com.mirevio.pdp.core.component.local.ClientComponentService;
import com.mirevio.pdp.modeler.biz.DictionaryBiz;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 用户管理服务入口
 */
@Component
public class AdminInEndpoint implements ClientComponentService {
	
	@Resource
	private UserBiz userBiz;
	
	@Resource
	MailBiz mailBiz;
	
	@Resource
	private DictionaryBiz dictionaryBiz;
	
	@Override
	public void before(String serviceName) {
	}

	@Override
	public void after(String serviceName, String result) {
	}
	
	@ServiceMethod
	public User findByUsername(String username) {
		return userBiz.findByUsername(username);
	}
	
	@ServiceMethod
	public boolean sendMail(String receiveUserTO, String receiveUserCC, String receiveUserBCC, String subject, String content, List<String> attachment ) {
		// All six arguments pass through unchanged; the three recipient lists arrive as separate
		// strings and are not parsed here.
		return mailBiz.sendMailToUserByGC(receiveUserTO, receiveUserCC, receiveUserBCC, subject, content, attachment);
	}
	
	/**
	 * The dictionary name of a dictionary item id; "" for an empty or unknown id.
	 */
	@ServiceMethod
	public String getDictionaryName(Object id) {
		return dictionaryBiz.findDictionaryNameById(id);
	}
}
