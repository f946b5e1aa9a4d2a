package hzy.app.networklibrary.bean

/**
 * A trip's price: start price, time (minutes) and its surcharge, waiting (minutes) and its money,
 * distance (km) and its surcharge, and the sum.
 */
class PredictOrderInfoBean {
    var startingPrice = 0.0
    var duration = 0.0
    var timeSurcharge = 0.0
    var waitTime = 0.0
    var waitTimeMoney = 0.0
    var distance = 0.0
    var distanceSurcharge = 0.0
    var orderSum = 0.0
}
