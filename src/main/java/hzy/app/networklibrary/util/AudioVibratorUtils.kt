package hzy.app.networklibrary.util

import android.content.Context
import android.media.RingtoneManager
import android.os.Vibrator

/**
 * The app's prompts: the system's notification sound and a short vibration.
 */
object AudioVibratorUtils {
    private const val VIBRATE_MS = 500L

    /**
     * [voiceType] names the prompt (2 listening started, 3 listening stopped, 4 new dispatched
     * orders, 5 arrived at the start, 6 trip started, 7 arrived at the destination); every prompt
     * plays the same system notification sound.
     */
    fun playVoice(context: Context, isPlaySound: Boolean, voiceType: Int, isVibrate: Boolean) {
        LogUtil.show("voiceType:$voiceType", "AudioVibratorUtils")
        if (isPlaySound) {
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            RingtoneManager.getRingtone(context, uri)?.play()
        }
        if (isVibrate) {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(VIBRATE_MS)
        }
    }
}
