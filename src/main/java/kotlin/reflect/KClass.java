package kotlin.reflect;

/**
 * A class: a classifier that a type can name.
 */
public interface KClass extends u13f4_2 {
}
