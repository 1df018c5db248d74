// Stands in for the xUtils library (com.lidroid.xutils, not served).
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View view) {
		// Only ViewInject, OnClick and OnItemClick are applied here; xUtils also injects resources
		// and handles more event annotations.
		for (Class<?> type = handler.getClass(); type != null && !isFramework(type); type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View found = view.findViewById(inject.value());
				if (found != null) {
					field.setAccessible(true);
					try {
						field.set(handler, found);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (final Method method : type.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					method.setAccessible(true);
					for (int id : onClick.value()) {
						View found = view.findViewById(id);
						if (found != null) {
							found.setOnClickListener(new ClickListener(handler, method));
						}
					}
				}
				OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
				if (onItemClick != null) {
					method.setAccessible(true);
					for (int id : onItemClick.value()) {
						View found = view.findViewById(id);
						if (found instanceof AdapterView) {
							((AdapterView<?>) found).setOnItemClickListener(new ClickListener(handler, method));
						}
					}
				}
			}
		}
	}

	private static boolean isFramework(Class<?> type) {
		String name = type.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}

	private static class ClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		private final Object handler;
		private final Method method;

		ClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			invoke(v);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			invoke(parent, view, position, id);
		}

		private void invoke(Object... args) {
			try {
				method.invoke(handler, args);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
