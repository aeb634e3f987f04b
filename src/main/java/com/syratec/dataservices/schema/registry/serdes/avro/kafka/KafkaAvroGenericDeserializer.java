/*
 * Adapts the Kafka Deserializer interface to a pluggable Avro deserializer whose class name comes
 * from the generic-deserializer config key. configure parses the properties, obtains the
 * implementation and passes it the raw properties and key flag. deserialize ignores the topic and
 * forwards only the bytes.
 */
package com.syratec.dataservices.schema.registry.serdes.avro.kafka;

import com.syratec.dataservices.schema.registry.serdes.avro.AvroSerDeConfig;
import com.syratec.dataservices.schema.registry.serdes.avro.Five9AvroDeserializer;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.common.config.ConfigException;
import org.apache.kafka.common.serialization.Deserializer;

@Slf4j
public class KafkaAvroGenericDeserializer<T extends GenericRecord> implements Deserializer<T> {

    private Five9AvroDeserializer<T> five9AvroDeserializer;

    @Override
    public void configure(Map<String, ?> configs, boolean isKey) {
        AvroSerDeConfig config = new AvroSerDeConfig(configs);
        this.five9AvroDeserializer = getFive9Deserializer(config);
        this.five9AvroDeserializer.configure(configs, isKey);
    }

    /**
     * Protected so a subclass can read a different config key, as the specific-record subclass
     * does.
     */
    protected Five9AvroDeserializer<T> getFive9Deserializer(AvroSerDeConfig serDeConfig) {
        return serDeConfig.getImplClass(AvroSerDeConfig.FIVE9_AVRO_GENERIC_DESERIALIZER_IMPL_CONFIG
                , Five9AvroDeserializer.class);
    }

    @Override
    public T deserialize(String topic, byte[] bytes) {

        // Guards against use before configure, while the delegate is still null.
        if (this.five9AvroDeserializer == null) {
            throw new ConfigException("The deserializer has not been Configured or configured properly.");
        }

        return this.five9AvroDeserializer.deserialize(bytes);
    }

    @Override
    public void close() {
    }
}
