/*
 * Tests ReflectionFactory. KClass objects for one Java class must be equal and hash alike whether
 * made with or without a Kotlin name, through getOrCreateKotlinClass or through Reflection, and
 * must differ across classes. A lambda must render as its first interface with type arguments, or
 * as the plain interface when that interface has none.
 */
package kotlin.jvm.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import org.junit.Test;

public class ReflectionFactoryTest {
    private final ReflectionFactory factory = new ReflectionFactory();

    /**
     * Length is a one-argument Lambda, and its own toString must give the same rendering as the
     * factory.
     */
    static class Length extends Lambda<Integer> implements Function1<String, Integer> {
        Length() {
            super(1);
        }

        @Override
        public Integer invoke(String s) {
            return s.length();
        }
    }

    @Test
    public void makesReferencesAndTypes() throws Throwable {
        KClass string = factory.createKotlinClass(String.class);
        assertEquals(string, factory.createKotlinClass(String.class, "kotlin.String"));
        assertEquals(string.hashCode(), factory.getOrCreateKotlinClass(String.class).hashCode());
        assertNotEquals(string, factory.createKotlinClass(Integer.class));
        assertEquals(string, Reflection.getOrCreateKotlinClass(String.class));
    }

    @Test
    public void rendersALambdaByItsFirstInterface() {
        assertEquals("Function1<java.lang.String, java.lang.Integer>", factory.renderLambdaToString(new Length()));
        // The anonymous FunctionBase implements an interface with no type arguments, so the result
        // is the interface's Class toString, with its "interface " prefix.
        assertEquals("interface kotlin.jvm.internal.FunctionBase", factory.renderLambdaToString(new FunctionBase() {
            @Override
            public int getArity() {
                return 0;
            }
        }));
        assertEquals("Function1<java.lang.String, java.lang.Integer>", new Length().toString());
    }
}
