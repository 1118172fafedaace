package com.mirevio.pdp.core.utils;

import com.mirevio.pdp.common.utils.ClassUtils;
import com.mirevio.pdp.core.enums.BaseEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 枚举工具类
 */
@SuppressWarnings("unchecked")
public class EnumUtils {
	/**
	 * 项目所有的枚举类
	 */
	private static volatile Map<String, Class<BaseEnum>> enumList;

	/**
	 * 获取所有枚举类
	 * 
	 * @return
	 */
	private static Map<String, Class<BaseEnum>> getEnums() {
		// Built once on first use from every BaseEnum subclass found for "enums", keyed by simple
		// class name; the map is published only once it is filled.
		if (enumList == null) {
			synchronized (EnumUtils.class) {// 线程安全
				if (enumList == null) {
					Map<String, Class<BaseEnum>> enums = new HashMap<String, Class<BaseEnum>>();
					List<Class<BaseEnum>> list = ClassUtils.getClassBySupperClass(BaseEnum.class, "enums");
					for (Class<BaseEnum> c : list) {
						// Two enum classes sharing a simple name would make lookups ambiguous, so
						// loading fails instead.
						if (enums.put(c.getSimpleName(), c) != null) {
							throw new IllegalArgumentException(c.getSimpleName() + " 已有枚举类使用此名称");
						}
					}
					enumList = enums;
				}
			}
		}
		return enumList;
	}


	/**
	 * 根据枚举类名称获取枚举值
	 *
	 */
	public static BaseEnum[] getByName(String simpleName) {
		return getEnums().get(simpleName).getEnumConstants();
	}

	/**
	 * 获取枚举的Key值
	 * 
	 * @param value
	 * @return
	 */
	public static String getKeyByValue(String enumName, String value) {
		Map<String, Class<BaseEnum>> map = getEnums();
		Class<BaseEnum> baseEnum = map.get(enumName);
		if(baseEnum !=null){
			for (BaseEnum e : baseEnum.getEnumConstants()) {
				// Matches on the Chinese name and returns the constant name; null when the enum or
				// the value is unknown.
				if (e.getChineseName().equals(value)) {
					return e.name();
				}
			}
		}else{
			return null;
		}
		return null;
	}
	
	/**
	 * 获取枚举的getChineseName
	 * 
	 * @param value
	 * @return
	 */
	public static String getChineseNameByValue(String enumName, String value) {
		Map<String, Class<BaseEnum>> map = getEnums();
		Class<BaseEnum> baseEnum = map.get(enumName);
		if(baseEnum !=null){
			for (BaseEnum e : baseEnum.getEnumConstants()) {
				// The reverse of getKeyByValue: matches the constant name and returns its Chinese
				// name.
				if(e.name().equals(value)){
					return e.getChineseName();
				}
			}
		}else{
			return null;
		}
		return null;
	}

}
