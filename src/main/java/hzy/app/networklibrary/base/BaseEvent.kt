package hzy.app.networklibrary.base

/**
 * The common EventBus event every screen subscribes to.
 */
open class BaseEvent
