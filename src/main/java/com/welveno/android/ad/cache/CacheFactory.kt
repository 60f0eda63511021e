/*
 * Gives Cache<String> objects backed by Android SharedPreferences, opened in private mode under
 * the file name the caller passes.
 */
package com.welveno.android.ad.cache

import android.content.Context
import com.welveno.android.ad.core.AdSdk

internal object CacheFactory {
    /**
     * A cache over the SharedPreferences of [name] of the application given to AdSdk.init.
     */
    fun createCache(name: String): Cache<String> = object : Cache<String> {
        // This is a getter, not a stored value, so the preferences are looked up on each access.
        // AdSdk.init must have set AdSdk.application before the first read or write, or the
        // lateinit access throws.
        private val preferences get() = AdSdk.application.getSharedPreferences(name, Context.MODE_PRIVATE)

        override fun getBoolean(key: String, default: Boolean) = preferences.getBoolean(key, default)

        // apply writes to disk in the background, but the next read already sees the new value.
        override fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

        // The platform getString is nullable, and the elvis keeps this result non-null.
        override fun getString(key: String, default: String) = preferences.getString(key, default) ?: default

        override fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()
    }
}
