/*
 * Caches a continuation's intercepted form. intercepted() asks the context's
 * ContinuationInterceptor once and stores the result, or the continuation itself when there is no
 * interceptor. releaseIntercepted() returns that cached form to the interceptor and then marks the
 * slot with CompletedContinuation.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class BaseContinuation (
  completion: Continuation<Any?>?,
  private val _context: CoroutineContext?
) : BaseContinuationImpl(completion) {
  @Transient
  private var intercepted: Continuation<Any?>? = null

  /**
   * A null completion leaves the context null, so reading context then throws.
   */
  constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)
  override val context: CoroutineContext
    get() = _context!!

  fun intercepted(): Continuation<Any?> {
    return intercepted ?: (context[ContinuationInterceptor.Key]?.interceptContinuation(this) ?: this).also {
      intercepted = it
    }
  }
  override fun releaseIntercepted() {
    val intercepted = intercepted
    if (intercepted != null && intercepted !== this) {
      context[ContinuationInterceptor.Key]!!.releaseInterceptedContinuation(intercepted)
    }
    this.intercepted = CompletedContinuation
  }
}
