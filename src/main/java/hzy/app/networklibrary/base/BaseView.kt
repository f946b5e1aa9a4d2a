package hzy.app.networklibrary.base

/**
 * The page states that the request layer switches: loading, content and failure.
 */
interface BaseView {
    fun emptyLoadingIsVisible(): Boolean

    fun showEmptyContentView()

    fun showEmptyFailView(error: String?, failResource: Int)
}
