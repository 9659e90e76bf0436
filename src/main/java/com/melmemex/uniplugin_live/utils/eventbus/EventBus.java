/*
 * In-process event bus that delivers an event to the annotated one-argument methods whose tag
 * matches and whose parameter type accepts it. register caches a subscriber's methods and adds the
 * object once, by identity; post dispatches on the main thread, posting there when called from
 * another thread. dispatch snapshots the subscriber list under its lock, then calls each matching
 * method of each subscriber in registration order. An exception from a handler propagates out of
 * dispatch and stops delivery to the remaining handlers.
 */
package com.melmemex.uniplugin_live.utils.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的简单事件总线。
 * 订阅者用 {@link #register(Object)} 注册，其中带 {@link Subscriber} 注解、只有一个参数的方法
 * 会在主线程收到 tag 相同、类型匹配的事件。
 */
public class EventBus {

    /**
     * Lazily created with double-checked locking; volatile so other threads see a fully
     * constructed bus.
     */
    private static volatile EventBus defaultInstance;

    // 已注册的订阅者，按对象身份去重，保持注册顺序
    private final List<Object> subscribers = new ArrayList<>();
    // 每个类的订阅方法缓存
    private final Map<Class<?>, List<Method>> methodCache = new ConcurrentHashMap<>();

    /**
     * 全局共享的总线
     */
    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 注册订阅者；同一个对象重复注册只算一次。
     */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        // Scanning happens outside the lock, so reflection never holds it, and an error while
        // scanning stops registration before the subscriber is added.
        findMethods(subscriber.getClass());
        synchronized (subscribers) {
            if (indexOf(subscriber) < 0) {
                subscribers.add(subscriber);
            }
        }
    }

    /**
     * 取消注册；未注册的对象忽略。
     */
    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscribers) {
            int index = indexOf(subscriber);
            if (index >= 0) {
                subscribers.remove(index);
            }
        }
    }

    /**
     * 发送事件。在主线程时直接投递，否则切换到主线程投递。
     */
    public void post(final Object event, final String tag) {
        // On the main thread handlers have run by the time post returns; from any other thread
        // post returns at once and delivery happens later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event, tag);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event, tag);
                }
            });
        }
    }

    // 在主线程上把事件交给当前已注册的订阅者
    private void dispatch(Object event, String tag) {
        List<Object> targets;
        synchronized (subscribers) {
            // Handlers see a copy, so they can register or unregister during delivery; a
            // subscriber removed mid-dispatch still receives the current event.
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            for (Method method : findMethods(target.getClass())) {
                Subscriber subscriber = method.getAnnotation(Subscriber.class);
                // Tags must match exactly, so a null tag matches no method.
                if (!subscriber.tag().equals(tag)) {
                    continue;
                }
                // isInstance means a handler declared for a supertype also receives subclass
                // events; a null event matches no handler.
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                invoke(target, method, event);
            }
        }
    }

    private void invoke(Object target, Method method, Object event) {
        try {
            method.invoke(target, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("无法调用订阅方法 " + method, e);
        } catch (InvocationTargetException e) {
            // 订阅方法自己的异常原样抛出，和直接调用一样
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("订阅方法出错 " + method, cause);
        }
    }

    // 收集类及其父类中带注解、只有一个参数的非静态方法；子类覆盖的方法只算一次
    private List<Method> findMethods(Class<?> clazz) {
        // The check and the put are not atomic, so two threads may scan the same class; both build
        // equal lists and the later put wins.
        List<Method> cached = methodCache.get(clazz);
        if (cached != null) {
            return cached;
        }
        List<Method> methods = new ArrayList<>();
        Set<String> signatures = new HashSet<>();
        // The walk stops at the first java, javax, android or androidx class, so methods declared
        // there are never collected.
        for (Class<?> c = clazz; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(Subscriber.class)
                        || Modifier.isStatic(method.getModifiers())
                        || method.getParameterTypes().length != 1) {
                    continue;
                }
                // Subclasses are scanned first, so an override is kept and the superclass method
                // with the same name and parameter type is skipped.
                String signature = method.getName() + "(" + method.getParameterTypes()[0].getName() + ")";
                if (signatures.add(signature)) {
                    // Allows private handler methods to be invoked.
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        cached = Collections.unmodifiableList(methods);
        methodCache.put(clazz, cached);
        return cached;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("android.") || name.startsWith("androidx.");
    }

    // 按对象身份查找，不依赖订阅者的 equals
    private int indexOf(Object subscriber) {
        // Compared with ==, so two equal but distinct subscribers are both registered.
        for (int i = 0; i < subscribers.size(); i++) {
            if (subscribers.get(i) == subscriber) {
                return i;
            }
        }
        return -1;
    }
}
