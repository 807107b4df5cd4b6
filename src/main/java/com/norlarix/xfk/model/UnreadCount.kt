package com.norlarix.xfk.model

/**
 * Data class, so two instances with the same count compare equal.
 */
data class UnreadCount(val count: Int)
