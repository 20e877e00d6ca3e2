package kotlin.jvm.internal;

/**
 * A reference to a mutable property with two receivers.
 */
public abstract class MutablePropertyReference2 implements kotlin.reflect.u1866 {
}
