/*
 * Groups the two product type strings; the annotation is kept only in source.
 */
package com.dradatro.gameplus.core.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ProductType {

    String INAPP = "inapp";
    String SUBS = "subs";

}
