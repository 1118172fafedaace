/*
 * Calls services of other components through the inherited call method and prints each returned
 * string to standard output. The model-list call catches a failed call and only prints its stack
 * trace, while the code-generation call rethrows it as an unchecked exception.
 */
package com.mirevio.pdp.admin.endpoint;

import com.mirevio.pdp.admin.model.TestM;
import com.mirevio.pdp.common.json.JsonUtils;
import com.mirevio.pdp.core.component.ServiceCallException;
import com.mirevio.pdp.core.component.local.DefaultLocalComponentService;

import org.springframework.stereotype.Component;

/**
 * 调用外部服务
 */
@Component
public class AdminOutEndpoint extends DefaultLocalComponentService {

	public void callWorkFlowModleList() {
		String result;
		try {
			result = call("workFlow.modelList");
			System.out.println(result);
		} catch (ServiceCallException e) {
			e.printStackTrace();
		}
	}
	
	public void callGenerateCode(TestM config, String tableSQL) {
		try {
			// The config travels as JSON next to the raw SQL text.
			String configJson = JsonUtils.toJsonValue(config);
			String result = call("generateInEndpoint.generateBySQL", new Object[]{configJson, tableSQL});
			System.out.println(result);
		} catch (ServiceCallException e) {
			throw new RuntimeException(e);
		}
	}
}
