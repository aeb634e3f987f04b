/*
 * Defines the V1 message framing shared by the serializers and deserializers: two magic bytes,
 * then a fixed-size schema id, then the Avro payload. getHeader builds that prefix on write, and
 * isValidFive9Descriptor checks the magic bytes on read.
 */
package com.syratec.dataservices.schema.registry.serdes.avro.v1;

import com.syratec.dataservices.schemaregistry.utils.HashUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 *
 *  Common context for Five9AvroV1 classes.
 *
 *  Definition of the common variables needed in Five9AvroV1 serializers and deserializers.
 */
public interface Five9AvroV1Context {

    String FIVE9_HEADER_VERSION = "V1";
    int SCHEMA_ID_BYTES_SIZE = HashUtils.HASH_SIZE;
    byte[] FIVE9_MAGIC_BYTES = { 0x00, 0x01 };
    int HEADER_LENGTH = FIVE9_MAGIC_BYTES.length + SCHEMA_ID_BYTES_SIZE;

    static boolean isValidFive9Descriptor(byte[] initialBytes) {
        return (ByteBuffer.wrap(FIVE9_MAGIC_BYTES).equals(ByteBuffer.wrap(initialBytes)));
    }

    static byte[] getHeader(String schemaId) throws IOException {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            baos.write(FIVE9_MAGIC_BYTES);
            // The hex id is decoded into a buffer of exactly SCHEMA_ID_BYTES_SIZE bytes. A shorter
            // id leaves trailing zero bytes, and a longer one makes put throw
            // BufferOverflowException.
            baos.write(ByteBuffer.allocate(SCHEMA_ID_BYTES_SIZE). put(HashUtils.hexToBytes(schemaId)).array());
            return baos.toByteArray();
        }
    }
}
