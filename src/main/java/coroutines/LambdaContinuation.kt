/*
 * Suspend-lambda base that records its arity. toString renders the lambda's signature through
 * Reflection until a completion is attached, and after that uses the base text.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class LambdaContinuation (
  override val arity: Int,
  completion: Continuation<Any?>?
) : BaseContinuation(completion), FunctionBase<Any?> {

  constructor(arity: Int) : this(arity, null)

  override fun toString(): String {
    return if (completion !== null) super.toString() else Reflection.renderLambdaToString(this)
  }
}
