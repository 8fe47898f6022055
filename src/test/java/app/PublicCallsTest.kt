/*
 * Robolectric tests for three helpers: the heartbeat code that comes from per-key last-sent times
 * in a SharedPreferences file, the two ways SuppressedExceptions attaches a suppressed exception,
 * and how LambdaContinuation intercepts and releases its continuation.
 */
package app

import app.compat.SuppressedExceptions
import coroutines.LambdaContinuation
import heartbeat.HeartBeatController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

@RunWith(RobolectricTestRunner::class)
class PublicCallsTest {

    @Test
    fun heartBeatCodesAcrossTwoDays() {
        val app = RuntimeEnvironment.getApplication()
        val controller = HeartBeatController(app)
        // The first call gives 4 and an immediate second call gives 1, so the first call stores
        // times that the second one reads.
        assertEquals(4, controller.heartBeatCode)
        assertEquals(1, controller.heartBeatCode)
        val prefs = app.getSharedPreferences("FirebaseAppHeartBeat", 0)
        // 86,400,000 ms is one day.
        val yesterday = System.currentTimeMillis() - 86_400_000L
        prefs.edit().putLong("fire-global", yesterday).commit()
        // With only fire-global set a day back, the code is 3.
        assertEquals(3, controller.heartBeatCode)
        prefs.edit().putLong("fire-installations-id", yesterday).commit()
        // Once fire-installations-id is also a day old, the code is 2, unlike the 3 above, so the
        // code depends on which keys are a day old.
        assertEquals(2, controller.heartBeatCode)
    }

    @Test
    fun addSuppressedThroughReflectionAndThroughTheStrategy() {
        val cause = Exception("cause")
        val first = Exception("first")
        val second = Exception("second")
        val reflective = SuppressedExceptions()
        // A second path that appends to the same cause as the reflective call does.
        val strategy = reflective.newStrategy()
        reflective.addSuppressed(cause, first)
        strategy.addSuppressed(cause, second)
        // The list keeps call order: first through reflection, then second through the strategy.
        assertEquals(listOf(first, second), cause.suppressed.toList())
        try {
            // Throwable.addSuppressed rejects the throwable itself with IllegalArgumentException,
            // and a reflective call wraps that in InvocationTargetException.
            reflective.addSuppressed(cause, cause)
            fail()
        } catch (e: InvocationTargetException) {
            assertTrue(e.cause is IllegalArgumentException)
        }
        // The strategy goes through Kotlin's Throwable.addSuppressed, which skips the cause itself.
        strategy.addSuppressed(cause, cause)
        // Still two, because the self-add left the list unchanged.
        assertEquals(2, cause.suppressed.size)
    }

    /**
     * Counts interceptContinuation calls and records each released continuation. The wrapper it
     * returns forwards every result to the continuation it wraps.
     */
    private class Interceptor : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
        var asked = 0
        val released = mutableListOf<Continuation<*>>()
        override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> {
            asked++
            return Continuation(continuation.context) { continuation.resumeWith(it) }
        }
        override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
            released += continuation
        }
    }

    /**
     * Arity 1 with a completion. invokeSuspend appends an exclamation mark to the resumed value,
     * so "go" becomes "go!".
     */
    private class Step(completion: Continuation<Any?>?) : LambdaContinuation(1, completion), (Any?) -> Any? {
        override fun invokeSuspend(result: Result<Any?>): Any? = "${result.getOrThrow()}!"
        override fun invoke(p: Any?): Any? = p
    }

    @Test
    fun continuationInterceptsOnceAndReleasesOnResume() {
        val interceptor = Interceptor()
        var outcome: Result<Any?>? = null
        // The completion's context is the interceptor alone, so intercepted() asks it.
        val step = Step(Continuation(interceptor) { outcome = it })
        val intercepted = step.intercepted()
        assertNotSame(step, intercepted)
        // The second call returns the cached wrapper without asking again, so asked stays at 1.
        assertSame(intercepted, step.intercepted())
        assertEquals(1, interceptor.asked)
        // resumeWith runs invokeSuspend, releases the intercepted wrapper and then passes "go!" to
        // the completion.
        step.resumeWith(Result.success("go"))
        assertEquals("go!", outcome!!.getOrThrow())
        // Released exactly once, and it is the wrapper that is released, not step.
        assertEquals(listOf(intercepted), interceptor.released)
        assertEquals("Continuation at " + Step::class.java.name, step.toString())
        // With no completion, toString takes the Function1< form instead of "Continuation at".
        assertTrue(Step(null).toString().startsWith("Function1<"))
    }
}
