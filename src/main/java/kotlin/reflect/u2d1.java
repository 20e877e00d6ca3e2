package kotlin.reflect;

/**
 * A type: a classifier with its arguments, perhaps nullable.
 */
public interface u2d1 {
}
