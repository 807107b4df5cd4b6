package com.norlarix.xfk.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class WeixinResp(
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("expires_in")
        val expires: String,
        @SerializedName("openid")
        val openId: String,
        @SerializedName("refresh_token")
        val refreshToken: String,
        @SerializedName("scope")
        val scope: String,
        @SerializedName("unionid")
        val unionId: String
) : Parcelable {
    /**
     * Order must match the Parcel constructor; expires is written as a string, not a number.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessToken)
        dest.writeString(expires)
        dest.writeString(openId)
        dest.writeString(refreshToken)
        dest.writeString(scope)
        dest.writeString(unionId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Same order as writeToParcel; a null string is restored as "null", never null.
     */
    constructor(source: Parcel) : this(
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString()
    )

    companion object {
        // @JvmField exposes CREATOR as the static field Parcelable lookup needs.
        @JvmField
        val CREATOR: Parcelable.Creator<WeixinResp> = object : Parcelable.Creator<WeixinResp> {
            override fun createFromParcel(source: Parcel): WeixinResp = WeixinResp(source)
            override fun newArray(size: Int): Array<WeixinResp?> = arrayOfNulls(size)
        }
    }
}
