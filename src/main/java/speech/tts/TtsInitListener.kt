/*
 * Handles the TextToSpeech init callback for a TtsHandler. It records the status and drains the
 * handler's queued tasks under the handler's lock. On success it then attaches the progress
 * listener and switches to the default voice's locale when supported. Type 0 also answers the
 * handler's pending result and clears it, while any other type only logs a failure.
 */
package speech.tts

import android.speech.tts.TextToSpeech
import android.util.Log

class TtsInitListener(
    val engine: TtsHandler,
    val type: Int,
) : TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {
        // Both branches do the same setup and differ only in how the outcome is reported.
        when (type) {
            0 -> {
                // Record the status and run the queued tasks
                synchronized(engine) {
                    engine.initStatus = status

                    for (task in engine.pendingTasks) {
                        task.run()
                    }

                    engine.pendingTasks.clear()
                }

                if (status == TextToSpeech.SUCCESS) {
                    // Set progress listener
                    engine.tts!!.apply {
                        setOnUtteranceProgressListener(engine.utteranceProgressListener)
                    }

                    // Use the default voice's locale when it is supported
                    try {
                        engine.tts!!.apply {
                            // A null defaultVoice or an invalid locale throws, and the catches
                            // below log it instead of aborting the callback.
                            defaultVoice.locale.let { locale ->
                                if (engine.isLanguageSupported(locale)) {
                                    setLanguage(locale)
                                }
                            }
                        }
                    } catch (e: NullPointerException) {
                        Log.e("TTS", "getDefaultLocale: ${e.message}")
                    } catch (e: IllegalArgumentException) {
                        Log.e("TTS", "getDefaultLocale: ${e.message}")
                    }

                    // Throws if no pending result was set; 1 reports success.
                    engine.pendingResult!!.success(1)
                } else {
                    engine.pendingResult!!.error(
                        "TtsError",
                        "Failed to initialize TextToSpeech with status: $status",
                        null,
                    )
                }
                // Cleared so the same result is never answered twice.
                engine.pendingResult = null
            }
            else -> {
                // Record the status and run the queued tasks
                synchronized(engine) {
                    engine.initStatus = status

                    for (task in engine.pendingTasks) {
                        task.run()
                    }

                    engine.pendingTasks.clear()
                }

                if (status == TextToSpeech.SUCCESS) {
                    // Set progress listener
                    engine.tts!!.apply {
                        setOnUtteranceProgressListener(engine.utteranceProgressListener)
                    }

                    // Use the default voice's locale when it is supported
                    try {
                        engine.tts!!.apply {
                            defaultVoice.locale.let { locale ->
                                if (engine.isLanguageSupported(locale)) {
                                    setLanguage(locale)
                                }
                            }
                        }
                    } catch (e: NullPointerException) {
                        Log.e("TTS", "getDefaultLocale: ${e.message}")
                    } catch (e: IllegalArgumentException) {
                        Log.e("TTS", "getDefaultLocale: ${e.message}")
                    }
                } else {
                    // With no pending result in this branch, a failed init is only logged.
                    Log.e(
                        "TTS",
                        "Failed to initialize TextToSpeech with status: $status",
                    )
                }
            }
        }
    }
}
