package kotlin.jvm.internal;

/**
 * A reference to a mutable property with one receiver.
 */
public abstract class MutablePropertyReference1 implements kotlin.reflect.u17a4 {
}
