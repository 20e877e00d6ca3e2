/*
 * Checks two identity helpers under Robolectric: PrefsStore reading the shared preferences file
 * named after the application's package, and UuidGenerator producing fresh identifiers.
 */
package com.lannevel.stat.boxtracker.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    @Test
    public void prefsStoreReadsThePackageNamedPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is present before PrefsStore reads it.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .edit().putString("uuid", "abc").commit();
        PrefsStore store = PrefsStore.getInstance(context);
        assertEquals("abc", store.getString("uuid"));
        // A key that is absent reads as an empty string, not null.
        assertEquals("", store.getString("missing"));
    }

    @Test
    public void generateUuidGivesNew32HexCharacters() {
        String uuid = UuidGenerator.generateUuid();
        // Exactly 32 lowercase hex digits, so no dashes or capitals; a second call must give a
        // different value.
        assertTrue(uuid, uuid.matches("[0-9a-f]{32}"));
        assertNotEquals(uuid, UuidGenerator.generateUuid());
    }
}
