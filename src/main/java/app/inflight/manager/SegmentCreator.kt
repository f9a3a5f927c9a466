/*
 * Packages SemaphoreSegment construction as a (Long, SemaphoreSegment?) function object, shared by
 * callers through one static instance.
 */
package app.inflight.manager

import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to createSegment, used as a segment factory.
class SegmentCreator : FunctionReferenceImpl(
    2,
    Semaphores::class.java,
    "createSegment",
    "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
    1
), (Long, SemaphoreSegment?) -> SemaphoreSegment {
    /**
     * Links the new segment to prev under the given id; the third argument is always 0.
     */
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment = SemaphoreSegment(id, prev, 0)

    companion object {
        @JvmField
        val INSTANCE = SegmentCreator()
    }
}
