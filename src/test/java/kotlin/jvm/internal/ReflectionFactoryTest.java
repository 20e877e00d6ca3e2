package kotlin.jvm.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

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
    }

    @Test
    public void rendersALambdaByItsFirstInterface() {
        assertEquals("Function1<java.lang.String, java.lang.Integer>", factory.ᜐ(new Length()));
        assertEquals("interface kotlin.jvm.internal.u29c", factory.ᜐ(new u29c() {}));
    }
}
