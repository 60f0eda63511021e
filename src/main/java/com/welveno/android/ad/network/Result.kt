package com.welveno.android.ad.network

import com.welveno.android.ad.core.ErrorCode

/**
 * The ad server's envelope. A call that fails carries [ErrorCode.ErrorNetworkInvalid] and the
 * error's message.
 */
class Result<T>(val code: Int = 0, val msg: String? = null, val data: T? = null) {
    /**
     * Only the code decides success. A success may still carry null data, so callers check data as
     * well.
     */
    val isSuccess: Boolean get() = code == ErrorCode.Success
}
