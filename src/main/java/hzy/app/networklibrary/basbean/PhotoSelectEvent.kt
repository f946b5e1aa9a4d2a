package hzy.app.networklibrary.basbean

/**
 * Photos picked and uploaded for the page whose [eventType] it carries, under its request code.
 */
class PhotoSelectEvent {
    var eventType = ""
    var requestCode = 0
}
