/*
 * Declares the driver's HTTP calls for Retrofit: each method is a POST to a path relative to the
 * client's base URL and returns an Rx Observable of BaseResponse around the expected bean, and the
 * call runs when that Observable is subscribed. Paged calls take pageNum and pageSize and wrap
 * their rows in BasePageInfoBean, so order, dispatch and comment lists page the same way. Kotlin
 * defaults on updateOrderStatus let callers pass only the order and status, and add the track ids
 * when they have them. commentTongji lacks @FormUrlEncoded because it sends no fields, and
 * Retrofit rejects a form-encoded method without any @Field.
 */
package hzy.app.networklibrary.base

import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.bean.CommentTongjiInfo
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.bean.OrderPushInfoBean
import hzy.app.networklibrary.bean.PredictOrderInfoBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

/**
 * The driver's server API. Null fields are left out of the request.
 */
interface API {

    //用户信息
    @FormUrlEncoded
    @POST("driver/user/info")
    fun userInfo(@Field("userId") userId: Int): Observable<BaseResponse<PersonInfoBean>>

    //修改听单状态 0停止听单 1开始听单; listenDuration 今日听单时长(秒)
    @FormUrlEncoded
    @POST("driver/user/updateStatus")
    fun updateUserStatus(@Field("userId") userId: Int, @Field("status") status: Int,
                         @Field("listenDuration") listenDuration: Long,
                         @Field("lastListenTime") lastListenTime: Long): Observable<BaseResponse<String>>

    //接单类型 0不限 1打车单 2代驾单
    @FormUrlEncoded
    @POST("driver/user/updateReceivingType")
    fun updateDriverJiedanType(@Field("receivingType") receivingType: Int): Observable<BaseResponse<String>>

    //司机基本信息; isBaseInfo 1:首次填写
    @FormUrlEncoded
    @POST("driver/user/updateBaseInfo")
    fun updateBaseInfoDj(@Field("userId") userId: Int, @Field("headIcon") headIcon: String,
                         @Field("nickname") nickname: String, @Field("address") address: String,
                         @Field("tel") tel: String, @Field("cardFront") cardFront: String,
                         @Field("cardBack") cardBack: String,
                         @Field("driveCertificateMain") driveCertificateMain: String,
                         @Field("driveCertificateVice") driveCertificateVice: String,
                         @Field("isBaseInfo") isBaseInfo: Int?, @Field("carNo") carNo: String,
                         @Field("carColor") carColor: String,
                         @Field("carModel") carModel: String): Observable<BaseResponse<String>>

    /**
     * 订单列表: isDaijia 1 代驾单(实时、预约、代叫); type 订单类型; status -1 全部;
     * isJinxingzhong 1 只要进行中的订单
     */
    @FormUrlEncoded
    @POST("driver/order/list")
    fun orderList(@Field("keyword") keyword: String?, @Field("pageNum") pageNum: Int,
                  @Field("isDaijia") isDaijia: Int?, @Field("type") type: Int?,
                  @Field("payStatus") payStatus: Int?, @Field("userId") userId: Int,
                  @Field("pageSize") pageSize: Int, @Field("startTime") startTime: String?,
                  @Field("endTime") endTime: String?, @Field("status") status: Int,
                  @Field("isJinxingzhong") isJinxingzhong: Int?): Observable<BaseResponse<BasePageInfoBean<OrderInfoBean>>>

    //派单列表; status 0 待处理
    @FormUrlEncoded
    @POST("driver/order/pushList")
    fun orderListPaidan(@Field("userId") userId: Int, @Field("pageNum") pageNum: Int,
                        @Field("status") status: Int,
                        @Field("pageSize") pageSize: Int): Observable<BaseResponse<BasePageInfoBean<OrderPushInfoBean>>>

    /**
     * Asks for one order by its orderId. The order calls send that id as text, while
     * updateOrderStatusPush identifies a dispatch by an Int orderPushId. The answer's data is a
     * single OrderInfoBean, without the paging wrapper that orderList uses.
     */
    @FormUrlEncoded
    @POST("driver/order/info")
    fun orderInfo(@Field("orderId") orderId: String): Observable<BaseResponse<OrderInfoBean>>

    //修改订单状态, 并记下轨迹id
    @FormUrlEncoded
    @POST("driver/order/updateStatus")
    fun updateOrderStatus(@Field("orderId") orderId: String, @Field("status") status: Int?,
                          @Field("trackIdDriver") trackIdDriver: Long? = null,
                          @Field("trackId") trackId: Long? = null): Observable<BaseResponse<String>>

    //isWait 1开始等待,0结束等待; waitDuration 已等待(秒)
    @FormUrlEncoded
    @POST("driver/order/wait")
    fun orderWait(@Field("orderId") orderId: String, @Field("isWait") isWait: Int,
                  @Field("waitDuration") waitDuration: Int): Observable<BaseResponse<String>>

    //派单处理 1抢单 2拒绝
    @FormUrlEncoded
    @POST("driver/order/updatePushStatus")
    fun updateOrderStatusPush(@Field("orderPushId") orderPushId: Int,
                              @Field("status") status: Int): Observable<BaseResponse<String>>

    //预估价或订单当前价; distance 公里, duration 分钟; type 0:行程费 1:抢单定制费
    @FormUrlEncoded
    @POST("driver/order/predictPrice")
    fun yuguOrderPriceChuxing(@Field("distance") distance: Double?, @Field("duration") duration: Int?,
                              @Field("orderId") orderId: String?,
                              @Field("type") type: Int): Observable<BaseResponse<PredictOrderInfoBean>>

    /**
     * Like cancelOrder below, it expects only a text payload, so a caller learns the outcome from
     * the response code and message, not from returned order data.
     */
    @FormUrlEncoded
    @POST("driver/order/delete")
    fun deleteOrder(@Field("orderId") orderId: String): Observable<BaseResponse<String>>

    /**
     * Sends the order id alone. Unlike updateOrderStatus it has no status or track id fields, so
     * those cannot be handed over with a cancel.
     */
    @FormUrlEncoded
    @POST("driver/order/cancel")
    fun cancelOrder(@Field("orderId") orderId: String): Observable<BaseResponse<String>>

    //乘客评价统计
    @POST("driver/comment/tongji")
    fun commentTongji(): Observable<BaseResponse<CommentTongjiInfo>>

    //乘客评价列表
    @FormUrlEncoded
    @POST("driver/comment/list")
    fun commentList(@Field("pageNum") pageNum: Int,
                    @Field("pageSize") pageSize: Int): Observable<BaseResponse<BasePageInfoBean<OrderInfoBean.CommentInfoBean>>>
}
