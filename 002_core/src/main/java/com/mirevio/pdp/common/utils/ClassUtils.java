/*
 * Reflection helpers for the application's own classes. They create instances through a
 * constructor matched to the arguments, resolve a class from a simple or full name, and find
 * concrete subtypes of a type. Name resolution and subtype search both scan class files below the
 * base package. Classes are loaded only after they are picked, and name lookups are kept in a
 * static concurrent map that is never evicted.
 */
package com.mirevio.pdp.common.utils;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.core.type.filter.AssignableTypeFilter;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类反射及类路径扫描工具。扫描范围为应用的类(com.mirevio 包下)。
 */
public class ClassUtils {

    private static final String BASE_PACKAGE = "com.mirevio";

    private static final PathMatchingResourcePatternResolver RESOLVER = new PathMatchingResourcePatternResolver();

    private static final MetadataReaderFactory READER_FACTORY = new CachingMetadataReaderFactory(RESOLVER);

    /**
     * Keyed by the name exactly as it was asked for, so a simple name and a full name for the same
     * class become two entries.
     */
    private static final Map<String, Class<?>> SIMPLE_NAME_CLASSES = new ConcurrentHashMap<String, Class<?>>();

    /**
     * 用与参数运行时类型相符的构造方法创建实例，反射异常以非受检异常抛出
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<T> clazz, Object... args) {
        // Takes the first declared constructor whose parameter count matches and whose every
        // parameter accepts the argument's runtime value. A null fits any non-primitive parameter,
        // and an Integer fits an int. Reflection returns constructors in no fixed order, so when
        // overloads fit the same arguments the choice is not defined.
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                fits = org.springframework.util.ClassUtils.isAssignableValue(types[i], args[i]);
            }
            if (fits) {
                // BeanUtils makes a non-public constructor accessible before calling it. A
                // constructor that throws is wrapped in an unchecked BeanInstantiationException.
                return (T) BeanUtils.instantiateClass(constructor, args);
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no constructor for " + Arrays.toString(args));
    }

    /**
     * 按全限定名或简单类名(在扫描范围内唯一)取类
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getClassBySimpleName(String name) {
        Class<?> clazz = SIMPLE_NAME_CLASSES.get(name);
        if (clazz == null) {
            String className = name;
            if (name.indexOf('.') < 0) {
                Set<String> names = new LinkedHashSet<String>();
                try {
                    for (Resource resource : RESOLVER.getResources("classpath*:" + BASE_PACKAGE.replace('.', '/')
                            + "/**/" + name + ".class")) {
                        names.add(READER_FACTORY.getMetadataReader(resource).getClassMetadata().getClassName());
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("scan class " + name + " failed", e);
                }
                // Both zero matches and same-named classes in two packages fail. The set drops the
                // repeat that one class gives when it is found twice on the class path.
                if (names.size() != 1) {
                    throw new IllegalArgumentException("class " + name + " not found or not unique: " + names);
                }
                className = names.iterator().next();
            }
            clazz = loadClass(className);
            SIMPLE_NAME_CLASSES.put(name, clazz);
        }
        return (Class<T>) clazz;
    }

    /**
     * 扫描包下继承/实现 superClass 的具体类(不含 superClass 本身、接口、抽象类)。
     * packagePattern："**" 为全部包，其他如 "enums" 为名为该名称的包。
     * 类只加载不初始化，标注 @NotScanInit 的类因此不会在扫描时初始化。
     */
    @SuppressWarnings("unchecked")
    public static <T> List<Class<T>> getClassBySupperClass(Class<T> superClass, String packagePattern) {
        // Passing false turns off the default component filters, so only the assignable-type
        // filter selects classes. The provider still keeps only independent concrete classes,
        // which is why interfaces and abstract classes drop out.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.setResourceLoader(RESOLVER);
        scanner.addIncludeFilter(new AssignableTypeFilter(superClass));
        // The pattern enums gives the base com.mirevio.**.enums. That finds classes in any package
        // named enums below the base package, and in its subpackages.
        String basePackage = "**".equals(packagePattern) ? BASE_PACKAGE : BASE_PACKAGE + ".**." + packagePattern;
        List<Class<T>> result = new ArrayList<Class<T>>();
        for (BeanDefinition definition : scanner.findCandidateComponents(basePackage)) {
            Class<?> clazz = loadClass(definition.getBeanClassName());
            if (clazz != superClass) {
                result.add((Class<T>) clazz);
            }
        }
        return result;
    }

    /**
     * 属性的get方法，没有时返回null
     */
    public static Method getGetMethodByPropertyName(Class<?> clazz, String propertyName) {
        PropertyDescriptor descriptor = BeanUtils.getPropertyDescriptor(clazz, propertyName);
        return descriptor == null ? null : descriptor.getReadMethod();
    }

    /**
     * a.b.UserDao -> userDao
     */
    public static String getLowerFirstLetterSimpleClassName(String className) {
        // Introspector leaves a name alone when its first two letters are upper case, so
        // a.b.URLDao stays URLDao.
        return Introspector.decapitalize(getSimpleClassName(className));
    }

    /**
     * 第一个同名public方法，没有时返回null
     */
    public static Method getMethod(Class<?> clazz, String methodName) {
        // getMethods includes inherited public methods in no fixed order, so with overloads any
        // one of them may be returned.
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(methodName)) {
                return method;
            }
        }
        return null;
    }

    /**
     * a.b.Person -> Person
     */
    public static String getSimpleClassName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    private static Class<?> loadClass(String className) {
        try {
            // 不初始化类
            return org.springframework.util.ClassUtils.forName(className,
                    org.springframework.util.ClassUtils.getDefaultClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            // LinkageError is caught too, so a class with missing dependencies fails with the same
            // unchecked exception as an unknown name.
            throw new IllegalArgumentException("load class " + className + " failed", e);
        }
    }
}
