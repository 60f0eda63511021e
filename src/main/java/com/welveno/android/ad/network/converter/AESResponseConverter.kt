/*
 * Converts a Retrofit response body into T with the given Gson adapter. With no key it parses the
 * body stream directly; otherwise it reads the whole body as text, AES-decrypts it and parses the
 * result from memory. The body is closed once conversion ends.
 */
package com.welveno.android.ad.network.converter

import com.welveno.android.utils.aes.AESUtil
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import java.io.IOException
import java.io.Reader
import java.io.StringReader
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * @Description 返回结果转换器，内容加密后使用AES解密
 */
class AESResponseConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>,
    private val aesKey: String?,
) : Converter<ResponseBody, T> {
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        return value.use {
            if (aesKey.isNullOrEmpty()) {
                gsonConvert(it.charStream())
            } else {
                var string = it.string()
                // If decryption returns null or an empty string, the raw text is parsed instead,
                // so an unencrypted body still converts.
                string = AESUtil.decrypt(
                    string,
                    aesKey
                )?.ifEmpty { string } ?: string
                gsonConvert(StringReader(string))
            }
        }
    }

    private fun gsonConvert(inStream: Reader): T {
        val jsonReader = gson.newJsonReader(inStream)
        val result = adapter.read(jsonReader)
        // Content after the first JSON value is rejected.
        if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
            throw JsonIOException("JSON document was not fully consumed.")
        }
        return result
    }
}
