/*
 * Converts between boxed and primitive byte arrays for code that stores or hashes bytes.
 */
package com.dravanix.domain.commons.infrastructure;

import org.apache.commons.lang3.ArrayUtils;

public final class ByteTransformer {

    private ByteTransformer() {
    }

    public static byte[] toPrimitiveByteArray(final Byte[] bytes) {
        return ArrayUtils.toPrimitive(bytes);
    }
}
