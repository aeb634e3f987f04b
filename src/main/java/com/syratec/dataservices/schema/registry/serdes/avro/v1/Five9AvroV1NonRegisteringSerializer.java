/*
 * Frames records without contacting a registry. The schema id is HashUtils' hash of the schema's
 * JSON text, cached per Schema instance, and it is handed to the shared record serializer.
 * configure does nothing, and the topic is ignored.
 */
package com.syratec.dataservices.schema.registry.serdes.avro.v1;

import com.syratec.dataservices.schema.registry.serdes.avro.Five9AvroSerializer;
import com.syratec.dataservices.schemaregistry.utils.HashUtils;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericContainer;
import org.apache.avro.generic.GenericRecord;

public class Five9AvroV1NonRegisteringSerializer<T extends GenericRecord> implements Five9AvroSerializer<T> {

    private final Map<Schema, String> schemaIdLookup = new ConcurrentHashMap<>();
    private final Five9AvroV1RecordSerializer<T> byteSerializer = new Five9AvroV1RecordSerializer<>();

    @Override
    public void configure(Map<String, ?> map, @Nullable Boolean isKey) {
    }

    @Override
    public byte[] serialize(T data, @Nullable String topic) {
        // A null record short-circuits the Optional chain and returns null. Otherwise the hash is
        // computed once per schema and reused.
        return Optional.ofNullable(data)
                .map(GenericContainer::getSchema)
                .map(schema -> schemaIdLookup.computeIfAbsent(schema, schema1 -> HashUtils.getSchemaHash(schema1.toString())))
                .map(schemaId -> byteSerializer.serialize(data, schemaId))
                .orElse(null);
    }

}
