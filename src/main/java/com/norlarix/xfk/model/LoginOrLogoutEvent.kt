package com.norlarix.xfk.model

/**
 * 登录/登出
 */
class LoginOrLogoutEvent(val isLogin: Boolean)
