// Stand-in for the Qiyu (NetEase) Unicorn customer-service SDK: power-saving settings
// (com.qiyukf.unicorn.api.SavePowerConfig); the app keeps the defaults, so it holds no member.
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
