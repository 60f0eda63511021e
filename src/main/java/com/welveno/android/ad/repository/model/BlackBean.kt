/*
 * Blacklist answer; AdRepositoryImpl stores both fields in AdConfigCache on success.
 */
package com.welveno.android.ad.repository.model

class BlackBean(val isBlack: Boolean = false, val blackType: String = "")
