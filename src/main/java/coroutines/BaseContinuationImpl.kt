package coroutines

import java.io.Serializable
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Runs the continuation's own step (invokeSuspend) and hands its outcome on to the completion.
 */
abstract class BaseContinuationImpl(
  val completion: Continuation<Any?>?
) : Continuation<Any?>, Serializable {

  final override fun resumeWith(result: Result<Any?>) {
    val outcome = try {
      val value = invokeSuspend(result)
      // Suspended again: it is resumed later and hands its outcome on then.
      if (value === COROUTINE_SUSPENDED) return
      Result.success(value)
    } catch (exception: Throwable) {
      Result.failure(exception)
    }
    releaseIntercepted()
    completion!!.resumeWith(outcome)
  }

  protected abstract fun invokeSuspend(result: Result<Any?>): Any?

  open fun releaseIntercepted() {
  }

  override fun toString(): String = "Continuation at ${javaClass.name}"
}
