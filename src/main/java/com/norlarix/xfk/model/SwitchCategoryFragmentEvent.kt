package com.norlarix.xfk.model

/**
 * categoryId is nullable, so receivers must handle a null id.
 */
class SwitchCategoryFragmentEvent(val categoryId: String?)
