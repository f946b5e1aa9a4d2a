package hzy.app.networklibrary.base

/**
 * The answers of a permission request.
 */
interface BasePermission {
    fun grantPermission(name: String)

    fun deniedAskPermission(name: String)

    fun deniedNoAskPermission(name: String)
}
