package hzy.app.networklibrary.basbean

/**
 * The driver's info changed; [eventType] names the screen that changed it.
 */
class UpdateUserInfoEvent {
    var eventType = ""
}
