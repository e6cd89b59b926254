/*
 * Declares an element-free marker annotation that reflection can read at runtime on classes,
 * interfaces and annotation types.
 */
package com.sybeno.codecontract.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Subclasses of an annotated class report it through reflection, but it never passes down from
 * interfaces.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE,ElementType.ANNOTATION_TYPE})
@Inherited
public @interface Contract {}
