/*
 * Declares an annotation for methods and constructors, kept at runtime and holding one string.
 */
package com.sybeno.codecontract.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.METHOD,ElementType.CONSTRUCTOR})
public @interface Pre {
    // Written without an argument, the annotation holds an empty string.
    public abstract String value() default "";
}
