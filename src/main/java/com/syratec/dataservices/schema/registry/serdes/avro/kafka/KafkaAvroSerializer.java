/*
 * Adapts the Kafka Serializer interface to a pluggable Avro serializer loaded from the class name
 * under the serializer config key. configure must run first: it parses the properties, obtains the
 * implementation and configures it with the raw properties and key flag. serialize then forwards
 * the record and topic to that delegate, with the two arguments in swapped order.
 */
package com.syratec.dataservices.schema.registry.serdes.avro.kafka;

import com.syratec.dataservices.schema.registry.serdes.avro.AvroSerDeConfig;
import com.syratec.dataservices.schema.registry.serdes.avro.Five9AvroSerializer;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.common.config.ConfigException;
import org.apache.kafka.common.serialization.Serializer;

@Slf4j
public class KafkaAvroSerializer<T extends GenericRecord> implements Serializer<T> {

    private Five9AvroSerializer<T> five9AvroSerializer;

    @Override
    public void configure(Map<String, ?> configs, boolean isKey) {
        AvroSerDeConfig config = new AvroSerDeConfig(configs);
        this.five9AvroSerializer = getFive9AvroSerializerInstance(config);
        this.five9AvroSerializer.configure(configs, isKey);
    }

    @Override
    public byte[] serialize(String topic, T record) {
        // A delegate that is still null means configure never ran, so the call fails at once with
        // a ConfigException.
        if (this.five9AvroSerializer == null) {
            throw new ConfigException("The serializer has not been Configured or configured properly.");
        }
        return this.five9AvroSerializer.serialize(record, topic);
    }

    @Override
    public void close() {
    }

    private Five9AvroSerializer<T> getFive9AvroSerializerInstance(AvroSerDeConfig serDeConfig) {
        return serDeConfig.getImplClass(AvroSerDeConfig.FIVE9_AVRO_SERIALIZER_IMPL_CONFIG, Five9AvroSerializer.class);
    }

}
