package com.norlarix.xfk.model

/**
 * categoryId is nullable, so receivers must handle a null id.
 */
class SwitchCategoryFragmentEvent(val categoryId: String?) {
    // The latest event stays pending until a Category tab with loaded categories has handled it, so
    // a link that arrives before Main or its categories exist is not lost.
    init { pending = this }

    companion object {
        var pending: SwitchCategoryFragmentEvent? = null
    }
}
