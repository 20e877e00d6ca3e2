package kotlin.jvm.internal;

/**
 * A reference to a mutable property without receivers.
 */
public abstract class MutablePropertyReference0 implements kotlin.reflect.u29c {
}
