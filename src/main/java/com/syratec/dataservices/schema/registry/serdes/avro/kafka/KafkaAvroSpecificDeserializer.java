/*
 * Reuses the generic Kafka deserializer wrapper and changes only the config key that names the
 * implementation class, so records come back typed as a SpecificRecordBase subclass.
 */
package com.syratec.dataservices.schema.registry.serdes.avro.kafka;

import com.syratec.dataservices.schema.registry.serdes.avro.AvroSerDeConfig;
import com.syratec.dataservices.schema.registry.serdes.avro.Five9AvroDeserializer;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.avro.specific.SpecificRecordBase;

/**
 * Deserializer typed to {@code SpecificRecordBase}, so consumers get the
 * specific record type without applying a cast.
 */
@Slf4j
public class KafkaAvroSpecificDeserializer<T extends SpecificRecordBase> extends KafkaAvroGenericDeserializer<T> {

    /**
     * Only delegates to the parent, which builds the delegate through the overridden factory
     * method below.
     */
    @Override
    public void configure(Map<String, ?> configs, boolean isKey) {
        super.configure(configs, isKey);
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    protected Five9AvroDeserializer<T> getFive9Deserializer(AvroSerDeConfig serDeConfig) {
        return serDeConfig.getImplClass(AvroSerDeConfig.FIVE9_AVRO_SPECIFIC_DESERIALIZER_IMPL_CONFIG
                , Five9AvroDeserializer.class);
    }
}
