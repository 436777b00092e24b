package com.solmeno.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>标注数据字段</p>
 *
 * @文件名 : DKey.java
 * @包名 : com.solmeno.annotation
 */
@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface DKey {
    /**
     * Wire type of the field value; DataField and Frame.bytes() take the value length and
     * encoding from it at run time.
     */
    enum Type {
        Unknow, Byte, Bytes, String, UInt8, UInt16, UInt32
    }

    String description() default "";

    String length() default "";

    Type type() default Type.Unknow;

    String value() default "";
}
