/*
 * Keeps ad configuration flags and strings in the "adConfig" cache through property delegates, so
 * reads and writes go to storage. Setters are internal to the module. Each change to businessId is
 * also pushed to a StateFlow for observers.
 */
package com.welveno.android.ad.repository.localcache

import com.welveno.android.ad.cache.Cache
import com.welveno.android.ad.cache.CacheFactory
import com.welveno.android.ad.cache.boolCache
import com.welveno.android.ad.cache.boolCacheWithDefault
import com.welveno.android.ad.cache.observableStringCache
import com.welveno.android.ad.cache.stringCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal object AdConfigCache {

    /**
     * Created on first use, so storage is touched only when a property is accessed.
     */
    private val cache: Cache<String> by lazy { CacheFactory.createCache("adConfig") }

    var isBlack: Boolean by boolCache { cache }
        internal set

    // 是否聚合SDK合规
    var isCompliant: Boolean by boolCache { cache }
        internal set

    // 非聚合活动自身SDK初始化开关 是否可以初始化
    var compliantAdInit: Boolean by boolCacheWithDefault(true) { cache }
        internal set

    // 上次获取的业务ID
    var businessId: String by observableStringCache("", { onBusinessIdChanged(it) }) { cache }
        internal set

    // 上次请求的黑名单类型
    var blackType: String by stringCache { cache }
        internal set

    /**
     * Starts from the stored businessId, so collectors get the persisted value before any new
     * assignment.
     */
    private val _businessIdFlow = MutableStateFlow(businessId)
    val businessIdFlow: Flow<String> = _businessIdFlow.asStateFlow()

    private fun onBusinessIdChanged(newValue: String) {
        _businessIdFlow.value = newValue
    }
}
