/*
 * Payload type for the insert ad calls; it declares no fields.
 */
package com.welveno.android.ad.repository.model

class InsertBean
