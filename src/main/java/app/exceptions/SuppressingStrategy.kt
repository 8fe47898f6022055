/*
 * Attaches exception to cause as suppressed, and final keeps subclasses from changing this.
 */
package app.exceptions

import app.compat.SuppressedExceptions

internal open class SuppressingStrategy : SuppressedExceptions() {
    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
