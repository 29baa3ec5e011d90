/*
 * Copies property values from one object to another by reflection. Each public, parameterless
 * getXxx declared on the source class is paired by name with a setXxx declared on the target
 * class. Both copy methods walk the source's declared methods, filter them with an exclude or an
 * include list, find the setter with findMethodByName, and invoke it with the getter's value. Null
 * values and empty collections are never written, so the target keeps what it had for those
 * properties. getDeclaredMethods sees only methods declared on the class itself, so inherited
 * accessors are not copied.
 */
package com.velvivex.base.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class PropertyCopyUtil {
	
	public static void copyProperties(Object source, Object target)
			throws Exception {
		// A null ignore list means no property is excluded.
		copyPropertiesExclude(source, target, null);
	}
	
	/**
	 * 复制对象
	 *
	 * @param source
	 * @param target
	 * @param ignoreProperties 不用复制的属性
	 * @throws Exception
	 */
	public static void copyPropertiesExclude(Object source, Object target, String[] ignoreProperties) throws Exception {
		// exString stays null when the ignore array is null or empty, which turns the exclude
		// check below into a no-op.
		List<String> exString = null;
		if (ignoreProperties != null && ignoreProperties.length > 0) {
			exString = Arrays.asList(ignoreProperties);
		}
		Method[] sourceMethods = source.getClass().getDeclaredMethods();
		Method[] targetMethods = target.getClass().getDeclaredMethods();
		for (int i = 0; i < sourceMethods.length; i++) {
			Method sourceMethod = sourceMethods[i];
			String sourcemethodName = sourceMethod.getName();
			// Only public, parameterless methods whose names start with "get" count as getters, so
			// boolean "isXxx" accessors are never copied.
			if (!sourcemethodName.startsWith("get") || sourceMethod.getParameterTypes().length != 0
					|| !Modifier.isPublic(sourceMethod.getModifiers())) {
				continue;
			}
			// The whole suffix is lowercased before the lookup, so getUserName is skipped only
			// when the list holds "username", not "userName".
			if (exString != null && exString.contains(sourcemethodName.substring(3).toLowerCase())) {
				continue;
			}
			// The setter is matched by name alone, so with overloads the first one in array order
			// is used; invoke throws if its parameter type cannot take the value.
			Method targetMethod = findMethodByName(targetMethods, "set" + sourcemethodName.substring(3));
			if (targetMethod == null) {
				continue;
			}
			Object tempObject = sourceMethod.invoke(source);
			if (tempObject == null) {
				continue;
			}
			// Empty collections are skipped so they do not replace a populated collection on the
			// target.
			if (tempObject instanceof Collection) {
				if (((Collection<?>) tempObject).size() > 0) {
					targetMethod.invoke(target, tempObject);
				}
			} else {
				targetMethod.invoke(target, tempObject);
			}
		}
	}
	
	public static void copyPropertiesInclude(Object source, Object target, String[] properties) throws Exception {
		// A null or empty include list copies nothing.
		if (properties == null || properties.length <= 0) {
			return;
		}
		List<String> inList = Arrays.asList(properties);
		Method[] sourceMethods = source.getClass().getDeclaredMethods();
		Method[] targetMethods = target.getClass().getDeclaredMethods();
		for (int i = 0; i < sourceMethods.length; i++) {
			Method sourceMethod = sourceMethods[i];
			String sourcemethodName = sourceMethod.getName();
			if (!sourcemethodName.startsWith("get") || sourceMethod.getParameterTypes().length != 0
					|| !Modifier.isPublic(sourceMethod.getModifiers())) {
				continue;
			}
			String f = sourcemethodName.substring(3);
			// Only the first letter is lowercased, so getUserName matches "userName" in the
			// include list.
			if (!inList.contains(f.substring(0, 1).toLowerCase()+f.substring(1))) {
				continue;
			}
			Method targetMethod = findMethodByName(targetMethods, "set" + sourcemethodName.substring(3));
			if (targetMethod == null) {
				continue;
			}
			Object tempObject = sourceMethod.invoke(source);
			if (tempObject == null) {
				continue;
			}
			if (tempObject instanceof Collection) {
				if (((Collection<?>) tempObject).size() > 0) {
					targetMethod.invoke(target, tempObject);
				}
			} else {
				targetMethod.invoke(target, tempObject);
			}
		}
	}
	
	
	
	/**
	 * Linear scan that returns the first method with exactly this name, or null; parameter types
	 * are not compared.
	 */
	public static Method findMethodByName(Method[] methods, String name) {
		for (int j = 0; j < methods.length; j++) {
			if (methods[j].getName().equals(name)) {
				return methods[j];
			}
		}
		return null;
	}

}
