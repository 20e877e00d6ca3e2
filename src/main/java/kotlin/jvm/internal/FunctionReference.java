package kotlin.jvm.internal;

import kotlin.reflect.KFunction;

/**
 * A reference to a function.
 */
public abstract class FunctionReference implements KFunction {
}
