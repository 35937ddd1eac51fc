/*
 * Looks up Android resource ids by type and name: getResourceId goes through
 * Resources.getIdentifier, while getResourceIds reads the app's generated R class by reflection to
 * fetch fields that hold int arrays rather than single ids.
 */
package com.taldatec.bridge.changdupay.util;

import android.content.Context;
import android.text.TextUtils;

public class ResourceUtils {

	// 按资源类型和名称查找资源id，参数为空时返回0
	public static int getResourceId(Context context, String subclass, String name) {
		if (context == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(subclass)) {
			return 0;
		} else {
			// getIdentifier also yields 0 when no resource matches, the same value as for empty
			// input.
			return context.getResources().getIdentifier(name, subclass, context.getPackageName());
		}
	}

	public static int[] getResourceIds(Context context, String subclass, String name) {
		String packageName = context.getPackageName();
		Class<?> r;
		try {
			r = Class.forName(packageName + ".R");
			Class<?>[] classes = r.getClasses();
			Class<?> desiredClass = null;
			for (int i = 0; i < classes.length; ++i) {
				// Nested R classes are named like "com.app.R$styleable", so the part after '$'
				// ("styleable") is compared with subclass.
				if (classes[i].getName().split("\\$")[1].equals(subclass)) {
					desiredClass = classes[i];
					break;
				}
			}

			// The fields are static, so the receiver passed to get is ignored; a non-array value
			// or an unknown type gives null, and a missing field throws NoSuchFieldException,
			// which is printed before null is returned.
			if (desiredClass != null && desiredClass.getField(name).get(desiredClass) != null
					&& desiredClass.getField(name).get(desiredClass).getClass().isArray()) {
				return (int[]) desiredClass.getField(name).get(desiredClass);
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return null;
	}

}
