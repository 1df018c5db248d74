/*
 * Gives every subclass a toString that writes its BeanAnno-marked fields as a JSON object string,
 * reading them by reflection. Only fields declared on the runtime class itself are read, not
 * inherited ones. Null values are left out. If any exception occurs while walking the fields, the
 * method returns "{}".
 */
package com.zalridex.bean.base;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * @ClassName: DataBaseParentBean
 * @Description: 所有的对象都继承自该类,该类实现了序列化接口,并提供转json字符串的toString
 */
public class DataBaseParentBean implements Serializable {

    private static final long serialVersionUID = 7246298577032019820L;


    /**
     * 转json格式字符串
     */
    @Override
    public String toString() {
        String returnValue = "{}";
        StringBuffer sb;
        try {
            sb = new StringBuffer("{");
        } catch (Exception e) {
            return returnValue;
        }

        try {
            @SuppressWarnings("unchecked")
            Class<? extends DataBaseParentBean> clazz = (Class<? extends DataBaseParentBean>) this
                    .getClass();
            Field[] field = clazz.getDeclaredFields();
            for (Field f : field) {

                if (f.isAnnotationPresent(BeanAnno.class)) {
                    // The field is made accessible only for the read and then set back to its
                    // earlier flag, so private fields can be written without staying accessible.
                    boolean flag = f.isAccessible();
                    f.setAccessible(true);
                    BeanAnno ba = f.getAnnotation(BeanAnno.class);
                    Object obj = f.get(this);
                    f.setAccessible(flag);
                    if (obj == null) {
                        continue;
                    }

                    // When fieldName is empty, the Java field name becomes the key.
                    String jsonKey = ba.fieldName();
                    if ("".equals(jsonKey)) {
                        jsonKey = f.getName();
                    }
                    String jsonValue = "";
                    if (ba.type() == Type.DATE || ba.type() == Type.TIMESTAMP) {
                        // DATE and TIMESTAMP fields must hold a java.util.Date (java.sql.Date and
                        // Timestamp are ones); another type throws and the whole result falls back
                        // to "{}".
                        Date date = (Date) obj;
                        jsonValue = String.valueOf(date.getTime());
                    } else if (ba.type() == Type.NUMBER) {
                        // NUMBER and LIST values go in raw from toString, with no quotes or
                        // escaping.
                        jsonValue = obj.toString();
                    } else if (ba.type() == Type.LIST) {
                        jsonValue = obj.toString();
                    } else {
                        // Order matters here. CRLF pairs become one space before the escaping
                        // below, so "a\r\nb" is written as "a b", and only a lone \r or \n becomes
                        // an escape.
                        String value = obj.toString();
                        if (value.contains("\r\n")) {
                            value = value.replace("\r\n", " ");
                        }
                        if (value.contains("\"")) {
                            // Quotes are swapped for a full-width quote instead of escaped.
                            value = value.replace("\"", "“");
                        }
                        // The backslash is doubled first so that the backslashes added by the
                        // later replacements are not doubled again. For example, a tab in
                        // "a<TAB>b" becomes "a\\tb".
                        value = value.replace("\\", "\\\\").replace("\n", "\\n")
                                .replace("\r", "\\r").replace("\t", "\\t");
                        jsonValue = "\"" + value + "\"";
                    }

                    sb.append("\"").append(jsonKey).append("\":")
                            .append(jsonValue).append(",");
                }
            }

            // This cuts the trailing comma. For example, name="x" plus NUMBER age=3 gives
            // {"name":"x","age":3}. With no written field the buffer is just "{" and the default
            // "{}" stays.
            if (sb.length() > 1) {
                returnValue = sb.substring(0, sb.length() - 1) + "}";
            }

        } catch (Exception e) {
        }

        return returnValue;
    }

}
