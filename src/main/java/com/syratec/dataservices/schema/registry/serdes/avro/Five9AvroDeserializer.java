package com.syratec.dataservices.schema.registry.serdes.avro;

import java.util.Map;

import javax.annotation.Nullable;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericRecord;

/**
 * Pluggable deserializer chosen by class name. The Kafka wrappers call configure right after
 * creating it, before any deserialize.
 */
public interface Five9AvroDeserializer<T extends GenericRecord> {

    T deserialize(final byte[] data);

    T deserialize(final byte[] data, Schema readerSchema);

    T deserialize(final byte[] data, Schema readerSchema, String subject);

    // Can be used to configure anything specific to the custom serdes.
    void configure(final Map<String, ?> properties, @Nullable final Boolean isKey);
}
