/*
 * Produces a random UUID as 32 hex characters by stripping its hyphens.
 */
package com.lannevel.stat.boxtracker.identity;

import java.util.UUID;

public class UuidGenerator {
    public static String generateUuid() {
        String uuid = UUID.randomUUID().toString().trim();
        uuid = uuid.replaceAll("-", "");
        return uuid;
    }
}
