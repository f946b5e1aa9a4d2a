package zalneno.hzy.app.util

import hzy.app.networklibrary.base.BaseActivity

/**
 * True for a signed-in driver with base info; otherwise the login tip is shown and false returned.
 */
fun BaseActivity.isNoLoginToLogin(): Boolean = isLogin()
