package kotlin.reflect;

/**
 * A mutable property without receivers.
 */
public interface u29c {
}
