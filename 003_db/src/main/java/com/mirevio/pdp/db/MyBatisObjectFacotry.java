package com.mirevio.pdp.db;

import com.mirevio.pdp.core.metadata.DynamicBean;
import com.mirevio.pdp.core.utils.DynamicPropertyUtils;

import org.apache.ibatis.reflection.ReflectionException;
import org.apache.ibatis.reflection.factory.DefaultObjectFactory;

public class MyBatisObjectFacotry extends DefaultObjectFactory{

	private static final long serialVersionUID = -1223311740914948L;

	@Override
	public <T> T create(Class<T> type) {
		// For types registered as dynamic properties, the class of the DynamicBean's object is
		// instantiated instead; a type with no dynamic bean falls back to the requested type.
		if(DynamicPropertyUtils.isDynamicProperty(type)){
			try {
				DynamicBean bean = DynamicPropertyUtils.getDynamicBean(type);
				if(bean !=null ){
					return super.create((Class<T>) bean.getObject().getClass());
				}
			} catch (ClassNotFoundException e) {
				throw new ReflectionException("Error creating the dynamic bean of " + type + ".  Cause: " + e, e);
			}
		}
		return super.create(type);
	}


}
