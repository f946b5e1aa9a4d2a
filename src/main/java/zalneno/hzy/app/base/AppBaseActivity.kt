package zalneno.hzy.app.base

import hzy.app.networklibrary.base.BaseActivity

/**
 * The base of the app's own screens.
 */
abstract class AppBaseActivity : BaseActivity() {

    //登录已过期, 请重新登录
    override fun tokenInvalid() {
        loginTipToast()
    }
}
