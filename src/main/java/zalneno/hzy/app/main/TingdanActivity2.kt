/*
 * Shows the order-listening screen: the listening-time counter, completed order count, today's
 * income, the order-type setting and a pager holding the pushed-order list. initView wires the
 * click handlers and the timer, builds the pager, then starts requestData. When the user-info
 * response arrives, the order-type tips are set first, then the stats, which also decide whether
 * the per-second timer runs. Stopping goes through a confirmation dialog and a status request. On
 * success it posts a refresh event and closes the screen. The timer is created in initView, driven
 * by initViewData and cancelled in onDestroy.
 */
package zalneno.hzy.app.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import zalneno.hzy.app.R
import zalneno.hzy.app.base.AppBaseActivity
import zalneno.hzy.app.common.AppTipDialogFragment
import zalneno.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.getJiedanSetting
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setJiedanSetting
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * 设置听单
 */
class TingdanActivity2 : AppBaseActivity() {

    /**
     * 听单时间
     */
    private var timeDuration = 0L

    /**
     * Set up once in initViewpager, which initView calls before any data request, so it is
     * initialized before the pager can use it.
     */
    private lateinit var mAdapterFragment: FragmentAdapter
    /**
     * Null until initView runs. Every use goes through ?. so a call that comes before initView
     * does nothing.
     */
    private var timerUtil: TimerUtil? = null
    /**
     * Stays -1 until the first user-info response. requestUpdateUserStatus then reads it to decide
     * whether the stop sound plays.
     */
    internal var status = -1
    /**
     * Becomes false on the first onResume and stays false for the life of the activity.
     */
    private var isFirstResume = true
    private val mListFragment = ArrayList<BaseFragment>()

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    companion object {

        /**
         * The activity starts only when isNoLoginToLogin returns true for the calling activity.
         * Otherwise nothing is launched.
         */
        fun newInstance(mContext: BaseActivity) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, TingdanActivity2::class.java))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_tingdan2
    }

    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the per-second callbacks so periodTime no longer writes to this activity's views
        // after it is destroyed.
        timerUtil?.cancelTime()

        ExecutorObj.destroy()
    }

    override fun initView() {
        // Each tick adds one second to timeDuration and shows it as milliseconds. For example,
        // 3661 seconds is passed as 3661000. The 1000 ms period is given in initViewData.
        timerUtil = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                timeDuration++

                findViewById<TextViewApp>(R.id.tingdan_time_text).text = FormatTimeUtil.formatTimeMsToHmsmEn(timeDuration * 1000)
            }
        })

        findViewById<TextViewApp>(R.id.tingzhitingdan).setOnClickListener {
            // isFastClick guards each click listener here so that rapid repeated taps are dropped.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            stopTingdan()
        }

        findViewById<LinearLayout>(R.id.shouru_info_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            TongjiActivity.newInstance(mContext)
        }

        findViewById<LinearLayout>(R.id.order_info_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            OrderListActivity.newInstance(mContext)
        }

        initViewpager()
        initData()
    }

    /**
     * Nothing changes until the user confirms. Only onConfirmClick sends USER_STATUS_XIUXI, and
     * dismissing the dialog any other way leaves the status as it is.
     */
    private fun stopTingdan() {
        val mAppTipDialogFragment = AppTipDialogFragment.newInstance("确定停止接单吗？")
        mAppTipDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestUpdateUserStatus(Constant.USER_STATUS_XIUXI)
            }
        }
        mAppTipDialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun initData() {
        // initData and retry follow the same path: show the loading view, then fetch user info
        // again.
        showEmptyLoading()

        requestData()
    }

    override fun retry() {
        showEmptyLoading()

        requestData()
    }

    /**
     * timeDuration is in seconds. When todayLastListenTime is nonzero, the seconds since that
     * timestamp are added to todayListenDuration. For example, a timestamp 600500 ms ago and a
     * duration of 1200 give 600.5 truncated to 600, plus 1200, which is 1800. When the timestamp
     * is 0, the stored duration is used alone.
     */
    private fun initViewData(info: PersonInfoBean) {
        // Shows total orders minus current ones. For example, 12 total and 2 current shows 10.
        findViewById<TextViewApp>(R.id.dingdan_num_text).text = (info.totalReceiveOrderNum - info.currentReceiveOrderNum).toString()

        //听单时间
        timeDuration = if (0L != info.todayLastListenTime) {
            ((System.currentTimeMillis() - info.todayLastListenTime) / 1000F).toLong() + info.todayListenDuration
        } else {
            info.todayListenDuration
        }

        findViewById<TextViewApp>(R.id.tingdan_time_text).text = FormatTimeUtil.formatTimeMsToHmsmEn(timeDuration * 1000)

        //收入
        findViewById<TextViewApp>(R.id.shouru_text).text = AppUtil.formatPrice(info.todayIncome)

        // Saved so that requestUpdateUserStatus can compare the status from before the stop
        // against USER_STATUS_TINGDAN.
        status = info.status

        // The counter runs only when the status is not USER_STATUS_XIUXI. A resting user sees a
        // fixed time.
        if (Constant.USER_STATUS_XIUXI == info.status) {
            timerUtil?.cancelTime()
        } else {
            timerUtil?.startTimer(mContext, 1000)
        }
    }

    override fun onResume() {
        super.onResume()


        if (isFirstResume) {
            isFirstResume = false


        }
    }

    private fun initViewDataJiedan(info: PersonInfoBean) {
        // The server's receivingType is saved locally first, and both tips are then read back from
        // that saved value. A value of 0 selects both tips, 1 selects only dache_dan_tip, and 2
        // selects only daijia_dan_tip.
        setJiedanSetting(mContext, info.receivingType)

        findViewById<TextViewApp>(R.id.dache_dan_tip).isSelected = getJiedanSetting(mContext) == 0 || getJiedanSetting(mContext) == 1
        findViewById<TextViewApp>(R.id.daijia_dan_tip).isSelected = getJiedanSetting(mContext) == 0 || getJiedanSetting(mContext) == 2

        // A new listener is set on every successful data load, including after retry, and it
        // replaces the previous one.
        findViewById<LinearLayout>(R.id.jiedan_type_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val mJiedanSettingDialogFragment = JiedanSettingDialogFragment.newInstance()
            mJiedanSettingDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // This runs after the dialog confirms. The tips are redrawn from the saved
                    // setting, and then that same value is sent to the server.
                    findViewById<TextViewApp>(R.id.dache_dan_tip).isSelected = getJiedanSetting(mContext) == 0 || getJiedanSetting(mContext) == 1
                    findViewById<TextViewApp>(R.id.daijia_dan_tip).isSelected = getJiedanSetting(mContext) == 0 || getJiedanSetting(mContext) == 2

                    requestUpdateJiedanType(getJiedanSetting(mContext))
                }
            }
            mJiedanSettingDialogFragment.show(supportFragmentManager, JiedanSettingDialogFragment::class.java.name)
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // http logic
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 请求接单类型
     */
    internal fun requestUpdateJiedanType(type: Int) {
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateDriverJiedanType(type), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                // On success the pushed-order list is told to refresh through EventBus. A failure
                // posts no event.
                BaseRequestUtil.nextInfoCommon(mContext, this@TingdanActivity2, null, 1)

                //刷新推送订单
                EventBusUtil.post(MainGongzuotaiBotFragment.RefreshPushOrderListEvent())
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@TingdanActivity2, errorInfo, null, 1)
            }
        })
    }

    private fun requestData() {
        // Requests user info for the id returned by getUserId. The two view setters run only when
        // data is non-null, so a null body leaves the loading state to nextInfoCommon.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(getUserId(mContext)), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@TingdanActivity2, null)

                t.data?.also {
                    initViewDataJiedan(it)

                    initViewData(it)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@TingdanActivity2, errorInfo, null, 0, false)
            }
        })
    }

    private fun requestUpdateUserStatus(status: Int) {
        mContext.showDialogLoading(true)

        // Sends the new status and the accumulated seconds. The timestamp is 0 when switching to
        // USER_STATUS_XIUXI and the current time in milliseconds otherwise.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateUserStatus(getUserId(mContext), status, timeDuration, if (Constant.USER_STATUS_XIUXI == status) 0L else System.currentTimeMillis()), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@TingdanActivity2, null, 1)

                // Only the USER_STATUS_XIUXI case does more after success. Any other status simply
                // returns after nextInfoCommon.
                if (Constant.USER_STATUS_XIUXI == status) {
                    // The parameter status shadows the field, so this@ is needed to read the
                    // status saved by initViewData. The sound plays only if that saved status was
                    // listening.
                    if (this@TingdanActivity2.status == Constant.USER_STATUS_TINGDAN) {
                        AudioVibratorUtils.playVoice(mContext.applicationContext, true, 3, true)
                    }

                    //刷新用户信息
                    val event = MainGongzuotaiBotFragment.RefreshUserInfoEvent()
                    event.status = Constant.USER_STATUS_XIUXI
                    EventBusUtil.post(event)

                    // The refresh event is posted before finish, so it goes out even though this
                    // screen closes.
                    this@TingdanActivity2.finish()
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@TingdanActivity2, errorInfo, null, 1)
            }
        })
    }


    private fun initViewpager() {
        // Clearing first keeps the list from growing if this runs again. offscreenPageLimit then
        // equals the single fragment count.
        mListFragment.clear()
        mListFragment.add(OrderPushListFragment.newInstance(OrderPushListFragment.ENTRY_TYPE_PUSH_ORDER))

        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mListFragment.size
        mAdapterFragment = FragmentAdapter(supportFragmentManager, mListFragment)

        findViewById<ViewPager>(R.id.viewpager)!!.adapter = mAdapterFragment
    }
}
