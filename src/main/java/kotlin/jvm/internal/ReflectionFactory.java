/*
 * Builds Kotlin reflection objects from Java classes and from references the caller already holds.
 * Each class method wraps the class in a new ClassReference and leaves the name argument unused.
 * The package, type and type-parameter methods likewise construct a new object on every call. The
 * function and property methods return the given reference as it is, because each reference
 * already implements the K type asked for.
 */
package kotlin.jvm.internal;

import java.util.List;

import kotlin.reflect.KClass;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KFunction;
import kotlin.reflect.KMutableProperty0;
import kotlin.reflect.KMutableProperty1;
import kotlin.reflect.KMutableProperty2;
import kotlin.reflect.KProperty0;
import kotlin.reflect.KProperty1;
import kotlin.reflect.KProperty2;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeParameter;
import kotlin.reflect.KTypeProjection;
import kotlin.reflect.KVariance;

@SuppressWarnings({"rawtypes", "unused"})
public class ReflectionFactory {

    public KClass createKotlinClass(Class value) {
        return new ClassReference(value);
    }

    public KClass createKotlinClass(Class value, String kotlinClass) {
        return new ClassReference(value);
    }

    public KDeclarationContainer getOrCreateKotlinPackage(Class jClass, String moduleName) {
        return new PackageReference(jClass, moduleName);
    }

    public KClass getOrCreateKotlinClass(Class value) {
        return new ClassReference(value);
    }

    public KClass getOrCreateKotlinClass(Class value, String kotlinClass) {
        return new ClassReference(value);
    }

    public String renderLambdaToString(Lambda lambda) {
        // The cast picks the FunctionBase overload below; without it the call would resolve back
        // to this method.
        return renderLambdaToString((FunctionBase) lambda);
    }

    public String renderLambdaToString(FunctionBase f) {
        // Index 0 is the first interface the lambda's class declares, for example a parameterized
        // kotlin.jvm.functions.Function1. A class that declares no interface throws
        // ArrayIndexOutOfBoundsException here.
        String superInterface = f.getClass().getGenericInterfaces()[0].toString();
        if (superInterface.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of "kotlin.jvm.functions.", so
            // "kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>" renders as
            // "Function1<java.lang.String, kotlin.Unit>".
            return superInterface.substring(21);
        } else {
            return superInterface;
        }
    }

    public KType typeOf(KClassifier classifier, List<KTypeProjection> arguments, boolean isMarkedNullable) {
        return new TypeReference(classifier, arguments, isMarkedNullable);
    }

    public KTypeParameter typeParameter(Object container, String name, KVariance variance, boolean isReified) {
        return new TypeParameterReference(container, name, variance, isReified);
    }

    // typeParameter must be a TypeParameterReference, such as one returned by the method above. Any other class
    // throws ClassCastException.
    public void setUpperBounds(KTypeParameter typeParameter, List<KType> bounds) throws Throwable {
        ((TypeParameterReference) typeParameter).setUpperBounds(bounds);
    }


    public KFunction function(FunctionReference f) {
        return f;
    }

    public KMutableProperty0 mutableProperty0(MutablePropertyReference0 f) {
        return f;
    }

    public KProperty1 property1(PropertyReference1 f) {
        return f;
    }

    public KProperty2 property2(PropertyReference2 f) {
        return f;
    }

    public KMutableProperty1 mutableProperty1(MutablePropertyReference1 f) {
        return f;
    }

    public KMutableProperty2 mutableProperty2(MutablePropertyReference2 f) {
        return f;
    }

    public KProperty0 property0(PropertyReference0 f) {
        return f;
    }
}
