package com.prirono.android.client;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads a system property through the hidden android.os.SystemProperties, by reflection.
 */
public class SystemPropertiesReflection {

	/**
	 * Returns null when the property is empty or can't be read. A failed call on the property
	 * itself is thrown as IllegalArgumentException.
	 */
	public static String get(Context context, String key) throws IllegalArgumentException {
		Method get;
		try {
			Class<?> props = context.getClassLoader().loadClass("android.os.SystemProperties");
			get = props.getMethod("get", String.class);
		} catch (Exception e) {
			return null;
		}
		try {
			String value = (String) get.invoke(null, key);
			return value == null || value.length() == 0 ? null : value;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
