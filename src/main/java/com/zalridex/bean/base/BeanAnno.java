/*
 * Marks a field for the JSON text that DataBaseParentBean.toString builds. A non-empty fieldName
 * sets the key, and type picks the value format.
 */
package com.zalridex.bean.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 为解析JSONObject对象增加的自定义注解
 * fieldName表示json数据对象中字段
 * type表示json数据解析类型
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BeanAnno {
    String fieldName() default "";
    int type() default Type.STRING;
}
