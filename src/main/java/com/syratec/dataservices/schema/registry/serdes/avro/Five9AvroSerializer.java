package com.syratec.dataservices.schema.registry.serdes.avro;

import java.util.Map;

import javax.annotation.Nullable;

import org.apache.avro.generic.GenericRecord;

/**
 * Implementations are chosen by class name; topic may be null.
 */
public interface Five9AvroSerializer<T extends GenericRecord> {

    byte[] serialize(final T data, @Nullable final String topic);

    // Can be used to configure anything specific to the custom serdes.
    void configure(final Map<String, ?> properties, @Nullable final Boolean isKey);
}
