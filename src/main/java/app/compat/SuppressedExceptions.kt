package app.compat

import app.exceptions.SuppressingStrategy
import java.lang.reflect.Method

/**
 * Calls Throwable.addSuppressed through reflection where the runtime provides it.
 */
open class SuppressedExceptions {


    fun newStrategy(): SuppressedExceptions {
        return SuppressingStrategy()
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        /**
         * The method is looked up once, when the holder is first used.
         */
        val addSuppressed = AddSuppressedHolder.addSuppressedMethod

        /**
         * If the method is not present on this runtime.
         */
        if (addSuppressed == null) return

        // Exceptions thrown by addSuppressed reach the caller wrapped in
        // InvocationTargetException, for example when cause and exception are the same object.
        addSuppressed.invoke(cause, exception)

    }

    private object AddSuppressedHolder {

        /**
         * Null if the method is not present.
         */
        val addSuppressedMethod: Method?

        init {
            // Public methods only, including those inherited.
            val methods = Throwable::class.java.methods
            var addSuppressed: Method? = null

            for (method in methods) {
                val isCorrectName = method.name == "addSuppressed"
                val parameters = method.parameterTypes
                // Only the overload taking exactly one Throwable is accepted; methods with other
                // parameter lists are skipped.
                val isCorrectParameter = parameters.size == 1 && parameters[0] == Throwable::class.java

                if (isCorrectName && isCorrectParameter) {
                    addSuppressed = method
                    break
                }
            }

            addSuppressedMethod = addSuppressed
            var hasGetSuppressed = false

            for (method in methods) {
                if (method.name == "getSuppressed") {
                    hasGetSuppressed = true
                    break
                }
            }
        }
    }


}
