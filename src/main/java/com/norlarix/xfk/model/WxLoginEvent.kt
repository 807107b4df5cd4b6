package com.norlarix.xfk.model

/**
 * Carries the raw JSON string unparsed; no validation happens here.
 */
class WxLoginEvent(val json: String)
