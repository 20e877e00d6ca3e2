package kotlin.reflect;

/**
 * A mutable property with one receiver.
 */
public interface u17a4 {
}
