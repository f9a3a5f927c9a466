/*
 * Chooses a call adapter for each declared return type. A parameterized TSCall type goes to s_2
 * together with its first type argument, the context, the converter factories and the module info.
 * Every other raw type, and a TSCall whose first type argument comes back null, gets a
 * FallbackAdapter built with the context and false.
 */
package app.network.calls

import adapter.FallbackAdapter
import android.content.Context
import com.google.firebase.messaging.s_2
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSCall
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.V_2
import retrofit2.d_2
import retrofit2.e_2
import retrofit2.v_2

class CallAdapterFactory(val context: Context, val moduleInfo: ITSModuleInfo, val converterFactories: List<*>) : d_2() {
    override fun a(type: Type, annotations: Array<out Annotation>, retrofit: V_2?): e_2<*, *>? {
        val rawType = v_2.f(type)

        if (rawType == TSCall::class.java) {
            // A raw TSCall with no type argument fails here with IllegalStateException instead of
            // falling back.
            check(type is ParameterizedType)
            val callType = v_2.e(0, type)

            return if (callType != null) {
                // create Call adapter
                s_2(context, callType, converterFactories, moduleInfo)
            } else {
                FallbackAdapter(context, false)
            }
        }

        return FallbackAdapter(context, false)
    }
}
