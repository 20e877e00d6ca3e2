package kotlin.reflect;

/**
 * A property with one receiver.
 */
public interface ub5f {
}
