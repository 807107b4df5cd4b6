package app.hybrid

import f.n.d.c.q

/**
 * A single shared instance that ignores every value it receives, null included.
 */
internal object EmptyValueCallback : q<String> {
    override fun onReceiveValue(value: String?) = Unit
}
