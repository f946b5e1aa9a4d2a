package zalneno.hzy.app.base

import hzy.app.networklibrary.base.BaseActivity

/**
 * The base of the app's own screens.
 */
abstract class AppBaseActivity : BaseActivity()
