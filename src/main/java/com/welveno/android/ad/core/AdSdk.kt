package com.welveno.android.ad.core

import android.app.Application
import com.welveno.android.ad.network.AdApi
import com.welveno.android.ad.repository.Repositories
import com.welveno.android.ad.repository.impl.AdRepositoryImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The SDK's start: the app calls [init] once the privacy dialog is accepted.
 */
object AdSdk {

    // Collectors in this scope add views, so it runs on the main thread.
    internal val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Set only by init. Reading it before init throws.
     */
    internal lateinit var application: Application
        private set

    /**
     * Points the ad server calls at [baseUrl] (ending in /), with [aesKey] for encrypted answers,
     * then fetches the blacklist and the ad switches.
     */
    fun init(application: Application, baseUrl: String, aesKey: String?) {
        this.application = application
        val repository = Repositories.adRepository
        (repository as AdRepositoryImpl).api = AdApi.create(baseUrl, aesKey)
        application.registerActivityLifecycleCallbacks(BidFloatManager())
        // The switch call waits for the blacklist call to finish, so the server always sees
        // updateBlackId first.
        appScope.launch {
            repository.updateBlackId()
            // collect() runs the cold flow. Without it no switch request is made.
            repository.loadAdSwitchV4().collect()
        }
    }
}
