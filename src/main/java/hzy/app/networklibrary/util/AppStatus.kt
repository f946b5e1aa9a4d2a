package hzy.app.networklibrary.util

/**
 * 1: started fresh; -1: restored by the system after the process was killed.
 */
object AppStatus {
    var appStatus = 0
}
