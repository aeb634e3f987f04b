package com.syratec.dataservices.schema.registry.serdes.avro.kafka;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syratec.dataservices.example.Order;
import com.syratec.dataservices.schema.registry.serdes.avro.AvroSerDeConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.generic.GenericRecordBuilder;
import org.apache.avro.io.DecoderFactory;
import org.apache.kafka.common.config.ConfigException;
import org.apache.kafka.common.errors.SerializationException;
import org.junit.jupiter.api.Test;

/**
 * The Kafka wrappers as a Kafka client calls them, with no schema registry.
 */
class KafkaAvroSerDeTest {

    // Set but never contacted: every path here fails or ends before a registry call.
    private static final Map<String, String> UNUSED_REGISTRY = Map.of("schema.registry.url", "http://localhost:1");

    @Test
    void serializerWithNoSettingsFramesWithTheLocallyHashedSchemaId() throws Exception {
        final KafkaAvroSerializer<GenericRecord> serializer = new KafkaAvroSerializer<>();
        serializer.configure(Map.of(), false);

        final GenericRecord generic = new GenericRecordBuilder(Order.getClassSchema())
                .set("id", "o-1").set("quantity", 3).build();
        final byte[] frame = serializer.serialize("orders", generic);

        final byte[] schemaHash = MessageDigest.getInstance("MD5")
                .digest(Order.getClassSchema().toString().getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(new byte[] {0x00, 0x01}, Arrays.copyOfRange(frame, 0, 2));
        assertArrayEquals(schemaHash, Arrays.copyOfRange(frame, 2, 18));
        final GenericRecord body = new GenericDatumReader<GenericRecord>(Order.getClassSchema())
                .read(null, DecoderFactory.get().binaryDecoder(Arrays.copyOfRange(frame, 18, frame.length), null));
        assertEquals(generic, body);

        assertArrayEquals(frame, serializer.serialize("orders", new Order("o-1", 3)));
    }

    @Test
    void wrappersUsedUnconfiguredThrow() {
        assertThrows(ConfigException.class, () -> new KafkaAvroSerializer<>().serialize("orders", new Order("o-1", 3)));
        assertThrows(ConfigException.class, () -> new KafkaAvroGenericDeserializer<>().deserialize("orders", new byte[20]));
    }

    @Test
    void implementationSettingNamingAMissingClassOrOneOfTheWrongTypeThrows() {
        final KafkaAvroSerializer<GenericRecord> serializer = new KafkaAvroSerializer<>();
        final ConfigException missing = assertThrows(ConfigException.class, () -> serializer.configure(
                Map.of(AvroSerDeConfig.FIVE9_AVRO_SERIALIZER_IMPL_CONFIG, "com.example.NoSuchSerializer"), false));
        assertTrue(missing.getMessage().contains(AvroSerDeConfig.FIVE9_AVRO_SERIALIZER_IMPL_CONFIG));

        final KafkaAvroSpecificDeserializer<Order> deserializer = new KafkaAvroSpecificDeserializer<>();
        assertThrows(ConfigException.class, () -> deserializer.configure(
                Map.of(AvroSerDeConfig.FIVE9_AVRO_SPECIFIC_DESERIALIZER_IMPL_CONFIG, String.class.getName()), false));
    }

    @Test
    void deserializerRejectsShortFramesAndWrongMagicBytes() {
        final KafkaAvroGenericDeserializer<GenericRecord> deserializer = new KafkaAvroGenericDeserializer<>();
        deserializer.configure(UNUSED_REGISTRY, false);

        assertThrows(SerializationException.class, () -> deserializer.deserialize("orders", null));
        assertThrows(SerializationException.class, () -> deserializer.deserialize("orders", new byte[18]));
        final byte[] wrongMagic = new byte[20];
        wrongMagic[1] = 0x02;
        assertThrows(SerializationException.class, () -> deserializer.deserialize("orders", wrongMagic));
    }
}
