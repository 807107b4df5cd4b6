/*
 * Carries only the image URL for a banner detail.
 */
package com.norlarix.xfk.model

class BannerDetail(val imageUrl: String) {
}
