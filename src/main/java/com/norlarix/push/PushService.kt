/*
 * Subclasses the igexin SDK PushService without adding any behaviour.
 */
package com.norlarix.push

class PushService : com.igexin.sdk.PushService()
