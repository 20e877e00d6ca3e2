package kotlin.jvm.internal;

/**
 * Base of the classes that hold a lambda; each also implements its function interface.
 */
public abstract class Lambda implements u29c {
}
