package hzy.app.networklibrary.basbean

import com.google.gson.annotations.SerializedName

/**
 * One page of a list.
 */
class BasePageInfoBean<T> {
    var pageNum = 1
    @SerializedName("isLastPage")
    var isIsLastPage = true
    var list: List<T> = ArrayList()
}
