/*
 * Answers channel requests against private SharedPreferences stores, each opened through
 * getSharedPrefs from a bundle string in the request list. Replies are wrapped in SingleValue,
 * passed through CollectionsUtil.toReplyValue and sent via the reply cast to ReplyChannel.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import app.parcel.util.BaseOperation
import g2.CollectionsUtil
import j3.ReplyChannel
import M5.MessageChannelHandler
import M5.MessageReply
import z1.ContextHolder

// Kind 0 returns all entries of a preferences store; any other kind removes one key from it.
class SharedPrefsMessageHandler(private val contextHolder: ContextHolder, private val kind: Int) :
    MessageChannelHandler {
    override fun onMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            0 -> {
                // The request list holds only the bundle name, at index 0.
                val args = message as List<Any?>
                val bundle = args[0] as String
                val replyWrapper = reply as ReplyChannel
                val sharedPrefs = getSharedPrefs(bundle)
                val allResult = sharedPrefs.all

                // Built as success, so only the onSuccess branch runs.
                val result = Result.success(SingleValue(allResult))

                result
                    .onFailure { replyWrapper.reply(BaseOperation.throwableToDetails(it)); return }
                    .onSuccess { replyWrapper.reply(CollectionsUtil.toReplyValue(it)) }
            }
            else -> {
                // Removal requests list the key first and the bundle second.
                val args = message as List<Any?>
                val key = args[0] as String
                val bundle = args[1] as String
                val replyWrapper = reply as ReplyChannel
                val sharedPrefs = getSharedPrefs(bundle)
                // apply writes to disk asynchronously, but the in-memory store drops the key at
                // once, and the reply is true even if the key was absent.
                sharedPrefs.edit().remove(key).apply()

                val result = Result.success(SingleValue(true))

                result
                    .onFailure { replyWrapper.reply(BaseOperation.throwableToDetails(it)); return }
                    .onSuccess { replyWrapper.reply(CollectionsUtil.toReplyValue(it)) }
            }
        }
    }

    /**
     * The file name is the package name with the bundle appended, e.g. package p.q and bundle X
     * open store p.qX.
     */
    private fun getSharedPrefs(bundle: String): SharedPreferences {
        return this.contextHolder.context.getSharedPreferences(
            "${this.contextHolder.context.packageName}${bundle}",
            Context.MODE_PRIVATE
        )
    }

}
