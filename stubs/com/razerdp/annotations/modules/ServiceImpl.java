package com.razerdp.annotations.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the marker of an outside annotation processor (com.razerdp, not in the tree, not
 * served) that lists each marked class in a generated component registry (a ComponentStore such as
 * com/app/registry/ComponentRegistry). Here it marks only; nothing is generated.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ServiceImpl {
}
