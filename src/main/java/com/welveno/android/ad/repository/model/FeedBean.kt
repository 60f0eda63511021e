/*
 * Payload type for the feed ad calls; it declares no fields.
 */
package com.welveno.android.ad.repository.model

class FeedBean
