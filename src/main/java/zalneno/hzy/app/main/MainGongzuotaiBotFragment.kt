/*
 * Home-screen fragment that shows the user's working status with a radar animation, a running
 * duration counter, a pending order count and today's income, and changes that status through
 * server calls. initView creates two TimerUtil instances: one ticks each second to advance
 * timeDuration, the other polls user info every requestDuration milliseconds. Every user-info
 * response sets status and calls startTingdan or stopTingdan, which switch the radar animation and
 * the per-second timer on or off together. The parent MainFragment is driven through appbar
 * height, map-marker and geocoding calls, and address results come back as EventBus events whose
 * eventType is prefixed with this instance's hashCode.
 */
package zalneno.hzy.app.main

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import zalneno.hzy.app.R
import zalneno.hzy.app.common.AppTipDialogFragment
import zalneno.hzy.app.view.RadarView

import com.github.florent37.viewanimator.ViewAnimator

import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainGongzuotaiBotFragment : BaseFragment() {

    companion object {

        /**
         * The entryType goes into the arguments Bundle and is read back in onCreate, so it
         * survives the fragment being recreated; it defaults to 0.
         */
        fun newInstance(entryType:Int=0): MainGongzuotaiBotFragment {
            val fragment = MainGongzuotaiBotFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 设置页面加载状态 状态切换
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<NestedScrollView>(R.id.root_layout)
    }
    private var entryType:Int=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType= it.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root is built here only if the fragment is already visible; otherwise
        // setUserVisibleHint builds it later.
        if(isUserVisible){
            initRootLayout()
        }
        return mView
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A visibility hint can arrive before the view exists, so nothing is built until
        // isInitView is set; the isInitRoot check keeps the root from being built twice.
        if(!isInitView)return
        if(isUserVisible&&!isInitRoot){
            initRootLayout()
        }
    }

    override fun isDisallowGeoLocation(): Boolean {
        // Once a start address has been picked through a start event, this returns true for the
        // rest of the fragment's life.
        return isSelectStartAddress
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent){
        if(!isInitRoot)return
        // Only events tagged with this instance's hashCode are handled. For example, a hashCode of
        // 12345 accepts only 12345start and 12345init, so replies meant for another instance are
        // ignored.
        if(event.eventType=="${this.hashCode()}start"||event.eventType=="${this.hashCode()}init"){
            // The init event comes from the automatic geocode in initView, so it must not
            // overwrite an address the user has already picked.
            if(isSelectStartAddress&&event.eventType=="${this.hashCode()}init"){
                return
            }
            city=event.addressCity ?:""
            startAddressEvent=event
            initViewDataStart(startAddressEvent,event.eventType=="${this.hashCode()}init")
            val parentFragment=parentFragment
            // Only a start event locks the address and moves the parent's map marker; an init
            // event just fills in the text.
            if(event.eventType=="${this.hashCode()}start"){
                if(parentFragment is MainFragment){
                    isSelectStartAddress=true
                    parentFragment.setMapMarkerStart(event.latitude, event.longitude)
                }
            }
        }
    }

    private fun initViewDataStart(event: SearchAddressEvent?,isInit:Boolean){
        event?.let {

            mView.findViewById<TextViewApp>(R.id.chufadi_text).text=it.addressName
            mView.findViewById<TextViewApp>(R.id.chufadi_text_address).text=it.address

            // The post defers the measurement until after layout, because the address text can
            // change the content height that sizes the parent's appbar.
            mView.findViewById<LinearLayout>(R.id.content_layout).post {
                val viewPost= mView.findViewById<LinearLayout>(R.id.content_layout)
                val postHeight=viewPost.height
                LogUtil.show("content_layout.height:${postHeight}","postHeight")
                viewSetAppbarHeight(postHeight)
            }
        }
    }

    private var isFirstResume=true
    override fun onResume() {
        super.onResume()
        // A resume before the root is built is the first one: building it later loads and polls.
        if(!isInitRoot){isFirstResume=false;return}
        requestOrderListJinxz()
        // The refresh is skipped on the first resume after the root is built, because initData has
        // just loaded the full user info. Later resumes refresh and restart polling, which onPause
        // stopped.
        if(!isFirstResume)requestUserInfoRefreshNum()
        isFirstResume=false
    }

    override fun onPause() {
        super.onPause()
        if(!isInitRoot)return
        // Polling stops while paused; requestUserInfoRefreshNum restarts it on the next resume.
        timerUtilRequest?.cancelTime()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Both timers and the fade animator hold callbacks that touch mView, so all three are
        // stopped here.
        animator?.cancel()
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
    }

    class RefreshPushOrderListEvent

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshUserInfoEvent){
        if(!isInitRoot)return
        // Only the XIUXI status is handled: the animation stops at once, then the user info is
        // fetched again to sync the counters.
        if(event.status==Constant.USER_STATUS_XIUXI){
            stopTingdan()
            status=Constant.USER_STATUS_XIUXI
            requestUserInfo()
        }
    }

    class RefreshUserInfoEvent{
        var status=0
    }

    private fun requestUpdateUserStatus(status:Int){
        mContext.showDialogLoading(true)
        // The server gets the accumulated timeDuration and a start timestamp, which is the current
        // time unless the new status is XIUXI, in which case it is 0.
        val call=BaseRequestUtil.httpApi.updateUserStatus(getUserId(mContext),status,timeDuration,
            if(status!=Constant.USER_STATUS_XIUXI)System.currentTimeMillis()else 0)
        BaseRequestUtil.requestApiString(call,mContext,this,object : HttpObserver<String>(mContext){
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@MainGongzuotaiBotFragment,null,1)
                // The status field still holds the old value here, so the voice plays only on a
                // real change between TINGDAN and XIUXI.
                if(status==Constant.USER_STATUS_XIUXI){
                    //停止听单
                    if(this@MainGongzuotaiBotFragment.status==Constant.USER_STATUS_TINGDAN)AudioVibratorUtils.playVoice(mContext.applicationContext,true,3,true)
                    stopTingdan()
                }else{
                    //开始听单
                    if(this@MainGongzuotaiBotFragment.status==Constant.USER_STATUS_XIUXI)AudioVibratorUtils.playVoice(mContext.applicationContext,true,2,true)
                    startTingdan()
                    //打开听单界面
                    TingdanActivity2.newInstance(mContext)
                }
                // The field is updated last so that the comparisons above see the previous status.
                this@MainGongzuotaiBotFragment.status=status
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@MainGongzuotaiBotFragment,errorInfo,null,1)
            }
        })
    }



    private fun requestUserInfo() {
        val call=BaseRequestUtil.httpApi.userInfo(getUserId(mContext))
        BaseRequestUtil.requestApiEntity(call,mContext,this,object :
            HttpObserver<PersonInfoBean>(mContext){
            override fun next(t: BaseResponse<PersonInfoBean>) {
                val data=t.data
                if(data!=null){
                    // Pending orders are total minus current, so a total of 10 with a current of 3
                    // shows 7.
                    mView.findViewById<TextViewApp>(R.id.dingdan_num_text).text="${data.totalReceiveOrderNum-data.currentReceiveOrderNum}"
                    // Duration is in seconds. If a listen session is open, the time since its
                    // start is added: 600 stored seconds plus a start 30,000 ms ago gives 630.
                    timeDuration=if(data.todayLastListenTime!=0L){
                        data.todayListenDuration+((System.currentTimeMillis()-data.todayLastListenTime)/1000f).toLong()
                    }else{
                        data.todayListenDuration
                    }
                    this@MainGongzuotaiBotFragment.status=data.status
                    // timeDuration counts seconds, so it is multiplied by 1000 for the millisecond
                    // formatter.
                    mView.findViewById<TextViewApp>(R.id.tingdan_time_text).text= FormatTimeUtil.formatTimeMsToHmsmEn(timeDuration*1000)
                    mView.findViewById<TextViewApp>(R.id.shouru_text).text= AppUtil.formatPrice(data.todayIncome)
                    if(data.status==Constant.USER_STATUS_XIUXI){
                        //停止听单
                        stopTingdan()
                    }else{
                        //开始听单
                        startTingdan()
                    }
                }
            }

            // A failure leaves status and the counters as they were; the poll timer keeps calling
            // requestUserInfo while status is -1.
            override fun error(errorInfo: String?) {
            }
        })
    }

    /**
     * Unlike requestUserInfo, this does not recompute timeDuration, so the local per-second
     * counter keeps its own value. It also reschedules polling on success with data and on error.
     */
    private fun requestUserInfoRefreshNum() {
        val call=BaseRequestUtil.httpApi.userInfo(getUserId(mContext))
        BaseRequestUtil.requestApiEntity(call,mContext,this,object :
            HttpObserver<PersonInfoBean>(mContext){
            override fun next(t: BaseResponse<PersonInfoBean>) {
                val data=t.data
                if(data!=null){
                    mView.findViewById<TextViewApp>(R.id.dingdan_num_text).text="${data.totalReceiveOrderNum-data.currentReceiveOrderNum}"
                    mView.findViewById<TextViewApp>(R.id.shouru_text).text= AppUtil.formatPrice(data.todayIncome)
                    this@MainGongzuotaiBotFragment.status=data.status
                if(data.status==Constant.USER_STATUS_XIUXI){
                    //停止听单
                    stopTingdan()
                }else{
                    //开始听单
                    startTingdan()
                }
                    // First delay and period are both requestDuration, so the next poll comes 20 s
                    // later. A response without data does not reschedule.
                    timerUtilRequest?.startTimer(mContext,requestDuration,requestDuration)
                }
            }

            override fun error(errorInfo: String?) {
                timerUtilRequest?.startTimer(mContext,requestDuration,requestDuration)
            }
        })
    }

    private var animator: ViewAnimator?=null
    internal fun startTingdan(){
        // The check on isRippleAnimationRunning means polls that repeat the same status neither
        // restart the animation nor start the second timer again.
        if(!mView.findViewById<RadarView>(R.id.radar_view).isRippleAnimationRunning){
            //开始播放动画
            mView.findViewById<RadarView>(R.id.radar_view).startRippleAnimation()

            animator?.cancel()
            mView.findViewById<TextViewApp>(R.id.kaishitingdan).text="接单中"
            // The tip background fades from alpha 1 to 0 over 3000 ms, and any earlier fade is
            // cancelled first.
            animator=ViewAnimator
                .animate(mView.findViewById<TextViewApp>(R.id.kaishitingdan_bg_tip))
                .alpha(1f, 0f)
                .duration(3000)
                .start()
            // The period is 1000 ms, so each tick adds one second to timeDuration.
            timerUtil?.startTimer(mContext,1000)
        }
    }
    internal fun stopTingdan(){
        // Stopping happens only if running. The alpha is reset to 1 because a cancelled fade can
        // leave the tip partly transparent.
        if(mView.findViewById<RadarView>(R.id.radar_view).isRippleAnimationRunning){
            //停止播放动画
            animator?.cancel()
            mView.findViewById<RadarView>(R.id.radar_view).stopRippleAnimation()
            mView.findViewById<TextViewApp>(R.id.kaishitingdan_bg_tip).setAlpha(1f)
            mView.findViewById<TextViewApp>(R.id.kaishitingdan).text="开始接单"
            //停止后停止记时
            timerUtil?.cancelTime()
        }
    }


     private var timerUtil: TimerUtil?=null
    private var timerUtilRequest: TimerUtil?=null
    private var city:String =""
    /**
     * -1 means no user info has loaded yet; the poll timer checks for it.
     */
    internal var status=-1
    internal var timeDuration=0L
    /**
     * Poll interval in milliseconds, which is 20 seconds.
     */
    private val requestDuration=20000L
    internal fun viewSetAppbarHeight(height:Int){
        // The appbar gets the rest of the screen: a display height of 1920 with content of 600
        // gives 1320.
        val appbarHeight=AppUtil.getDisplayH()-height
        val parentFragment=parentFragment
        if(parentFragment!=null){
            if(parentFragment is MainFragment){
                parentFragment.viewSetAppbarHeight(appbarHeight)
            }
        }

    }
    private var fragment: AppTipDialogFragment? = null

    override fun initView(mView: View) {
        timerUtil=TimerUtil(object :TimerUtil.TimerListener{
            override fun periodTime() {
                timeDuration++
                mView.findViewById<TextViewApp>(R.id.tingdan_time_text).text= FormatTimeUtil.formatTimeMsToHmsmEn(timeDuration*1000)
            }
        })

        timerUtilRequest=TimerUtil(object :TimerUtil.TimerListener{
            override fun periodTime() {
                // While status is still unknown, each tick also runs the full fetch, which sets
                // timeDuration. The lighter refresh runs every tick.
                if(status == -1)requestUserInfo()
                requestUserInfoRefreshNum()
            }
        })
        // It cancels before starting so that a schedule already running is not doubled.
        timerUtilRequest?.cancelTime()
        timerUtilRequest?.startTimer(mContext,requestDuration,requestDuration)

        mView.findViewById<LinearLayout>(R.id.content_layout).post {
            val viewPost= mView.findViewById<LinearLayout>(R.id.content_layout)
            val postHeight=viewPost.height
            LogUtil.show("content_layout.height:${postHeight}","postHeight")
            viewSetAppbarHeight(postHeight)
        }

        // After layout, the parent is asked to geocode the current location, tagged with this
        // instance's hashCode plus init; the result returns through eventInfo.
        mView.findViewById<NestedScrollView>(R.id.root_layout).post {
            val parentFragment=parentFragment
            if(parentFragment!=null){
                if(parentFragment is MainFragment){
                    parentFragment.geoCoderLocation("${this@MainGongzuotaiBotFragment.hashCode()}init")
                }
            }
        }

        mView.findViewById<TextViewApp>(R.id.kaishitingdan).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if(AppUtil.isFastClick())return
                // When already in TINGDAN, it only opens TingdanActivity2 instead of sending the
                // same status again.
                if(status==Constant.USER_STATUS_TINGDAN){
                    //打开听单界面
                    TingdanActivity2.newInstance(mContext)
                    return
                }
                requestUpdateUserStatus(Constant.USER_STATUS_TINGDAN)
            }
        })

        mView.findViewById<LinearLayout>(R.id.shouru_info_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if(AppUtil.isFastClick())return
                TongjiActivity.newInstance(mContext)
            }
        })
        mView.findViewById<LinearLayout>(R.id.order_info_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if(AppUtil.isFastClick())return
                OrderListActivity.newInstance(mContext)
            }
        })
        // This does the same as the kaishitingdan button: it opens TingdanActivity2 in TINGDAN,
        // otherwise it requests that status.
        mView.findViewById<LinearLayout>(R.id.duration_info_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if(AppUtil.isFastClick())return
                if(status==Constant.USER_STATUS_TINGDAN){
                    //打开听单界面
                    TingdanActivity2.newInstance(mContext)
                    return
                }
                requestUpdateUserStatus(Constant.USER_STATUS_TINGDAN)
            }
        })
    }

    /**
     * The first full load sets status, timeDuration and the counters, and starts or stops the
     * animation.
     */
    override fun initData() {
        requestUserInfo()
    }
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_gongzuotai_bot
    }

    private var startAddressEvent:SearchAddressEvent?=null
    private var isSelectStartAddress=false


    private fun requestOrderListJinxz(pageSize:Int=10){
        // This asks for the user's orders, with pageSize defaulting to 10; any non-empty result
        // counts as unfinished work.
        val call=BaseRequestUtil.httpApi.orderList(null,1,
            null,null,null,getUserId(mContext),pageSize,
            null,null,-1,1)
        BaseRequestUtil.requestApiPageList(call,mContext,this,object : HttpObserver<BasePageInfoBean<OrderInfoBean>>(mContext){
            override fun next(t: BaseResponse<BasePageInfoBean<OrderInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@MainGongzuotaiBotFragment,null,1)
                val data=t.data
                data?.let {
                     if(it.list.isNotEmpty()){
                         // A new dialog is made only when none exists or the previous one is not
                         // showing, so repeated resumes do not stack dialogs.
                         if(fragment==null||fragment?.dialog==null||!fragment!!.dialog!!.isShowing){
                             //你有未完成的订单，是否查看？
                             fragment = AppTipDialogFragment.newInstance("您有未完成的订单，是否查看？",
                                 true,true,"立即查看","稍后再看")
                             fragment?.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener {
                                 // Only the confirm button opens OrderListActivity; dismissing
                                 // does nothing further.
                                 override fun onConfirmClick() {
                                     OrderListActivity.newInstance(mContext)
                                 }
                             })
                             fragment?.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                         }
                     }
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@MainGongzuotaiBotFragment,errorInfo,null,1)
            }
        })


    }
}
