package kotlin.reflect;

/**
 * A property without receivers.
 */
public interface u1e83 {
}
