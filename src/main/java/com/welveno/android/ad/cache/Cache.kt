package com.welveno.android.ad.cache

/**
 * Values kept under keys of type [K].
 */
internal interface Cache<K> {
    /**
     * Getters return [default] when nothing is stored under the key.
     */
    fun getBoolean(key: K, default: Boolean): Boolean
    fun putBoolean(key: K, value: Boolean)
    fun getString(key: K, default: String): String
    fun putString(key: K, value: String)
}
