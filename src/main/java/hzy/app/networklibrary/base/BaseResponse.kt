package hzy.app.networklibrary.base

/**
 * The server's answer: code 200 is success, [CODE_TOKEN_INVALID] an expired sign-in.
 */
class BaseResponse<out T>(val code: Int = 0, val msg: String = "", val data: T? = null) {
    companion object {
        const val CODE_SUCCESS = 200
        const val CODE_TOKEN_INVALID = 401
    }
}
