package com.syratec.dataservices.schemaregistry.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Schema IDs: the MD5 digest of the schema's text in UTF-8, written as lowercase hex.
 */
public final class HashUtils {

    public static final int HASH_SIZE = 16;

    private static final HexFormat HEX = HexFormat.of();

    private HashUtils() {
    }

    public static String getSchemaHash(final String schema) {
        try {
            return bytesToHex(MessageDigest.getInstance("MD5").digest(schema.getBytes(StandardCharsets.UTF_8)));
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }

    public static String bytesToHex(final byte[] bytes) {
        return HEX.formatHex(bytes);
    }

    public static byte[] hexToBytes(final String hex) {
        return HEX.parseHex(hex);
    }
}
