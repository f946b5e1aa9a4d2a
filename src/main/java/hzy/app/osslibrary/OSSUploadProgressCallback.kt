package hzy.app.osslibrary

/**
 * The answers of one upload, all on the main thread.
 */
abstract class OSSUploadProgressCallback {
    //current: percent sent; the sizes as readable text
    open fun onUploading(current: Int, currentSize: String, totalSize: String) {
    }

    //fileName: the stored file's address; filePath: its object path "<dir>/<name>"
    abstract fun onSuccess(fileName: String, filePath: String)

    abstract fun onFail()
}
