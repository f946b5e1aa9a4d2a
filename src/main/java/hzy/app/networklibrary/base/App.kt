package hzy.app.networklibrary.base

import android.app.Application

/**
 * The application: keeps itself where the library code reaches the app context.
 */
open class App : Application() {

    companion object {
        private lateinit var app: App

        fun instance(): App {
            return app
        }
    }

    override fun onCreate() {
        super.onCreate()
        app = this
    }
}
