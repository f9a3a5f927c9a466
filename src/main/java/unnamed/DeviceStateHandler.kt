/*
 * Answers message-channel calls from a jailbreak-detection plugin with a boolean wrapped in
 * DetectionResult. The check is picked by the method number given at construction: 0 runs the
 * layered root checks, and any other value reports whether developer settings are enabled.
 * isRootedCheckLib moves from file lookups to shell commands (getprop, mount, which su) and then a
 * native check, stopping at the first positive. Each answer goes back through the reply channel as
 * a result bundle.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.provider.Settings
import channels.ReplyChannel
import com.scottyab.rootbeer.RootBeerNative
import jailbreak.detector.JailbreakDetectorPlugin
import location.LocationUtils
import messaging.MessageChannelHandler
import messaging.MessageReply
import app.parcel.util.BaseOperation
import rootcheck.RootChecker
import rootcheck.RootPaths
import util.CollectionsUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.NoSuchElementException
import java.util.Scanner

class DeviceStateHandler : MessageChannelHandler {
  private val owner: JailbreakDetectorPlugin
  /**
   * This is set once per handler, so one instance serves a single channel method.
   */
  private val method: Int

  internal constructor(owner: JailbreakDetectorPlugin, method: Int) : super() {
    this.owner = owner
    this.method = method
  }

  override fun onMessage(input: Any?, reply: MessageReply<Any>) {
    // The cast throws ClassCastException if the reply is not a ReplyChannel.
    val reply = reply as ReplyChannel<Any>
    when (method) {
        0 -> {
        val context: Context = this.owner.context
        val rootedDevice = isRootedCheckLib(context, false)
        val result: Result<DetectionResult> = Result.success(DetectionResult(rootedDevice))

        val error = result.exceptionOrNull()
        if (error != null) {
          reply.reply(BaseOperation.jailbreakErrorToList(error))
        } else {
          val bundle = CollectionsUtil.toResultBundle(result.getOrNull())
          reply.reply(bundle)
        }
      }
        else -> {
        val version = Build.VERSION.SDK
        // SDK holds the version as a string, and Integer.valueOf throws NumberFormatException if
        // it is not numeric. Below 16 the flag stays false, so SDK 15 reports false without
        // reading settings. Versions 16 and 17 and up both read development_settings_enabled,
        // which defaults to 0 when absent.
        val versionNumber = Integer.valueOf(version)
        var enabled = false
        if (versionNumber != 16) {
          if (versionNumber >= 17) {
            val setting = Settings.Secure.getInt(
                this.owner.context.contentResolver,
                "development_settings_enabled",
                0
            )

            // Any nonzero value counts as enabled.
            if (setting != 0) {
              enabled = true
            }

          }
        } else {
          val setting = Settings.Secure.getInt(
              this.owner.context.contentResolver,
              "development_settings_enabled",
              0
          )

          if (setting != 0) {
            enabled = true
          }
        }
        val result: Result<DetectionResult> = Result.success(DetectionResult(enabled))

        val error = result.exceptionOrNull()
        if (error != null) {
          reply.reply(BaseOperation.jailbreakErrorToList(error))
        } else {
          val bundle = CollectionsUtil.toResultBundle(result.getOrNull())
          reply.reply(bundle)
        }
      }
    }

  }

  /**
   * Runs the root checks in turn: known root files, the su binary, dangerous
   * system properties, read/write system mounts, test-keys build tags,
   * "which su", the native su check and the magisk binary.
   * @return true if any check indicates a rooted device, false otherwise
   */
  private fun isRootedCheckLib(context: Context, logResults: Boolean): Boolean {
    // perform primary check
    val checker = RootChecker(context, logResults)
    // search for root files in system directories
    var foundResult
      = checker.containsAny(java.util.ArrayList(RootPaths.systemPaths.toList()))
    // Each later check runs only while nothing has been found, so the first positive skips the
    // rest.
    if (!foundResult) {
      // check if root files exist outside of the system directories
      val pathList = ArrayList<String>()
      pathList.addAll(RootPaths.extraPaths)
      foundResult = checker.containsAny(pathList);
      if (!foundResult) {
        // look for the su binary
        foundResult = RootChecker.hasBinary("su")
      }
    }
    if (!foundResult) {
      // perform secondary checks
      val responses = HashMap<String, String>()
      // Each property name maps to the value that signals a rooted build. A getprop line hits when
      // it holds both the name and that value in brackets.
      responses["ro.debuggable"] = "1"
      responses["ro.secure"] = "0"
      var tokens: Array<String>?
      var getpropProcess: Process? = null

      // check for dangerous system properties
      try {
        getpropProcess = Runtime.getRuntime().exec("getprop")
        val inputStream = getpropProcess.inputStream
        tokens = if (inputStream != null) {
          // The \\A delimiter makes next() return the whole output as one token. Empty output
          // throws NoSuchElementException, which leaves tokens null.
          Scanner(inputStream).use { it.useDelimiter("\\A").next() }
              .split("\n").dropLastWhile { it.isEmpty() }.toTypedArray()
        } else {
          null
        }
      } catch (e: IOException) {
        e.printStackTrace()
        tokens = null
      } catch (e: NoSuchElementException) {
        e.printStackTrace()
        tokens = null
      } finally {
        // Destroying the process in finally ends the child process whether reading succeeded or
        // threw.
        getpropProcess?.destroy()
      }
      if (tokens != null) {
        for (line in tokens) {
          for (k in responses.keys) {
            // For example, the line [ro.secure]: [0] contains ro.secure and [0], so it counts.
            if (line.contains(k) && line.contains("[" + responses[k] + "]")) {
              LocationUtils.recordRoot()
              foundResult = true
            }
          }
        }
      }

      // check mount file system flags
      if (!foundResult) {
        var mountProcess: Process? = null
        try {
          mountProcess = Runtime.getRuntime().exec("mount")
          val inputStream = mountProcess.inputStream
          tokens = if (inputStream != null) {
            Scanner(inputStream).use { it.useDelimiter("\\A").next() }
                .split("\n").dropLastWhile { it.isEmpty() }.toTypedArray()
          } else {
            null
          }
        } catch (e: IOException) {
          e.printStackTrace()
          tokens = null
        } catch (e: NoSuchElementException) {
          e.printStackTrace()
          tokens = null
        } finally {
          mountProcess?.destroy()
        }
        if (tokens != null) {
          for (line in tokens) {
            // Fields are split on single spaces. For example, /dev/block/sda on /system type ext4
            // (rw,seclabel) gives args[2] = /system and args[5] = (rw,seclabel). Runs of spaces
            // yield empty fields and shift these indexes.
            val args = line.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
            if (args.size < 6) {
              // " mount" output is of the wrong format
              LocationUtils.logWarning("Error formatting mount line: $line")
            } else {
              val mountPoint = args[2]
              var mountFlags = args[5]
              // loop through mount points we look for the "read/write" flag
              for (i in RootPaths.fsTypes.indices) {
                // A mount point listed in RootPaths.fsTypes, compared case-insensitively, is
                // checked for the rw flag.
                if (mountPoint.equals(
                      RootPaths.fsTypes[i],
                      ignoreCase = true
                  )) {
                  // remove any brackets from the mount flags
                  mountFlags = mountFlags
                      .replace("(", "")
                      .replace(")", "")
                  // Continuing the example, (rw,seclabel) becomes rw and seclabel, and the rw flag
                  // marks the device rooted.
                  val setOfFlags = mountFlags.split(",").dropLastWhile { it.isEmpty() }
                  val rw = "rw"
                  // ensure that it is read and write access
                  for (flag in setOfFlags) {
                    if (flag.equals(rw, ignoreCase = true)) {
                      LocationUtils.recordRoot()
                      foundResult = true
                      // This break leaves only the flag loop. The scan of the other lines and
                      // fsTypes entries continues, though the result stays true.
                      break
                    }
                  }
                }
              }
            }
          }
        }
      }

      // does "test-keys" exist in any of the build tags
      if (!foundResult && (Build.TAGS != null && Build.TAGS.contains("test-keys"))) {
        foundResult = true
      }
      if (!foundResult) {
        var suInPath = false
        var process: Process? = null
        try {
          // does "which su" run successfully in this environment
          process = Runtime.getRuntime().exec(arrayOf("which", "su"))
          val inputReader = BufferedReader(InputStreamReader(process.inputStream))
          // Any output line from which su counts as su being on the PATH. A failure to run the
          // command counts as absent.
          if (inputReader.readLine() != null) {
            suInPath = true
          }
        } catch (e: Throwable) {
          suInPath = false
        } finally {
          process?.destroy()
        }
        if (!suInPath) {
          // native su check, then the magisk binary
          val nativeFound: Boolean
          // When RootBeerNative.a is false, the native check is skipped, logged and treated as not
          // found.
          if (!RootBeerNative.a) {
            LocationUtils.logWarning("We could not load the native library to test for root")
            nativeFound = false
          } else {
            val searchPaths = RootPaths.suSearchPaths()
            // Each search path gets su appended directly, so the paths must end with a separator.
            val suPaths = Array(searchPaths.size) { searchPaths[it] + "su" }
            val rootBeerNative = RootBeerNative()
            nativeFound = try {
              rootBeerNative.setLogDebugMessages(true)
              // A positive count from the native check means root. An UnsatisfiedLinkError counts
              // as not found.
              rootBeerNative.checkForRoot(suPaths) > 0
            } catch (e: UnsatisfiedLinkError) {
              false
            }
          }
          // With su absent both ways, a magisk binary still marks the device rooted.
          foundResult = nativeFound || RootChecker.hasBinary("magisk")
        } else {
          foundResult = true
        }
      }
    }
    return foundResult
  }
}
