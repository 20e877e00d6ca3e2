package kotlin.reflect;

/**
 * A property with two receivers.
 */
public interface u1606 {
}
