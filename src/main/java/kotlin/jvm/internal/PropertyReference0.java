package kotlin.jvm.internal;

/**
 * A reference to a property without receivers.
 */
public abstract class PropertyReference0 implements kotlin.reflect.u1e83 {
}
