/*
 * Stand-in for the xUtils 2 library (not served by any registry): ViewUtils.inject sets each field
 * annotated @ViewInject(id) to activity.findViewById(id), in the activity's class and its
 * superclasses up to Activity.
 */
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {
	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				field.setAccessible(true);
				try {
					field.set(activity, activity.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
