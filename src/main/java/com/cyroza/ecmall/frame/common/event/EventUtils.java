/*
 * Posts any event object to the process-wide default EventBus, which delivers it to the registered
 * subscribers.
 */
package com.cyroza.ecmall.frame.common.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件总线(EventBus 默认实例)
 */
public class EventUtils {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
