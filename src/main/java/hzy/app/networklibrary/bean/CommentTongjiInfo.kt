package hzy.app.networklibrary.bean

/**
 * The passengers' ratings of the driver: the average score, the rated orders and the count of
 * each score.
 */
class CommentTongjiInfo {
    var score = 0.0
    var totalOrderNum = 0
    var levelList: List<LevelInfo> = ArrayList()

    class LevelInfo {
        var scorel = 0.0
        var orderNum = 0
    }
}
