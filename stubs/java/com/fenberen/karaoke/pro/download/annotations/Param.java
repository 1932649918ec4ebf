// Stand-in for Groundy's (com.telly.groundy, bundled by the app under this package) @Param: names the
// result value a callback parameter receives.
package com.fenberen.karaoke.pro.download.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
    String value();
}
