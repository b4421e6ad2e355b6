package cn.com.xy.sms.sdk.Iservice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean field for JSONToBean. With ignore set, the field is left as the bean built it and
 * is never read from the json.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XBeanFieldAtt {
	boolean ignore() default false;
}
