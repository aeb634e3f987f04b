/*
 * Serializes records after registering their schema. It derives a subject from the topic and
 * schema, registers the schema under it through the inherited registry client, and frames the
 * record with the returned id. configure parses the property map into AvroSerDeConfig.
 */
package com.syratec.dataservices.schema.registry.serdes.avro.v1;

import com.syratec.dataservices.schema.registry.serdes.avro.AvroSerDeConfig;
import com.syratec.dataservices.schema.registry.serdes.avro.Five9AvroSerDe;
import com.syratec.dataservices.schema.registry.serdes.avro.Five9AvroSerializer;
import com.syratec.dataservices.tools.http.exceptions.HttpException;

import java.util.Map;

import javax.annotation.Nullable;

import lombok.extern.slf4j.Slf4j;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.common.errors.SerializationException;

@Slf4j
public class Five9AvroV1Serializer<T extends GenericRecord> extends Five9AvroSerDe implements Five9AvroSerializer<T> {

    private final Five9AvroV1RecordSerializer<T> v1RecordSerializer = new Five9AvroV1RecordSerializer<T>();

    @Override
    public void configure(Map<String, ?> map, @Nullable Boolean isKey) {
        AvroSerDeConfig avroSerDeConfig = new AvroSerDeConfig(map);
        this.configure(avroSerDeConfig, isKey);
    }

    @Override
    public byte[] serialize(T record, @Nullable String topic) {
        if (record == null) {
            return null;
        }

        Schema schema = record.getSchema();
        String subject = getSubjectName(topic, schema);
        try {
            // Every call invokes registerNewSchemaForSubject, because this class keeps no id cache
            // of its own.
            return v1RecordSerializer.serialize(record, getSchemaId(subject, schema));
        } catch (Exception ex) {
            throw new SerializationException("Error serializing record", ex);
        }
    }

    private String getSchemaId(String subject, Schema schema) throws HttpException {
        // The returned id is used as a hex string. It must decode to at most SCHEMA_ID_BYTES_SIZE
        // bytes to fit the header.
        return getSchemaRegistryClient().registerNewSchemaForSubject(subject, schema);
    }
}
