package kotlin.reflect;

/**
 * A function, such as one named by a function reference.
 */
public interface KFunction {
}
