/*
 * Function object for registerSelectForOnJoin: the three-argument invoke casts its untyped
 * arguments and hands them to the typed invoke.
 */
package kotlinx.coroutines

import kotlin.jvm.internal.FunctionReferenceImpl

object q0_2 : FunctionReferenceImpl(
    3, r0_2::class.java, "registerSelectForOnJoin",
    "registerSelectForOnJoin(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V", 0
), Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        val job = p1 as r0_2
        // The second argument is the select instance to register.
        val select = p2 as F6.d_2
        invoke(job, select, p3)
    }

    fun invoke(job: r0_2, select: F6.d_2?, param: Any?) {
        // Retries while N returns a negative value; a state other than b_2 calls a() and returns,
        // otherwise D_2.m runs with a new m0_2, then b() is called.
        var state: Any?
        do {
            state = r0_2.d.get(job)
            if (state !is b_2) {
                select!!.a()
                return
            }
        } while (job.N(state) < 0)
        D_2.m(job, m0_2())
        select!!.b()
    }
}
