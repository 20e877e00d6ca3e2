package kotlin.reflect;

/**
 * A classifier: a class or a type parameter.
 */
public interface u13f4_2 {
}
