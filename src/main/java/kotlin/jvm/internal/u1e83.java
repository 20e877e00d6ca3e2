package kotlin.jvm.internal;

import java.util.List;

import kotlin.reflect.KClass;
import kotlin.reflect.KFunction;
import kotlin.reflect.KVariance;

@SuppressWarnings({"rawtypes", "unused"})
public class u1e83 {

    public KClass ᜐ(Class value) {
        return new u20b6(value);
    }

    // kotlinClass is ignored, so the result equals that of the single-argument overload.
    public KClass ᜐ(Class value, String kotlinClass) {
        return new u20b6(value);
    }

    public kotlin.reflect.u20b6 औ(Class jClass, String moduleName) {
        return new uf56(jClass, moduleName);
    }

    public KClass औ(Class value) {
        return new u20b6(value);
    }

    // kotlinClass is ignored here as well.
    public KClass Ᏼ(Class value, String kotlinClass) {
        return new u20b6(value);
    }

    public String ᜐ(Lambda lambda) {
        return ᜐ((u29c) lambda);
    }

    public String ᜐ(u29c f) {
        // The class of f must implement at least one interface, or [0] throws
        // ArrayIndexOutOfBoundsException.
        String superInterface = f.getClass().getGenericInterfaces()[0].toString();
        if (superInterface.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of "kotlin.jvm.functions.", so
            // "kotlin.jvm.functions.Function1<...>" becomes "Function1<...>".
            return superInterface.substring(21);
        } else {
            return superInterface;
        }
    }

    public kotlin.reflect.u2d1 ᜐ(kotlin.reflect.u13f4_2 classifier, List<kotlin.reflect.u127d> arguments, boolean isMarkedNullable) {
        return new u127d(classifier, arguments, isMarkedNullable);
    }

    public kotlin.reflect.u1600 ᜐ(Object container, String name, KVariance variance, boolean isReified) {
        return new u2d1(container, name, variance, isReified);
    }

    // typeParameter must be a u2d1, such as one returned by the method above. Any other class
    // throws ClassCastException.
    public void ᜐ(kotlin.reflect.u1600 typeParameter, List<kotlin.reflect.u2d1> bounds) throws Throwable {
        ((u2d1) typeParameter).ᜐ(bounds);
    }


    // This method and the ones below return their argument unchanged.
    public KFunction ᜐ(FunctionReference f) {
        return f;
    }

    public kotlin.reflect.u29c ᜐ(MutablePropertyReference0 f) {
        return f;
    }

    public kotlin.reflect.ub5f ᜐ(PropertyReference1 f) {
        return f;
    }

    public kotlin.reflect.u1606 ᜐ(PropertyReference2 f) {
        return f;
    }

    public kotlin.reflect.u17a4 ᜐ(MutablePropertyReference1 f) {
        return f;
    }

    public kotlin.reflect.u1866 ᜐ(MutablePropertyReference2 f) {
        return f;
    }

    public kotlin.reflect.u1e83 ᜐ(PropertyReference0 f) {
        return f;
    }
}
