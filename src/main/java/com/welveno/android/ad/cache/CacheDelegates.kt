/*
 * Builds ReadWriteProperty delegates for Boolean and String properties that hold no value of their
 * own. Every get and set goes straight to the Cache<String> that the lambda returns, and the
 * lambda is called again on each access. The string delegate also runs a listener after every
 * write.
 */
package com.welveno.android.ad.cache

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

// Each property is kept under its own name in the cache that the lambda gives.

internal fun boolCache(cache: () -> Cache<String>) = boolCacheWithDefault(false, cache)

internal fun boolCacheWithDefault(default: Boolean, cache: () -> Cache<String>) =
    object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = cache().getBoolean(property.name, default)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) =
            cache().putBoolean(property.name, value)
    }

/**
 * The default is an empty string and the listener does nothing, so this acts as a plain stored
 * string property.
 */
internal fun stringCache(cache: () -> Cache<String>) = observableStringCache("", {}, cache)

/**
 * Calls [onChanged] with each value written.
 */
internal fun observableStringCache(default: String, onChanged: (String) -> Unit, cache: () -> Cache<String>) =
    object : ReadWriteProperty<Any?, String> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = cache().getString(property.name, default)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
            // The value is stored before onChanged runs, so a listener that reads the property
            // back sees the new value.
            cache().putString(property.name, value)
            onChanged(value)
        }
    }
