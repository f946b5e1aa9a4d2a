/*
 * Thin wrappers over the default EventBus. register checks first, because registering the same
 * subscriber twice makes EventBus throw.
 */
package hzy.app.networklibrary.util

import org.greenrobot.eventbus.EventBus

object EventBusUtil {
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unRegister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    fun removeAllSticky() {
        EventBus.getDefault().removeAllStickyEvents()
    }
}
