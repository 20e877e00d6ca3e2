package kotlin.reflect;

/**
 * The variance of a type parameter or type argument.
 */
public enum KVariance {
    INVARIANT,
    IN,
    OUT
}
