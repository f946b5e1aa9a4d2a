package hzy.app.jpushlibrary.jpush

/**
 * Posted on the EventBus when a push message arrives.
 */
class PushEvent
