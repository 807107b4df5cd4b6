package com.norlarix.xfk.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UserInfoResp(
        val city: String,
        val country: String,
        @SerializedName("headimgurl")
        val headImgUrl: String,
        val language: String,
        @SerializedName("nickname")
        val nickName: String,
        val openid: String,
        val province: String,
        val sex: Int,
        @SerializedName("unionid")
        val unionId: String
) : Parcelable {

    /**
     * Order must match the Parcel constructor's reads; any mismatch shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(city)
        dest.writeString(country)
        dest.writeString(headImgUrl)
        dest.writeString(language)
        dest.writeString(nickName)
        dest.writeString(openid)
        dest.writeString(province)
        dest.writeInt(sex)
        dest.writeString(unionId)
    }

    /**
     * 0 means no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in writeToParcel's order; a null string becomes the text "null".
     */
    constructor(source: Parcel) : this(
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readInt(),
            source.readString().toString()
    )



    companion object {
        // @JvmField makes CREATOR a static field, as Parcelable lookup requires.
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfoResp> = object : Parcelable.Creator<UserInfoResp> {
            override fun createFromParcel(source: Parcel): UserInfoResp = UserInfoResp(source)
            override fun newArray(size: Int): Array<UserInfoResp?> = arrayOfNulls(size)
        }
    }
}
