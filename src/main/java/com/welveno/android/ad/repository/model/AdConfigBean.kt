/*
 * Ad switch settings that AdRepositoryImpl copies into AdConfigCache after a successful call.
 */
package com.welveno.android.ad.repository.model

class AdConfigBean(
    val isCompliant: Boolean = false,
    val compliantAdInit: Boolean = true,
    val businessId: String = "",
)
