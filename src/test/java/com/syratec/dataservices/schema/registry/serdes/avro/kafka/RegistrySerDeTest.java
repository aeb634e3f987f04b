package com.syratec.dataservices.schema.registry.serdes.avro.kafka;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.syratec.dataservices.example.Order;
import com.syratec.dataservices.schema.registry.client.avro.Five9SchemaRegistryAvroClient;
import com.syratec.dataservices.schema.registry.serdes.avro.AvroSerDeConfig;
import com.syratec.dataservices.schema.registry.serdes.avro.v1.Five9AvroV1GenericDeserializer;
import com.syratec.dataservices.schema.registry.serdes.avro.v1.Five9AvroV1Serializer;

import java.util.Arrays;
import java.util.HexFormat;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.SchemaBuilder;
import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.common.errors.SerializationException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.SchemaRegistryStub;

/**
 * The serdes that use the schema registry, against the registry stand-in.
 */
class RegistrySerDeTest {

    private static final Order ORDER = new Order("o-1", 3);

    private static SchemaRegistryStub registry;
    private static Map<String, String> settings;

    @BeforeAll
    static void startRegistry() throws Exception {
        registry = new SchemaRegistryStub(0);
        settings = Map.of("schema.registry.url", registry.url(),
                AvroSerDeConfig.FIVE9_AVRO_SERIALIZER_IMPL_CONFIG, Five9AvroV1Serializer.class.getName());
    }

    @AfterAll
    static void stopRegistry() {
        registry.stop();
    }

    private static byte[] registeredFrame() {
        final KafkaAvroSerializer<Order> serializer = new KafkaAvroSerializer<>();
        serializer.configure(settings, false);
        return serializer.serialize("orders", ORDER);
    }

    @Test
    void registeringSerializerFramesWithTheIdTheRegistryGivesTheSubject() throws Exception {
        final byte[] frame = registeredFrame();

        final String id = new Five9SchemaRegistryAvroClient(registry.url())
                .getSchemaInfoBySubjectAndVersion("com.syratec.dataservices.example.Order", "latest").getId();
        assertArrayEquals(new byte[] {0x00, 0x01}, Arrays.copyOfRange(frame, 0, 2));
        assertEquals(id, HexFormat.of().formatHex(frame, 2, 18));
    }

    @Test
    void genericDeserializerReadsTheFrameWithTheWriterSchemaFetchedById() {
        final KafkaAvroGenericDeserializer<GenericRecord> deserializer = new KafkaAvroGenericDeserializer<>();
        deserializer.configure(settings, false);

        final GenericRecord record = deserializer.deserialize("orders", registeredFrame());
        assertEquals("o-1", record.get("id").toString());
        assertEquals(3, record.get("quantity"));
    }

    @Test
    void specificDeserializerReturnsTheGeneratedClass() {
        final KafkaAvroSpecificDeserializer<Order> deserializer = new KafkaAvroSpecificDeserializer<>();
        deserializer.configure(settings, false);

        final Object record = deserializer.deserialize("orders", registeredFrame());
        assertEquals(ORDER, assertInstanceOf(Order.class, record));
    }

    @Test
    void deserializerReadsWithAReaderSchemaAndFallsBackToTheSubjectsLatestSchema() {
        final Five9AvroV1GenericDeserializer<GenericRecord> deserializer = new Five9AvroV1GenericDeserializer<>();
        deserializer.configure(settings, false);
        final Schema readerSchema = SchemaBuilder.record("Order").namespace("com.syratec.dataservices.example")
                .fields().requiredString("id").requiredInt("quantity")
                .name("note").type().stringType().stringDefault("none").endRecord();
        final byte[] frame = registeredFrame();

        assertEquals("none", deserializer.deserialize(frame, readerSchema).get("note").toString());

        final byte[] unknownId = frame.clone();
        Arrays.fill(unknownId, 2, 18, (byte) 0x7f);
        assertThrows(SerializationException.class, () -> deserializer.deserialize(unknownId));
        final GenericRecord record = deserializer.deserialize(unknownId, readerSchema,
                "com.syratec.dataservices.example.Order");
        assertEquals("o-1", record.get("id").toString());
        assertEquals("none", record.get("note").toString());
    }
}
