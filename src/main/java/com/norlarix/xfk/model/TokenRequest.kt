package com.norlarix.xfk.model

/**
 * Holds only the access token; equality and copy come from the data class.
 */
data class TokenRequest(val accessToken: String)
