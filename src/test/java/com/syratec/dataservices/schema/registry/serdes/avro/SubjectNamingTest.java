package com.syratec.dataservices.schema.registry.serdes.avro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syratec.dataservices.example.Order;
import com.syratec.dataservices.schema.registry.serdes.avro.v1.Five9AvroV1Serializer;

import java.util.Map;

import org.apache.avro.Schema;
import org.apache.kafka.common.config.ConfigException;
import org.apache.kafka.common.errors.SerializationException;
import org.junit.jupiter.api.Test;

/**
 * Subject naming as the registry serdes configure it, and the schema helper beside it.
 */
class SubjectNamingTest {

    // Set but never contacted: naming a subject makes no registry call.
    private static final String UNUSED_REGISTRY = "http://localhost:1";

    private static Five9AvroV1Serializer<Order> serializer(final Map<String, String> settings, final boolean isKey) {
        final Five9AvroV1Serializer<Order> serializer = new Five9AvroV1Serializer<>();
        serializer.configure(settings, isKey);
        return serializer;
    }

    @Test
    void settingsChooseTheStrategyForKeyAndValue() {
        final Map<String, String> settings = Map.of("schema.registry.url", UNUSED_REGISTRY,
                "key.subject.name.strategy", TopicNameStrategy.class.getName());

        assertEquals("orders-key", serializer(settings, true).getSubjectName("orders", Order.getClassSchema()));
        assertEquals("com.syratec.dataservices.example.Order",
                serializer(settings, false).getSubjectName("orders", Order.getClassSchema()));
    }

    @Test
    void badStrategiesAndSchemasAreRefused() {
        assertThrows(ConfigException.class, () -> serializer(Map.of("schema.registry.url", UNUSED_REGISTRY,
                "key.subject.name.strategy", String.class.getName()), false));
        assertThrows(ConfigException.class, () -> serializer(Map.of(), false));

        final Five9AvroV1Serializer<Order> byRecordName = serializer(Map.of("schema.registry.url", UNUSED_REGISTRY), false);
        assertThrows(SerializationException.class,
                () -> byRecordName.getSubjectName("orders", Schema.create(Schema.Type.STRING)));
    }

    @Test
    void onlyTheEightPrimitiveTypesArePrimitive() {
        assertTrue(AvroUtils.isPrimitiveSchema(Schema.create(Schema.Type.NULL)));
        assertTrue(AvroUtils.isPrimitiveSchema(Schema.create(Schema.Type.DOUBLE)));
        assertFalse(AvroUtils.isPrimitiveSchema(Order.getClassSchema()));
        assertFalse(AvroUtils.isPrimitiveSchema(Schema.createArray(Schema.create(Schema.Type.INT))));
    }
}
