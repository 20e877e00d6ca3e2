package kotlin.reflect;

/**
 * A type parameter: a classifier with a name, a variance and upper bounds.
 */
public interface u1600 extends u13f4_2 {
}
