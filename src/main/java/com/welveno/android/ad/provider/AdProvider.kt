package com.welveno.android.ad.provider

import androidx.core.content.FileProvider

/**
 * 内部文件提供者
 */
internal class AdProvider : FileProvider()
