/*
 * Receives callbacks from the com.igexin push SDK as a GTIntentService subclass and passes
 * selected results to PushHelper. Transmitted payloads and the client id are wrapped in Android
 * Messages and dispatched with what 0 and what 1 respectively. The other callbacks only log what
 * they receive. Command results are routed by action to handlers that turn a numeric result code
 * into a string resource and log it. A companion counter shared by every instance adds a suffix to
 * one particular repeated payload, so that successive copies of it differ.
 */
package com.norlarix.push

import android.content.Context
import android.os.Message
import android.util.Log
import app.push.PushHelper
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushConsts
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.FeedbackCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage

class PushIntentService : GTIntentService(){

    /**
     * Companion state is held once per process, so duplicateCounter keeps counting across every
     * instance of this service and is not reset between messages.
     */
    companion object {
        private const val TAG = "Push"
        private var duplicateCounter = 0
    }

    /**
     * Takes a Message from the Android pool and hands it to PushHelper.dispatchMessage. Callers
     * choose what to tell the kinds apart: onReceiveMessageData uses 0 for payloads and
     * onReceiveClientId uses 1 for the client id.
     */
    private fun sendMessage(data:String, what:Int) {
        val message = Message.obtain()
        message.`what` = what
        message.`obj` = data
        PushHelper.dispatchMessage(message)
    }

    /**
     * The code is converted with Integer.valueOf and matched against a fixed table. For example,
     * 30001 selects bind_alias_error_frequency, while 30004 is not listed and keeps the default
     * unknown-exception resource. Nothing is returned or forwarded, because the result is only
     * logged.
     */
    private fun handleBindAlias(bindAliasCmdMessage: BindAliasCmdMessage) {
        val sn = bindAliasCmdMessage.sn
        var code = bindAliasCmdMessage.code
        var text = R.string.bind_alias_unknown_exception
        when (Integer.valueOf(code)) {
            0 -> {
                text = R.string.bind_alias_success
            }
            30001 -> {
                text = R.string.bind_alias_error_frequency
            }
            30002 -> {
                text = R.string.bind_alias_error_param_error
            }
            30003 -> {
                text = R.string.bind_alias_error_request_filter
            }
            30005 -> {
                text = R.string.bind_alias_error_cid_lost
            }
            30006 -> {
                text = R.string.bind_alias_error_connect_lost
            }
            30007 -> {
                text = R.string.bind_alias_error_alias_invalid
            }
            30008 -> {
                text = R.string.bind_alias_error_sn_invalid
            }
        }

        // The resource id is resolved to text through the service's own resources, so the log line
        // shows the localized string.
        Log.d(TAG, "bindAlias result sn = $sn, code = $code, text = " + resources.getString(text))
    }

    /**
     * Uses the same code table as handleBindAlias, mapped onto the unbind_alias resources. An
     * unlisted code such as 30004 falls back to unbind_alias_unknown_exception.
     */
    private fun handleUnbindAlias(unBindAliasCmdMessage: UnBindAliasCmdMessage) {
        val sn = unBindAliasCmdMessage.sn
        var code = unBindAliasCmdMessage.code
        var text = R.string.unbind_alias_unknown_exception
        when (Integer.valueOf(code)) {
            0 -> {
                text = R.string.unbind_alias_success
            }
            30001 -> {
                text = R.string.unbind_alias_error_frequency
            }
            30002 -> {
                text = R.string.unbind_alias_error_param_error
            }
            30003 -> {
                text = R.string.unbind_alias_error_request_filter
            }
            30005 -> {
                text = R.string.unbind_alias_error_cid_lost
            }
            30006 -> {
                text = R.string.unbind_alias_error_connect_lost
            }
            30007 -> {
                text = R.string.unbind_alias_error_alias_invalid
            }
            30008 -> {
                text = R.string.unbind_alias_error_sn_invalid
            }
        }

        Log.d(TAG, "unbindAlias result sn = $sn, code = $code, text = " + resources.getString(text))
    }

    /**
     * Set-tag results use the 20000 range. Codes 20005 and 20007 have no entry, so they log
     * add_tag_unknown_exception just like any other unmatched value.
     */
    private fun handleSetTag(setTagCmdMessage: SetTagCmdMessage) {
        val sn = setTagCmdMessage.sn
        var code = setTagCmdMessage.code
        var text = R.string.add_tag_unknown_exception
        when (Integer.valueOf(code)) {
            0 -> {
                text = R.string.add_tag_success
            }
            20001 -> {
                text = R.string.add_tag_error_count
            }
            20002 -> {
                text = R.string.add_tag_error_frequency
            }
            20003 -> {
                text = R.string.add_tag_error_repeat
            }
            20004 -> {
                text = R.string.add_tag_error_unbind
            }
            20006 -> {
                text = R.string.add_tag_error_null
            }
            20008 -> {
                text = R.string.add_tag_error_not_online
            }
            20009 -> {
                text = R.string.add_tag_error_black_list
            }
            20010 -> {
                text = R.string.add_tag_error_exceed
            }
        }

        Log.d(TAG, "settag result sn = $sn, code = $code, text = " + resources.getString(text))
    }

    /**
     * Logs the feedback fields and forwards nothing to PushHelper.
     */
    private fun handleFeedback(feedbackCmdMessage: FeedbackCmdMessage) {
        val appid = feedbackCmdMessage.appid
        val taskId = feedbackCmdMessage.taskId
        val actionId = feedbackCmdMessage.actionId
        val result = feedbackCmdMessage.result
        val timeStamp = feedbackCmdMessage.timeStamp
        val cid = feedbackCmdMessage.clientId
        Log.d(TAG, """
                onReceiveCommandResult -> appid = $appid
                taskid = $taskId
                actionid = $actionId
                result = $result
                cid = $cid
                timestamp = $timeStamp
                """.trimIndent())
    }

    override fun onReceiveServicePid(context: Context, pid: Int) {
        Log.d(TAG, "onReceiveServicePid -> $pid")
    }

    /**
     * Acknowledges the message to the SDK before anything else, then forwards the decoded payload
     * to PushHelper with what 0.
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        val appid = msg.appid
        val taskId = msg.taskId
        val messageId = msg.messageId
        val payload = msg.payload
        val pkgName = msg.pkgName
        val cid = msg.clientId

        // 第三方回执调用接口
        val result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001)
        // The acknowledgement's boolean result is only logged. A failed acknowledgement does not
        // stop the payload from being forwarded.
        Log.d(TAG, "call sendFeedbackMessage = " + if (result) "success" else "failed")
        Log.d(TAG, """onReceiveMessageData -> appid = $appid taskid = $taskId messageid = $messageId pkg = $pkgName cid = $cid""".trimIndent())

        // When the payload is null, only an error is logged and PushHelper receives no message.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null")
        } else {
            // The payload bytes are decoded as UTF-8.
            var data = String(msg.payload, charset("utf-8"))
            Log.d(TAG, "receiver payload = $data")
            // Only an exact match with the push_transmission_data text gets a suffix. If that text
            // is X, the first match sends "X-0" and the next sends "X-1", because the counter is
            // appended before it is incremented.
            if (data == resources.getString(R.string.push_transmission_data)) {
                data += "-$duplicateCounter"
                duplicateCounter++
            }
            // Every other payload is forwarded unchanged.
            sendMessage(data, 0)
        }

        Log.d(TAG, "----------------------------------------------------------------------------------------------")
    }

    /**
     * The client id is logged at error level and then forwarded with what 1.
     */
    override fun onReceiveClientId(context: Context, clientid: String) {
        Log.e(TAG, "onReceiveClientId -> clientid = $clientid")
        sendMessage(clientid,1)
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        Log.d(TAG, "onReceiveOnlineState -> " + if (online) "online" else "offline")
    }

    /**
     * Each cast assumes the SDK passes the subclass that matches the action. Actions other than
     * these four only get the log line above.
     */
    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> $cmdMessage")
        when (cmdMessage.action) {
            PushConsts.SET_TAG_RESULT -> handleSetTag(cmdMessage as SetTagCmdMessage)
            PushConsts.BIND_ALIAS_RESULT -> handleBindAlias(cmdMessage as BindAliasCmdMessage)
            PushConsts.UNBIND_ALIAS_RESULT -> handleUnbindAlias(cmdMessage as UnBindAliasCmdMessage)
            PushConsts.THIRDPART_FEEDBACK -> handleFeedback(cmdMessage as FeedbackCmdMessage)
        }
    }
    
    override fun onNotificationMessageArrived(context: Context, message: GTNotificationMessage) {
        val appid = message.appid
        val taskId = message.taskId
        val messageId = message.messageId
        val pkgName = message.pkgName
        val cid = message.clientId
        val title = message.title
        val content = message.content
        Log.d(TAG, """
                onNotificationMessageArrived -> appid = $appid
                taskid = $taskId
                messageid = $messageId
                pkg = $pkgName
                cid = $cid
                title = $title
                content = $content
                """.trimIndent())
    }

    /**
     * Only logs the clicked notification's fields and starts nothing further.
     */
    override fun onNotificationMessageClicked(context: Context, message: GTNotificationMessage) {
        val appid = message.appid
        val taskId = message.taskId
        val messageId = message.messageId
        val pkgName = message.pkgName
        val cid = message.clientId
        val title = message.title
        val content = message.content
        Log.d(TAG, """
                onNotificationMessageClicked -> appid = $appid
                taskid = $taskId
                messageid = $messageId
                pkg = $pkgName
                cid = $cid
                title = $title
                content = $content
                """.trimIndent())
    }
}
