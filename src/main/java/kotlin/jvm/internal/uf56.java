package kotlin.jvm.internal;

/**
 * A package reference: the Java class that holds the package's top-level declarations and the
 * name of its module.
 */
@SuppressWarnings("rawtypes")
public class uf56 implements kotlin.reflect.u20b6 {
    final Class jClass;
    final String moduleName;

    public uf56(Class jClass, String moduleName) {
        this.jClass = jClass;
        this.moduleName = moduleName;
    }
}
