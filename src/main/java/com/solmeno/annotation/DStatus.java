/*
 * Runtime-visible field annotation that carries a description string and a data string for device
 * status, both empty by default.
 */
package com.solmeno.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>标注设备状态</p>
 *
 * @文件名 : DStatus.java
 * @包名 : com.solmeno.annotation
 */
@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface DStatus {
    String descript() default "";

    String data() default "";
}
