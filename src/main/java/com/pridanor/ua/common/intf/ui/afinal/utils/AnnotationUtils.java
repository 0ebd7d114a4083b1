package com.pridanor.ua.common.intf.ui.afinal.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sets the ViewInject fields of a screen from its views and binds their click handlers.
 */
public class AnnotationUtils {

	/**
	 * Injects the fields of the activity's class and its superclasses below stopClass.
	 */
	public static void initInjectedView(Activity activity, Class<?> stopClass) {
		initInjectedView(activity, activity.getWindow().getDecorView(), stopClass);
	}

	/**
	 * Injects the fields of the target's class and its superclasses below stopClass, finding the
	 * views under root. A field whose view is not there is left as it is.
	 */
	public static void initInjectedView(Object target, View root, Class<?> stopClass) {
		for (Class<?> c = target.getClass(); c != null && c != stopClass && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = root.findViewById(inject.id());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (inject.click().length() > 0) {
					view.setOnClickListener(new EventListener(target, inject.click()));
				}
				if (inject.itemClick().length() > 0 && view instanceof AdapterView) {
					((AdapterView<?>) view).setOnItemClickListener(new EventListener(target, inject.itemClick()));
				}
			}
		}
	}

	/**
	 * Calls the named method of the target when the event comes, looking it up through the
	 * target's class hierarchy, non-public methods included.
	 */
	static class EventListener implements View.OnClickListener, AdapterView.OnItemClickListener {
		private final Object target;
		private final String methodName;

		EventListener(Object target, String methodName) {
			this.target = target;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			invoke(new Class<?>[] { View.class }, v);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			invoke(new Class<?>[] { AdapterView.class, View.class, int.class, long.class }, parent, view, position, id);
		}

		private void invoke(Class<?>[] types, Object... args) {
			for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Method method = c.getDeclaredMethod(methodName, types);
					method.setAccessible(true);
					method.invoke(target, args);
					return;
				} catch (NoSuchMethodException e) {
					// look in the superclass
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					throw new IllegalStateException(cause);
				}
			}
			Log.w("AnnotationUtils", "no method " + methodName + " in " + target.getClass().getName());
		}
	}
}
