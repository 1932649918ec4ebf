// Stand-in for Groundy (com.telly.groundy, bundled by the app under this package): builds a task with
// its arguments and callback object, runs it off the main thread (on AppConfig.threadPool) and calls the
// callback object's @OnProgress/@OnSuccess/@OnFailure methods, with their @Param values, on the main
// thread. No service is involved.
package com.fenberen.karaoke.pro.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fenberen.karaoke.pro.download.annotations.OnFailure;
import com.fenberen.karaoke.pro.download.annotations.OnProgress;
import com.fenberen.karaoke.pro.download.annotations.OnSuccess;
import com.fenberen.karaoke.pro.download.annotations.Param;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.AppConfig;

public class Groundy {
    private static final AtomicLong ids = new AtomicLong();

    private final Class<? extends GroundyTask> taskClass;
    private final Bundle args = new Bundle();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final long id = ids.incrementAndGet();
    private Object callback;
    private GroundyTask task;
    private boolean done;
    private GroundyManager.SingleCancelListener cancelListener;

    private Groundy(Class<? extends GroundyTask> taskClass) {
        this.taskClass = taskClass;
    }

    public static Groundy create(Class<? extends GroundyTask> taskClass) {
        return new Groundy(taskClass);
    }

    public Groundy callback(Object callback) {
        this.callback = callback;
        return this;
    }

    public Groundy arg(String key, String value) {
        args.putString(key, value);
        return this;
    }

    public TaskHandler queueUsing(Context context) {
        try {
            task = taskClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + taskClass.getName(), e);
        }
        task.attach(context, args, this);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                TaskResult result;
                if (task.isQuitting()) {
                    result = task.cancelled();
                } else {
                    try {
                        result = task.doInBackground();
                    } catch (Throwable t) {
                        result = task.failed();
                    }
                }
                finish(result);
            }
        };
        AppConfig.threadPool.execute(run);
        return new TaskHandler(this);
    }

    synchronized void cancel(GroundyManager.SingleCancelListener listener) {
        if (done) {
            return;
        }
        cancelListener = listener;
        task.quit();
    }

    private void finish(TaskResult result) {
        final GroundyManager.SingleCancelListener listener;
        synchronized (this) {
            done = true;
            listener = cancelListener;
        }
        if (task.isQuitting() || result.type == TaskResult.Type.CANCEL) {
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancelResult(id, 1);
                    }
                });
            }
        } else if (result.type == TaskResult.Type.SUCCESS) {
            // Success and failure callbacks get an empty Bundle here, so every @Param argument is
            // null (0 for primitives), unlike Groundy, where the task's result values fill them.
            deliver(OnSuccess.class, new Bundle());
        } else {
            deliver(OnFailure.class, new Bundle());
        }
    }

    /** Calls, on the main thread, the callback methods that carry this annotation for this task class. */
    void deliver(final Class<? extends Annotation> kind, final Bundle values) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Method m : c.getDeclaredMethods()) {
                        if (handles(m.getAnnotation(kind))) {
                            invoke(m, values);
                        }
                    }
                }
            }
        });
    }

    private boolean handles(Annotation a) {
        Class<? extends GroundyTask>[] classes = null;
        if (a instanceof OnProgress) {
            classes = ((OnProgress) a).value();
        } else if (a instanceof OnSuccess) {
            classes = ((OnSuccess) a).value();
        } else if (a instanceof OnFailure) {
            classes = ((OnFailure) a).value();
        }
        if (classes != null) {
            for (Class<? extends GroundyTask> c : classes) {
                if (c.isAssignableFrom(taskClass)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void invoke(Method m, Bundle values) {
        Class<?>[] types = m.getParameterTypes();
        Annotation[][] annotations = m.getParameterAnnotations();
        Object[] params = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object value = null;
            for (Annotation a : annotations[i]) {
                if (a instanceof Param) {
                    value = values.get(((Param) a).value());
                }
            }
            if (value == null && types[i].isPrimitive()) {
                value = 0;
            }
            params[i] = value;
        }
        try {
            m.setAccessible(true);
            m.invoke(callback, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
