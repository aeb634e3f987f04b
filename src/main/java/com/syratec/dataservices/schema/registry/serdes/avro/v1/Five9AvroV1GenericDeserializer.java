/*
 * Turns V1-framed bytes back into Avro records. deserialize checks the length and the magic bytes,
 * reads the schema id and turns it into hex. It then fetches the writer schema text through the
 * inherited registry client, parses it, and decodes the remaining bytes. The decoding uses a
 * DatumReader cached per writer/reader schema pair. The overload that takes a subject falls back
 * to the latest schema under that subject when the id lookup fails. Subclasses override
 * getDatumReader to change the reader type while sharing the same cache.
 */
package com.syratec.dataservices.schema.registry.serdes.avro.v1;

import com.syratec.dataservices.schema.registry.serdes.avro.AvroSerDeConfig;
import com.syratec.dataservices.schema.registry.serdes.avro.Five9AvroDeserializer;
import com.syratec.dataservices.schema.registry.serdes.avro.Five9AvroSerDe;
import com.syratec.dataservices.schemaregistry.utils.HashUtils;
import com.syratec.dataservices.tools.http.exceptions.HttpException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DecoderFactory;
import org.apache.kafka.common.errors.SerializationException;

@Slf4j
public class Five9AvroV1GenericDeserializer<T extends GenericRecord> extends Five9AvroSerDe implements Five9AvroDeserializer<T>, Five9AvroV1Context {
    /*
     Deserializer that reads Five9DataService-Avro-V1 message from a byte array.
     This Deserializer is compatible with whatever framed message is produced by the Five9AvroV1 serializers.
     Message format [magic bytes 00 01][schema ID, SCHEMA_ID_BYTES_SIZE bytes][AVRO Payload]
     */

    @AllArgsConstructor
    @EqualsAndHashCode
    static class SchemaPair {
        /**
         * Both schemas are held as JSON text, and Lombok's value equality makes equal schema text
         * hit the same cache entry. String.valueOf turns a null reader schema into the key "null".
         */
        private String writerSchema;
        private String readerSchema;
    }

    private final DecoderFactory decoderFactory = DecoderFactory.get();

    /**
     * A concurrent map, so readers are shared across threads. It is protected so the specific
     * subclass fills the same cache. It gains one entry per distinct schema pair and is never
     * cleared.
     */
    protected final Map<SchemaPair, DatumReader<T>> datumReaderCache= new ConcurrentHashMap<>();

    @Override
    public T deserialize(byte[] data, Schema readerSchema) {
        // The length must be strictly greater than HEADER_LENGTH (2 + SCHEMA_ID_BYTES_SIZE), so at
        // least one payload byte must follow the header. Null or header-only input goes to the
        // else branch.
        if (data != null && data.length > HEADER_LENGTH) {
            ByteBuffer dataBuffer = ByteBuffer.wrap(data);
            byte[] five9DescriptorBytes = new byte[FIVE9_MAGIC_BYTES.length];
            // Reading the magic bytes advances the buffer position, so the next get starts at the
            // schema id.
            dataBuffer.get(five9DescriptorBytes, 0, FIVE9_MAGIC_BYTES.length);
            if (!Five9AvroV1Context.isValidFive9Descriptor(five9DescriptorBytes)) {
                log.error("Invalid Five9 header for version {}", FIVE9_HEADER_VERSION);
                throw new SerializationException("Invalid Five9 header for version " + FIVE9_HEADER_VERSION);
            }

            // read the schema id that follows the magic bytes
            byte[] schemaIdBytes = new byte[SCHEMA_ID_BYTES_SIZE];
            dataBuffer.get(schemaIdBytes, 0,  SCHEMA_ID_BYTES_SIZE);
            // The hex form is what the registry client is queried with, and it matches the hex
            // string the serializers decode in getHeader.
            String schemaId = HashUtils.bytesToHex(schemaIdBytes);

            Schema writerSchema;
            if (dataBuffer.hasRemaining()) {
                try {
                    // HttpException covers registry failures. RuntimeException covers schema parse
                    // errors. Both are rethrown as SerializationException carrying the schema id.
                    writerSchema = new Schema.Parser().parse(getSchemaRegistryClient().getSchemaById(schemaId));
                } catch (HttpException e) {
                    log.error("SchemaRegistry error", e);
                    throw new SerializationException("Error getting schema for schemaId " + schemaId, e);
                } catch (RuntimeException ex) {
                    log.error("Error parsing schema from schema registry.", ex);
                    throw new SerializationException("Error parsing schema from schema registry for schemaId " + schemaId, ex);
                }

                // Everything after the header is the Avro binary body.
                byte[] payload = new byte[dataBuffer.remaining()];
                dataBuffer.get(payload, 0, payload.length);
                return deserialize(payload, writerSchema, readerSchema);
            } else {
                log.error("No data to be read after the header");
                throw new SerializationException("Data corrupted. No data to be read after the header.");
            }

        }  else {
            log.error("Invalid data the data length should be at least {} bytes", HEADER_LENGTH);
            throw new SerializationException("Partial or invalid data. Data is either null or too short.");
        }
    }

    @Override
    public T deserialize(byte[] data, Schema readerSchema, String subject) {
        // Applies the same length and magic-byte checks as the two-argument overload.
        if (data != null && data.length > HEADER_LENGTH) {
            ByteBuffer dataBuffer = ByteBuffer.wrap(data);
            byte[] five9DescriptorBytes = new byte[FIVE9_MAGIC_BYTES.length];
            dataBuffer.get(five9DescriptorBytes, 0, FIVE9_MAGIC_BYTES.length);
            if (!Five9AvroV1Context.isValidFive9Descriptor(five9DescriptorBytes)) {
                log.error("Invalid Five9 header for version {}", FIVE9_HEADER_VERSION);
                throw new SerializationException("Invalid Five9 header for version " + FIVE9_HEADER_VERSION);
            }

            // read the schema id that follows the magic bytes
            byte[] schemaIdBytes = new byte[SCHEMA_ID_BYTES_SIZE];
            dataBuffer.get(schemaIdBytes, 0,  SCHEMA_ID_BYTES_SIZE);
            String schemaId = HashUtils.bytesToHex(schemaIdBytes);

            Schema writerSchema;
            if (dataBuffer.hasRemaining()) {
                try {
                    writerSchema = new Schema.Parser().parse(getSchemaRegistryClient().getSchemaById(schemaId));
                } catch (Exception e) {
                    log.error("Error getting schema for schemaId", e);
                    log.info("Get latest schema for the subject " + subject);
                   writerSchema = getSchemaBySubject(subject);
                }

                byte[] payload = new byte[dataBuffer.remaining()];
                dataBuffer.get(payload, 0, payload.length);
                return deserialize(payload, writerSchema, readerSchema);
            } else {
                log.error("No data to be read after the header");
                throw new SerializationException("Data corrupted. No data to be read after the header.");
            }

        }  else {
            log.error("Invalid data the data length should be at least {} bytes", HEADER_LENGTH);
            throw new SerializationException("Partial or invalid data. Data is either null or too short.");
        }
    }


    private Schema getSchemaBySubject(String subject) {
        try {
            // The version string "latest" asks the registry for the newest version under the
            // subject.
            String schema = getSchemaRegistryClient().getSchemaInfoBySubjectAndVersion(subject, "latest").getSchema();
            return new Schema.Parser().parse(schema);
        } catch (HttpException e) {
            log.error("SchemaRegistry error", e);
            throw new SerializationException("Error getting latest schema for subject " + subject, e);
        } catch (RuntimeException ex) {
            log.error("Error parsing latest schema from schema registry.", ex);
            throw new SerializationException("Error parsing latest schema from schema registry for subject " + subject, ex);
        }
    }

    @Override
    public T deserialize(byte[] data) {
        // With no reader schema, the cached reader is built from the writer schema alone, so
        // records come back in the shape they were written.
        return deserialize(data, null);
    }

    @Override
    public void configure(Map<String, ?> map, @Nullable Boolean isKey) {
        // Parses the raw property map into AvroSerDeConfig, then hands it to the inherited
        // configure.
        AvroSerDeConfig serDeConfig = new AvroSerDeConfig(map);
        this.configure(serDeConfig, isKey);
    }

    protected T deserialize(byte[] data, Schema writerSchema, Schema readerSchema) {
        DatumReader<T> reader = getDatumReader(writerSchema, readerSchema);
        try {
            // A null reuse argument makes each call return a fresh record. Truncated or malformed
            // payloads surface as IOException or runtime errors and are wrapped.
            return reader.read(null, decoderFactory.binaryDecoder(data, null));
        } catch (IOException | RuntimeException e) {
            throw new SerializationException("Error de-serializing Avro message.", e);
        }
    }

    protected DatumReader<T> getDatumReader(Schema writerSchema, Schema readerSchema) {
        // computeIfAbsent builds at most one reader per schema pair. When a reader schema is
        // given, Avro resolves the written data into the reader's shape.
        return datumReaderCache.computeIfAbsent(new SchemaPair(String.valueOf(writerSchema), String.valueOf(readerSchema)), pair -> {
            if (readerSchema == null) {
                return new GenericDatumReader<>(writerSchema);
            } else {
                return new GenericDatumReader<>(writerSchema, readerSchema);
            }
        });
    }
}
