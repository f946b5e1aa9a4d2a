/*
 * Holds one photo's file path, which starts as an empty string.
 */
package hzy.app.networklibrary.basbean

class PhotoListBean {
    var photoPath = ""
}
