// Stand-in for the uni-app runtime's method annotation (not served by any registry here): marks a
// module method the script side may call, and whether the host runs it on the UI thread.
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {

    boolean uiThread() default true;
}
