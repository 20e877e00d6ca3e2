package kotlin.jvm.internal;

/**
 * A reference to a property with one receiver.
 */
public abstract class PropertyReference1 implements kotlin.reflect.ub5f {
}
