package com.norlarix.xfk.model

/**
 * 首页，ViewPager切换到指定的ViewPager
 */
class SwitchHomeChildViewPagerEvent(val index: Int)
