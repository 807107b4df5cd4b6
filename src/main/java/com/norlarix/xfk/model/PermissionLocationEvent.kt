/*
 * Carries no data, so its type alone works as the signal.
 */
package com.norlarix.xfk.model

class PermissionLocationEvent
