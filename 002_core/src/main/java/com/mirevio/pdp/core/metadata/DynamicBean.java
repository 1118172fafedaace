/*
 * Generates a class at runtime with cglib's BeanGenerator, with one property per map entry (key as
 * the name, value as that property's Class), optionally extending a parent class, and creates one
 * instance. The instance is wrapped in a BeanMap, so setValue and getValue read and write
 * properties by name. Both constructors do all the generation.
 */
package com.mirevio.pdp.core.metadata;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.cglib.beans.BeanGenerator;
import org.springframework.cglib.beans.BeanMap;

/**
 *
 * @Description: 动态实体类
 * 
 */
public class DynamicBean {

    private Object object = null;//动态生成的对象 
    /**
     * Is bound to the object above and is used for every by-name read and write.
     */
    private BeanMap beanMap = null;//动态对象的属性映射 

    public DynamicBean(Map<String, Object> propertyMap) {
        this.object = this.generateBean(null, propertyMap);
        this.beanMap = BeanMap.create(this.object);
    }

    public DynamicBean(Map<String, Object> propertyMap, Class<?> parentClass) {
        this.object = this.generateBean(parentClass, propertyMap);//定义该实体类的父类
        this.beanMap = BeanMap.create(this.object);
    }

    /** 
     * 给bean属性赋值 
     * @param property 属性名 
     * @param value 值 
     */
    public void setValue(String property, Object value) {
        beanMap.put(property, value);
    }

    /** 
     * 通过属性名得到属性值 
     * @param property 属性名 
     * @return 值 
     */
    public Object getValue(String property) {
        return beanMap.get(property);
    }

    /** 
     * 得到该实体bean对象 
     * @return 
     */
    public Object getObject() {
        return this.object;
    }

    private Object generateBean(Class<?> parentClass, Map<String, Object> propertyMap) {
        BeanGenerator generator = this.getGenerator(propertyMap, parentClass);

        //动态创建类的过程
        return generator.create();
    }

    private BeanGenerator getGenerator(Map<String, Object> propertyMap, Class<?> parentClass) {
        BeanGenerator generator = new BeanGenerator();
        if (parentClass != null) {
            generator.setSuperclass(parentClass);
        }
        Set<String> keySet = propertyMap.keySet();
        for (Iterator<String> i = keySet.iterator(); i.hasNext();) {
            String key = i.next();
            // Each map value must be a Class, or the cast throws ClassCastException. A null map
            // fails at keySet.
            generator.addProperty(key, (Class<?>) propertyMap.get(key));
        }
        return generator;
    }

    /**
     * Only prints the key set, for example [date]. No bean is generated.
     */
    public static void main(String[] args) throws ClassNotFoundException {
        Map<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("date", Class.forName("java.util.Date"));
        System.out.println(propertyMap.keySet().toString());
    }
}
