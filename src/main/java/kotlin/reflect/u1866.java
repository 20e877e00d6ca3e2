package kotlin.reflect;

/**
 * A mutable property with two receivers.
 */
public interface u1866 {
}
