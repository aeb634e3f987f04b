package com.syratec.dataservices.example;

import com.syratec.dataservices.schema.registry.serdes.avro.AvroSerDeConfig;
import com.syratec.dataservices.schema.registry.serdes.avro.kafka.KafkaAvroGenericDeserializer;
import com.syratec.dataservices.schema.registry.serdes.avro.kafka.KafkaAvroSerializer;
import com.syratec.dataservices.schema.registry.serdes.avro.kafka.KafkaAvroSpecificDeserializer;
import com.syratec.dataservices.schema.registry.serdes.avro.v1.Five9AvroV1Serializer;

import java.util.Map;

import org.apache.avro.generic.GenericRecord;
import org.apache.avro.generic.GenericRecordBuilder;

/**
 * What a Kafka producer and consumer do with these serdes, against the registry whose address is the
 * argument.
 */
public final class AvroSerDeExample {

    public static void main(final String[] args) {
        final Map<String, String> props = Map.of("schema.registry.url", args[0],
                AvroSerDeConfig.FIVE9_AVRO_SERIALIZER_IMPL_CONFIG, Five9AvroV1Serializer.class.getName());

        final KafkaAvroSerializer<GenericRecord> serializer = new KafkaAvroSerializer<>();
        serializer.configure(props, false);
        final KafkaAvroGenericDeserializer<GenericRecord> genericDeserializer = new KafkaAvroGenericDeserializer<>();
        genericDeserializer.configure(props, false);
        final KafkaAvroSpecificDeserializer<Order> specificDeserializer = new KafkaAvroSpecificDeserializer<>();
        specificDeserializer.configure(props, false);

        final GenericRecord genericOrder = new GenericRecordBuilder(Order.getClassSchema())
                .set("id", "o-1").set("quantity", 3).build();
        final Order specificOrder = new Order("o-2", 5);

        System.out.println("generic sent:      " + genericOrder);
        System.out.println("generic received:  "
                + genericDeserializer.deserialize("orders", serializer.serialize("orders", genericOrder)));
        System.out.println("specific sent:     " + specificOrder);
        System.out.println("specific received: "
                + specificDeserializer.deserialize("orders", serializer.serialize("orders", specificOrder)));
    }
}
