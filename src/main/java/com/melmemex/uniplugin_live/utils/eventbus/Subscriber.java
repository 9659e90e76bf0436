package com.melmemex.uniplugin_live.utils.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记接收事件的方法。方法只能有一个参数，EventBus 按 tag 和参数类型投递事件。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    /**
     * 事件的标签，与 {@link EventBus#post(Object, String)} 的 tag 相同时才会收到。
     */
    String tag();
}
