package kotlin.jvm.internal;

/**
 * A reference to a property with two receivers.
 */
public abstract class PropertyReference2 implements kotlin.reflect.u1606 {
}
