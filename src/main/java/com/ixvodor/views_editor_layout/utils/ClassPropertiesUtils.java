/*
 * Copies values between two objects by reflection, pairing each getter declared on the source
 * class with the setter of the same suffix declared on the target class. Both copy methods share
 * one loop: filter by method name, call the getter, skip null results and empty collections, then
 * pass the value itself to the setter. Objects and collections therefore end up shared between
 * source and target, not copied. Only methods declared directly on each class are seen, so
 * inherited getters and setters are ignored.
 */
package com.ixvodor.views_editor_layout.utils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 反射工具类
 */
public class ClassPropertiesUtils {

    /**
     * 复制对象属性（空属性和空集合不复制）
     * @param source 源类
     * @param target 目标类
     */
    public static void copyProperties(Object source, Object target) throws Exception {
        // A null exclude list means nothing is excluded by name, though getters whose names
        // contain getId are still skipped.
        copyPropertiesExclude(source, target, null);
    }

    /**
     * 复制对象属性（排除指定属性）
     * @param source 源类
     * @param target 目标类
     * @param excludeProps 排除属性名数组
     */
    public static void copyPropertiesExclude(Object source, Object target,
                                             String[] excludeProps) throws Exception {
        List<String> excludeList = null;
        if (excludeProps != null && excludeProps.length > 0) {
            excludeList = Arrays.asList(excludeProps);
        }
        Method[] sourceGetMethods = source.getClass().getDeclaredMethods();
        Method[] targetSetMethods = target.getClass().getDeclaredMethods();
        for (int i = 0; i < sourceGetMethods.length; i++) {
            Method getMethod = sourceGetMethods[i];
            String getMethodName = getMethod.getName();
            // 只处理get方法
            if (!getMethodName.contains("get")) {
                continue;
            }
            // Skips any name containing getId, so getIdCard is skipped along with getId.
            if (getMethodName.contains("getId")) {
                continue;
            }
            if (excludeList != null) {// 排除属性列表不空，则排除
                String attributeName = getMethodName.substring("get".length());
                // The whole suffix is lowercased, so exclude entries must be all lowercase:
                // getUserName is excluded only by "username".
                String attributeNameLowerCase = attributeName.toLowerCase();
                if (excludeList.contains(attributeNameLowerCase)) {
                    continue;
                }
            }
            String setMethodName = "set" + getMethodName.substring("get".length());
            // 由set方法名称找到对应set方法
            Method setMethod = findMethodByName(targetSetMethods, setMethodName);
            if (setMethod == null) {// 目标类不存在set方法，继续
                continue;
            }
            // 处理方法设置方法参数，进行复制
            // 获取get方法返回值
            Object returnValue = getMethod.invoke(source);
            if (returnValue == null) {// 返回值为空，继续
                continue;
            }
            // An empty collection is skipped, so the target keeps whatever collection it already
            // holds.
            if (returnValue instanceof Collection<?>) {// 如果是集合
                Collection<?> collections = (Collection<?>) returnValue;
                if (collections.size() <= 0) {// 集合为空，继续
                    continue;
                } else {
                    setMethod.invoke(target, returnValue);
                }
            } else {// 如果不是集合
                setMethod.invoke(target, returnValue);
            }
        }
    }

    /**
     * 复制对象属性（只复制指定属性）
     *
     * @param source       源类
     * @param target       目标类
     * @param includeProps 包括属性名数组
     */
    public static void copyPropertiesInclude(Object source, Object target,
                                             String[] includeProps) throws Exception {
        List<String> includeList = null;
        if (includeProps != null && includeProps.length > 0) {
            includeList = Arrays.asList(includeProps);
        } else {
            // A null or empty include list copies nothing.
            return;
        }
        Method[] sourceGetMethods = source.getClass().getDeclaredMethods();
        Method[] targetSetMethods = target.getClass().getDeclaredMethods();
        for (int i = 0; i < sourceGetMethods.length; i++) {
            Method getMethod = sourceGetMethods[i];
            String getMethodName = getMethod.getName();
            // Unlike copyPropertiesExclude, this loop does not skip getId getters, so an id is
            // copied when it is listed.
            if (!getMethodName.contains("get")) {
                continue;
            }
            if (includeList != null) {// 包括属性列表不空，则进行处理
                String attributeName = getMethodName.substring("get".length());
                // Only the first letter is lowercased, so getUserName matches the include entry
                // "userName", not "username".
                String attributeName1 = attributeName.substring(0, 1).toLowerCase();
                String attributeName2 = attributeName.substring(1);
                attributeName = attributeName1+attributeName2;
                if (!includeList.contains(attributeName)) {
                    continue;
                }
            }
            String setMethodName = "set" + getMethodName.substring("get".length());
            // 由set方法名称找到对应set方法
            Method setMethod = findMethodByName(targetSetMethods, setMethodName);
            if (setMethod == null) {// 目标类不存在set方法，继续
                continue;
            }
            // 处理方法设置方法参数，进行复制
            // 获取get方法返回值
            Object returnValue = getMethod.invoke(source);
            if (returnValue == null) {// 返回值为空，继续
                continue;
            }
            if (returnValue instanceof Collection<?>) {// 如果是集合
                Collection<?> collections = (Collection<?>) returnValue;
                if (collections.size() <= 0) {// 集合为空，继续
                    continue;
                } else {
                    setMethod.invoke(target, returnValue);
                }
            } else {// 如果不是集合
                setMethod.invoke(target, returnValue);
            }
        }
    }

    /**
     * 根据set方法名称找到对应set方法
     * @return 找到的方法，不存在时返回null
     */
    public static Method findMethodByName(Method[] setMethods, String setMethodName) {
        // Matches by name only and returns the first hit, so with overloaded setters the one
        // chosen depends on getDeclaredMethods order.
        for (int i = 0; i < setMethods.length; i++) {
            if (setMethods[i].getName().equals(setMethodName)) {
                return setMethods[i];
            }
        }
        // Null tells both copy methods to skip the property.
        return null;
    }

}
