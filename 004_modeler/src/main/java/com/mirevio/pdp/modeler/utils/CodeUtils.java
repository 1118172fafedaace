/*
 * Static helpers that look up global config values, dictionary names and values, and BaseEnum
 * constants by label or by name. The two biz beans are fetched from the Spring context on first
 * use and kept in static fields. The enum classes are scanned once into a map keyed by simple
 * class name. Enum lookups return an empty string when the enum or the constant is not found.
 */
package com.mirevio.pdp.modeler.utils;

import com.mirevio.pdp.common.utils.ClassUtils;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.enums.BaseEnum;
import com.mirevio.pdp.core.model.BaseDynamicModelProperty;
import com.mirevio.pdp.core.spring.ApplicationContextAccessor;
import com.mirevio.pdp.core.utils.DynamicPropertyUtils;
import com.mirevio.pdp.modeler.biz.DictionaryBiz;
import com.mirevio.pdp.modeler.biz.GlobalConfigBiz;
import com.mirevio.pdp.modeler.model.Dictionary;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CodeUtils {

    private static GlobalConfigBiz globalConfigBiz;
    
    /**
     * Fetches the whole config map on each call through findGConfig and returns the entry for
     * code, or null if it is absent.
     */
    public static String getGlobalConfigValue(String code){
        if(globalConfigBiz==null)
            globalConfigBiz=(GlobalConfigBiz)ApplicationContextAccessor.getBean("globalConfigBiz");
        return globalConfigBiz.findGConfig().get(code);
    }

    private static DictionaryBiz dictionaryBiz;
    
    private static DictionaryBiz getDictionaryBiz(){
        if(dictionaryBiz==null)
            dictionaryBiz=(DictionaryBiz)ApplicationContextAccessor.getBean("dictionaryBiz");
        return dictionaryBiz;
    }

    private static volatile Map<String, Class<BaseEnum>> enumList;
    /**
     * Builds the map on the first call, with no lock, so two threads may each build it; the last
     * assignment is kept. A duplicate simple name among the scanned enums throws, e.g. two enums
     * both named Status in different packages.
     */
    private static Map<String, Class<BaseEnum>> getEnums(){
    	if(enumList==null){
    		Map<String, Class<BaseEnum>> enums=new ConcurrentHashMap<>();
    		List<Class<BaseEnum>> list=ClassUtils.getClassBySupperClass(BaseEnum.class, "enums");
    		for (Class<BaseEnum> c : list) {
    			if(enums.put(c.getSimpleName(), c)!=null)
    				throw new IllegalArgumentException(c.getSimpleName()+" 已有枚举类使用此名称");
			}
    		enumList=enums;// published only when filled, so no thread sees a half-filled map
    	}
		return enumList;
    }

    /**
     * Reverse lookup from Chinese label to constant name: ("GlobalConfigEnum", "邮件服务器配置") returns
     * Email. An unknown enum or label gives an empty string.
     */
    public static String getEnumKeyByValue(String enumName,String value){
    	Map<String, Class<BaseEnum>> map=getEnums();
    	Class<BaseEnum> baseEnum=map.get(enumName);
    	if(baseEnum!=null){
    		BaseEnum[] bes=baseEnum.getEnumConstants();
    		for (BaseEnum e : bes) {
				if(e.getChineseName().equals(value))
					return e.name();
			}
			return "";
    	}
		return "";
    }

    /**
     * Opposite direction, from constant name to label: ("DicCategoryEnum", "Dic") returns 字典.
     */
    public static String getEnumChineseNameByValue(String enumName,String value){
    	Map<String, Class<BaseEnum>> map=getEnums();
    	Class<BaseEnum> baseEnum=map.get(enumName);
    	if(baseEnum!=null){
    		BaseEnum[] bes=baseEnum.getEnumConstants();
    		for (BaseEnum e : bes) {
				if(e.name().equals(value))
					return e.getChineseName();
			}
			return "";
    	}
		return "";
    }
    /**
     * 根据字典类型code和值拿字典名字
     * @param type  type为字典类型code
     * @param value value为字典的值
     */
    public static String getName(Object type,Object value){
        return CodeUtils.getDictionaryBiz().findDictionaryNameByTypeValue(type, value);
    }
    /**
     * 根据字典类型和名字拿值
     * @param type  字典类型code
     * @param name  字典名字
     * @return 字典值
     */
    public static Integer getDictionaryValue(Object type,Object name){
    	// An empty name returns null before any lookup. Otherwise the stored value must parse as
    	// an int, or Integer.parseInt throws NumberFormatException.
    	if(StringUtil.isEmpty(name))return null;
        return Integer.parseInt(CodeUtils.getDictionaryBiz().findVauleByTypeAndName(type, name));
    }
    /**
     * 拿到字典的列表
     * @param dictionaryType    字典类型code
     */
    public List<Dictionary> getList(String dictionaryType){
        return CodeUtils.getDictionaryBiz().findDictionariesByType(dictionaryType);
    }

	/**
	 * 拿到枚举的列表
	 * @param simpleName    枚举类型的简单类名
	 */
	public static BaseEnum[] getEnums(String simpleName) {
	    // An unknown simple name makes get return null, so this line throws NullPointerException.
	    return getEnums().get(simpleName).getEnumConstants();
	}
	
	/**
	 * 根据模型编码获取所有属性列表
	 * @param model         模型编码
	 */
	public static List<? extends BaseDynamicModelProperty> getDynamicPropertys(String model) {
		// A ClassNotFoundException is printed and becomes a null return, so callers must handle
		// null.
		try {
			return DynamicPropertyUtils.getDynamicProperty(model);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}


}
