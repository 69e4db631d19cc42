/*
 * Null-tolerant checks: hasText is false for null, empty or whitespace-only text, and isNotEmpty
 * is false for a null or empty collection.
 */
package com.dalteza.fusionapplication.utility;

import java.util.Collection;

public final class ValidationUtils {

    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
