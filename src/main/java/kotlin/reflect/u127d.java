package kotlin.reflect;

/**
 * A type argument of a type.
 */
public interface u127d {
}
