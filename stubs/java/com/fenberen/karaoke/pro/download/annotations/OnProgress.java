// Stand-in for Groundy's (com.telly.groundy, bundled by the app under this package) callback annotation:
// marks a method of a callback object that Groundy calls on the main thread.
package com.fenberen.karaoke.pro.download.annotations;

import com.fenberen.karaoke.pro.download.GroundyTask;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnProgress {
    Class<? extends GroundyTask>[] value();
}
