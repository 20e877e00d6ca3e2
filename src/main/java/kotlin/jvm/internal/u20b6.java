package kotlin.jvm.internal;

import kotlin.reflect.KClass;

/**
 * A class reference for a Java class; references to the same class are equal.
 */
@SuppressWarnings("rawtypes")
public class u20b6 implements KClass {
    final Class jClass;

    public u20b6(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof u20b6 && jClass == ((u20b6) other).jClass;
    }

    @Override
    public int hashCode() {
        return jClass.hashCode();
    }
}
