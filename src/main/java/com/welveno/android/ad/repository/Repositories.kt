/*
 * Holds one AdRepositoryImpl, created lazily on first access.
 */
package com.welveno.android.ad.repository

import com.welveno.android.ad.repository.impl.AdRepositoryImpl

internal object Repositories {

    val adRepository: AdRepository by lazy { AdRepositoryImpl() }
}
