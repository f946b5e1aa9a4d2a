package zalneno.hzy.app

import android.content.Context
import org.robolectric.RuntimeEnvironment

/** Stores a driver's session where the app's getters read it, as a signed-in phone holds it. */
fun storeSession(token: String = "token-1", phone: String = "13800000001", userId: Int = 1, hasBaseInfo: Int = 1) {
    RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit()
        .putString("token", token).putString("phone", phone).putInt("userId", userId).putInt("hasBaseInfo", hasBaseInfo)
        .commit()
}
