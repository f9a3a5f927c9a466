/*
 * Checks whether one block read through the Felica library's bound service holds any nonzero byte,
 * and reports the answer as a Boolean to a FelicaReply callback. connect binds the service, or
 * reads at once if it is already bound. onServiceConnected then activates Felica with the
 * companion's certificates. The activation listener, or an accepted exception type, then runs
 * readFelicaState, which opens, selects, reads, reports and finally closes, inactivates and
 * disconnects the shared instance. Failure paths report false through sendFalseResult, and
 * activity must be set before connect or disconnect is called.
 */
package app.compat

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.felicanetworks.mfc.AppInfo
import com.felicanetworks.mfc.Block
import com.felicanetworks.mfc.BlockList
import com.felicanetworks.mfc.Felica
import com.felicanetworks.mfc.FelicaEventListener
import com.felicanetworks.mfc.FelicaException
import com.felicanetworks.mfc.RandomData
import java.lang.ref.WeakReference

class FelicaServiceConnection : ServiceConnection {
    /**
     * Used as the Context for bindService and unbindService; connect and disconnect throw if it is
     * null.
     */
    var activity: Activity? = null
    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected;
     * readFelicaState reports false when it is null.
     */
    var felica: Felica? = null
    /**
     * True once onServiceConnected runs. It lets connect skip binding and read directly, and it
     * lets disconnect unbind.
     */
    var bound = false
    /**
     * Receives the outcome through sendResult or sendFalseResult; while null, every outcome is
     * dropped without error.
     */
    var callback: FelicaReply? = null

    /**
     * Felicaオブジェクトを初期化します
     */
    fun connect() {
        val context: Context =
            activity ?: throw Exception("Felica connect error:Context is not set.")
        // When already bound, the read runs without calling activateFelica again.
        if (bound) {
            readFelicaState()
            return
        }
        // An explicit intent naming the Felica class, so the bind targets that service directly.
        val intent = Intent()
        intent.setClass(context, Felica::class.java)
        // バインド
        val result = context.bindService(intent, this, Context.BIND_AUTO_CREATE)
        // A true result means the bind was started; the binder arrives later in
        // onServiceConnected, not before this method returns.
        if (!result) {
            throw Exception("Felica connect error:Context#bindService() failed.")
        }
    }

    fun disconnect() {
        val context: Context =
            activity ?: throw Exception("Felica connect error:Context is not set.")
        // When not bound this returns without unbinding, so a repeated call does not unbind twice.
        if (!bound) {
            return
        }
        // アンバインド
        context.unbindService(this)
        // Cleared here because Android calls onServiceDisconnected only when the connection is
        // lost, not after the client's own unbindService.
        bound = false
    }

    /**
     * This does not unbind the service. It disconnects the shared connection only while bound, then
     * reports false to the callback if one is set.
     */
    fun releaseOnFailure() {
        // 切断
        if (bound) {
            // This tests this instance's bound flag but disconnects the shared instance;
            // runCatching swallows the exception disconnect throws when that instance has no
            // activity.
            kotlin.runCatching { getInstance().disconnect() }
        }
        callback?.sendFalseResult()
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        // The cast assumes the binder is a Felica.LocalBinder; any other binder throws
        // ClassCastException, which nothing here catches.
        felica = (service as Felica.LocalBinder).instance
        // bound is set before the null check so that releaseOnFailure also disconnects
        // the shared connection on this path.
        bound = true
        val currentFelica = felica
        if (currentFelica == null) {
            val e = IllegalArgumentException("Felica is not set")
            Log.e(
                LOG_TAG,
                "checkFelica: IllegalArgumentException occurred[message=${e.message}]",
                e
            )
            releaseOnFailure()
            return
        }
        try {
            // Activation completes asynchronously: finished leads on to the read, and
            // errorOccurred releases and reports false.
            currentFelica.activateFelica(certificates, object : FelicaEventListener {
                override fun finished() {
                    readFelicaState()
                }

                override fun errorOccurred(id: Int, msg: String?, otherAppInfo: AppInfo?) {
                    releaseOnFailure()
                }
            })
        } catch (e: IllegalArgumentException) {
            Log.e(
                LOG_TAG,
                "activateFelica: IllegalArgumentException occurred[message=${e.message}]",
                e
            )
            releaseOnFailure()
        } catch (e: FelicaException) {
            Log.e(LOG_TAG, "activateFelica: FelicaException occurred[type=${e.type}, message=${e.message}]", e)
            // Only two exception types are handled: 42 continues to the read as if activation
            // succeeded, and 47 releases and reports false. For any other type the method returns
            // after logging.
            when (e.type) {
                42 -> {
                    readFelicaState()
                }
                47 -> {
                    Log.e(LOG_TAG, "fail to access MFC process")
                    releaseOnFailure()
                }
            }
        } catch (e: Exception) {
            // Catches whatever else activateFelica throws, so every such failure still reaches
            // releaseOnFailure and reports false.
            Log.e(LOG_TAG, "activateFelica: Unexpected exception occurred[message=${e.message}]", e)
            releaseOnFailure()
        }
    }

    /**
     * Resetting both fields means the next connect binds again instead of reading through a stale
     * object.
     */
    override fun onServiceDisconnected(name: ComponentName) {
        felica = null
        bound = false
    }

    /**
     * Felicaの利用状況を確認します
     */
    fun readFelicaState() {
        val result: Boolean
        // On this path felica is null, so the inactivate call does nothing and only the
        // connection's disconnect and the false result take effect.
        val currentFelica = try {
            // Throwing and catching here sends the null case through the same cleanup as other
            // failures, then returns before the main try.
            felica ?: throw IllegalArgumentException("Felica is not set")
        } catch (e: IllegalArgumentException) {
            Log.e(LOG_TAG, "checkFelica: IllegalArgumentException occurred[message=${e.message}]", e)
            kotlin.runCatching { felica?.inactivateFelica() }.onFailure { e2 ->
                Log.e(LOG_TAG, "fail to inactivate Felica: $e2")
            }
            kotlin.runCatching { getInstance().disconnect() }.onFailure { e2 -> Log.e(LOG_TAG, "fail to disconnect service: $e2") }
            callback?.sendFalseResult()
            return
        }
        try {
            // open must come before select and read; the finally block closes it again on every
            // path out of this try.
            currentFelica.open()
            // reads block 0 of service 12107 and reports whether any of its bytes is set
            felica?.select(65024)
            val blockList = BlockList()
            blockList.add(Block(12107, 0))
            // Takes element 0 of the read result as RandomData; a null felica or null element
            // gives null data and so a false result.
            val data = felica?.read(blockList)?.get(0) as RandomData?
            val bytes = data?.bytes
            // For example, bytes [0, 0, 1] give true, while [0, 0, 0], an empty array or null
            // bytes give false.
            result = (bytes?.any { it != 0.toByte() }) ?: false
            // This is the only call to sendResult; each catch below reports false instead.
            callback?.sendResult(result)
        } catch (e: IllegalArgumentException) {
            Log.e(
                LOG_TAG,
                "select/read: IllegalArgumentException occurred[message=${e.message}]",
                e
            )
            callback?.sendFalseResult()
        } catch (e: FelicaException) {
            Log.e(
                LOG_TAG,
                "open/select/read: FelicaException occurred[type=${e.type}, message=${e.message}]",
                e
            )
            callback?.sendFalseResult()
        } catch (e: Exception) {
            Log.e(
                LOG_TAG,
                "open/select/read: Unexpected exception occurred[message=${e.message}]",
                e
            )
            callback?.sendFalseResult()
        } finally {
            // Runs on success and failure alike: close, then inactivate, then disconnect the
            // shared instance. Each step is wrapped separately so that one failing step does not
            // skip the next.
            kotlin.runCatching { felica?.close() }.onFailure { e -> Log.e(LOG_TAG, "fail to close: $e") }
            kotlin.runCatching { felica?.inactivateFelica() }.onFailure { e -> Log.e(LOG_TAG, "fail to inactivate Felica: $e") }
            kotlin.runCatching { getInstance().disconnect() }.onFailure { e -> Log.e(LOG_TAG, "fail to disconnect service: $e") }
        }
    }

    companion object {
        private const val LOG_TAG = "FelicaServiceConnection"

        /**
         * Created on first use by getInstance; Kotlin's default lazy is synchronized, so
         * concurrent callers get the same instance.
         */
        private val shared by lazy { FelicaServiceConnection() }

        /** The one shared connection, which fetchFelicaRegistered binds and reads through. */
        @JvmStatic
        fun getInstance(): FelicaServiceConnection = shared

        var activityRef: WeakReference<*>? = null
        /**
         * Passed unchanged to activateFelica in onServiceConnected; being in the companion, the
         * array is shared by every instance.
         */
        val certificates = arrayOf(
            "MIICFDCCAQsWBDAwMDEWAjAyFgYwMDAwMDAWDFNOMDAwMDAwMjQ5ORYEMDAwMDAqGBMyMDE5MDYyNDAwMDAwMCswOTAwGBMyMDk5MTIzMTIzNTk1OSswOTAwFghTVjAwMDI1NhYzaHR0cHM6Ly9tcy5mbm9wZi5qcC93cy9yZXZvY2F0aW9uP2s9MDImaT0xMDAwMDEmbj0xMHgwEhYEMDAwMQQKMAgWBjEwMDAwMTA0FgQwMDAyBCwwKgQCAAAEAgABMCAwHhYERkUwMDAWMBQWCDAwMDAyRjQwFggwMDAwMzA3RjAsFgQwMDA0BCQwIgQgAGWKT3c+/P4T4B1+w5w19qUpzVYvQ7fI6952/rI0+8kDggEBAGqSx+XrHjM0V6Fg0/nAEfyvy1QjEC50lCFoCieijbD86IQZX2eSmZUvK+667lwzEFYkhmA1T72f/OL3qFs5KiVAFY2BMM0fpqSiGYiSS7R/4zqZqF3UxB+YyKUmpIYKMhjmtRGgg5n8fRqaEOUkCSdQ61NbDvX8ocHxAElwGC+BJiGaKqQaELscN3jDhwHV8dNaE5vP+tYBZl30ynmn5gXGBfhg0zW7QVdObJNlye5Dz1HJU9zHjKqoqZ4/DszOT45MD0gPnTL4ROe6OZVGT6588OrRMGJoCJHuDaaYRwmopGcB9kCZhhl9lWfeO5rc1pX0L8ng3TXo3AWrOBOIupg=",
            "MIICFDCCAQsWBDAwMDEWAjAyFgYwMDAwMDAWDFNOMDAwMDAwMjUwMBYEMDAwMDAqGBMyMDE5MDYyNDAwMDAwMCswOTAwGBMyMDk5MTIzMTIzNTk1OSswOTAwFghTVjAwMDI1NhYzaHR0cHM6Ly9tcy5mbm9wZi5qcC93cy9yZXZvY2F0aW9uP2s9MDImaT0xMDAwMDImbj0xMHgwEhYEMDAwMQQKMAgWBjEwMDAwMjA0FgQwMDAyBCwwKgQCAAAEAgABMCAwHhYERkUwMDAWMBQWCDAwMDAyRjQwFggwMDAwMzA3RjAsFgQwMDA0BCQwIgQgAGWKT3c+/P4T4B1+w5w19qUpzVYvQ7fI6952/rI0+8kDggEBAIOHAjtGafr8pjNWx4u+pxQ7hen2J5IylJ720wxn/HMfAs/CbGXe4htKb1YKJWJrBdZVIuNV4gDp4864qY03bXyV5rndS4VfG58uyc1YuaSeGSWwuNDagkN/jRRiJZe15jVKmPVc46CAO4SF6CHbcuOxA1cLR03c3ndSA5kpVs74TH1efvG5XKswQOSbuWToU1bUSUF4mD4vmovHpTL4lsxPOmhu0V/zB5KoTaZXsIxkSNDTohT9qW+YiYY0mRw19/3aVd4k3RGjG2LGWAmLWZb/EA9l02DIOgk6FON/r4w4etW5ZrLA3b2Lf3WNDqRW7ZEVwyddLLp63po229S2gG8=",
            "MIICFDCCAQsWBDAwMDEWAjAyFgYwMDAwMDAWDFNOMDAwMDAwMjUwMRYEMDAwMDAqGBMyMDE5MDYyNDAwMDAwMCswOTAwGBMyMDk5MTIzMTIzNTk1OSswOTAwFghTVjAwMDI1NhYzaHR0cHM6Ly9tcy5mbm9wZi5qcC93cy9yZXZvY2F0aW9uP2s9MDImaT0xMDAwMDMmbj0xMHgwEhYEMDAwMQQKMAgWBjEwMDAwMzA0FgQwMDAyBCwwKgQCAAAEAgABMCAwHhYERkUwMDAWMBQWCDAwMDAyRjQwFggwMDAwMzA3RjAsFgQwMDA0BCQwIgQgAGWKT3c+/P4T4B1+w5w19qUpzVYvQ7fI6952/rI0+8kDggEBABLd8O9Sy+sTzlc62p40KOhUHYHVpq77sQGf1EtAjOCnjz1i2XKemmHyZTQARfHrYgL2l5lOC7TwLGNkywbIGaIYPr5h0UX3MYz7H6Nv/HwQJ54OHXV4pOiNCTz/ZY2G3eLSOE0WxuuLGVFNVuFKaR3CYyCpVvI5juMF9jztTGSavyjg2UCSeV22BQ7NRnPKdnnC1bElNcgdxJ7uQ+rvM1R5Hop4zNmXRUBdx1Yvhnn7PcMgvm6FAN7K0qNJj4pkKHLfqBI/FFfYOmxogfxY6mA61pS7Wf04PtHrcUSx0rarjlAlR6U+yqv67REaUQRz8vqLIXwgUw1JWGbxaFJsPFg=",
            "MIICFDCCAQsWBDAwMDEWAjAyFgYwMDAwMDAWDFNOMDAwMDAwMjUwMhYEMDAwMDAqGBMyMDE5MDYyNDAwMDAwMCswOTAwGBMyMDk5MTIzMTIzNTk1OSswOTAwFghTVjAwMDI1NhYzaHR0cHM6Ly9tcy5mbm9wZi5qcC93cy9yZXZvY2F0aW9uP2s9MDImaT0xMDAwMDcmbj0xMHgwEhYEMDAwMQQKMAgWBjEwMDAwNzA0FgQwMDAyBCwwKgQCAAAEAgABMCAwHhYERkUwMDAWMBQWCDAwMDAyRjQwFggwMDAwMzA3RjAsFgQwMDA0BCQwIgQgAGWKT3c+/P4T4B1+w5w19qUpzVYvQ7fI6952/rI0+8kDggEBAG0bRpDpU/JFF78D0GLiEsH405JiZ0a1+l6GeJ7F6rA8GdwgnKwCjRASkM5zgXv7IuxP6CjRcKrNlTlj4DUaOIIeqHUVE2c+9/ByoaqgBmtvdqoqWnilcYJ+14UITZXGDBGk4NbD9HGrMGwi7MMe/9uaszrItrXX0XoaFPsZAOhDNn/ILHqqwAP0EDyS6VMgNYoRNr2np4tjkC2sZuVFw0eM4kwuaAOXhLexWuxH4ko6xeayhRCWgsyVF/IK4u9OnUM3LmvZ2joJbPL/B2fh6p/WVvU9xZ96oawIkQp+ARpVYXnoEYZVUKPR0T6ABvJ6fqzCqiIPtbb+9r1ma9MKMA8=",
            "MIICFDCCAQsWBDAwMDEWAjAyFgYwMDAwMDAWDFNOMDAwMDAwMjUwMxYEMDAwMDAqGBMyMDE5MDYyNDAwMDAwMCswOTAwGBMyMDk5MTIzMTIzNTk1OSswOTAwFghTVjAwMDI1NhYzaHR0cHM6Ly9tcy5mbm9wZi5qcC93cy9yZXZvY2F0aW9uP2s9MDImaT0xMDAwMDgmbj0xMHgwEhYEMDAwMQQKMAgWBjEwMDAwODA0FgQwMDAyBCwwKgQCAAAEAgABMCAwHhYERkUwMDAWMBQWCDAwMDAyRjQwFggwMDAwMzA3RjAsFgQwMDA0BCQwIgQgAGWKT3c+/P4T4B1+w5w19qUpzVYvQ7fI6952/rI0+8kDggEBACxmZK5CEapaz1dXLZJWWnjI4htFUJPAZw1oluPhup3w3iz30xlgAchScwnLWccuiTPcDst7KyGg7XUCYr214nfozAabCRltzQfaPpQUvTBjE1e9rWQ4kGB1Qj3TziCU1yx77nNGwK9PDCsTZsIXRnQLQKCRrhTgnb/nRrkpd4trRHlCWEOPrrl3TMHW7K9M1ELKKZNP6f6tEkAAHy3bxgOAYOPNFZTcq8zwxiqEfs/wiAH38AF3zD293D4e1r4KFpBT5Jxs6CDhGujEFjdEQE8sGYggI3Nss3ybN3wcSD14y4IEdZfPy1JIFbsjqgF5w2drX0G1G7Zl2eQzzgLBipk="
        )
    }
}
