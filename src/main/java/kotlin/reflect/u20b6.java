package kotlin.reflect;

/**
 * A container of declarations, such as a package.
 */
public interface u20b6 {
}
