package com.pridanor.ua.common.intf.ui.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view with the given id; click and itemClick name the methods that handle
 * the view's clicks and its item clicks.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	public int id();

	public String click() default "";

	public String itemClick() default "";
}
