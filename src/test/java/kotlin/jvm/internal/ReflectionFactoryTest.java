package kotlin.jvm.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;
import kotlin.reflect.KVariance;

import org.junit.Test;

public class ReflectionFactoryTest {
    private final u1e83 factory = new u1e83();

    static class Length extends Lambda implements Function1<String, Integer> {
        @Override
        public Integer invoke(String s) {
            return s.length();
        }
    }

    @Test
    public void makesReferencesAndTypes() throws Throwable {
        KClass string = factory.ᜐ(String.class);
        assertEquals(string, factory.ᜐ(String.class, "kotlin.String"));
        assertEquals(string.hashCode(), factory.औ(String.class).hashCode());
        assertNotEquals(string, factory.ᜐ(Integer.class));

        uf56 pkg = (uf56) factory.औ(u1e83.class, "main");
        assertSame(u1e83.class, pkg.jClass);
        assertEquals("main", pkg.moduleName);

        u2d1 t = (u2d1) factory.ᜐ(pkg, "T", KVariance.OUT, false);
        u127d type = (u127d) factory.ᜐ(string, Collections.emptyList(), true);
        List<kotlin.reflect.u2d1> bounds = Collections.singletonList(type);
        factory.ᜐ(t, bounds);
        assertEquals("T", t.name);
        assertSame(KVariance.OUT, t.variance);
        assertSame(bounds, t.upperBounds);
        assertSame(string, type.classifier);
        assertEquals(true, type.isMarkedNullable);
    }

    @Test
    public void rendersALambdaByItsFirstInterface() {
        assertEquals("Function1<java.lang.String, java.lang.Integer>", factory.ᜐ(new Length()));
        assertEquals("interface kotlin.jvm.internal.u29c", factory.ᜐ(new u29c() {}));
    }
}
