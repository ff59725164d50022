// Stand-in for the maker's API-gateway client: marks a service method with its gateway API.
package com.jalnelix.android.lib.protocol.thor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ThorApi {
    /** Kept for the callers; the stand-in sends every call to the one gateway base URL. */
    String host() default "";

    String scope();

    String name();

    String version();
}
