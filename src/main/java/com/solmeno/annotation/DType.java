/*
 * A field marker kept at run time with one description string, empty by default, which is read
 * through reflection on the field.
 */
package com.solmeno.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>标注设备类型</p>
 *
 * @文件名 : DType.java
 * @包名 : com.solmeno.annotation
 */
@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface DType {
    String descript() default "";
}
