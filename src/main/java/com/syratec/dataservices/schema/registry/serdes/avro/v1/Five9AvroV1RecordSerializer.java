/*
 * Writes the V1 header and then the Avro binary body into one byte array. Datum writers are cached
 * by schema text in separate maps for specific and generic records. Both serializers in this
 * package delegate to it.
 */
package com.syratec.dataservices.schema.registry.serdes.avro.v1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.specific.SpecificDatumWriter;
import org.apache.avro.specific.SpecificRecordBase;
import org.apache.kafka.common.errors.SerializationException;

class Five9AvroV1RecordSerializer<T extends GenericRecord> implements Five9AvroV1Context {

    private final EncoderFactory encoderFactory = EncoderFactory.get();
    /**
     * Keyed by schema JSON, so records sharing a schema reuse the writer created for the first of
     * them.
     */
    private Map<String, DatumWriter<T>> genericDatumWriterCache = new ConcurrentHashMap<>();
    private Map<String, DatumWriter<T>> specificDatumWriterCache= new ConcurrentHashMap<>();

    public byte[] serialize(T record, String schemaId)  {
        // A null record returns null before schemaId is checked. A null schemaId throws
        // NullPointerException outside the try, so it is not wrapped.
        if (record == null) {
            return null;
        }

        Objects.requireNonNull(schemaId, "Invalid argument schemaId is null");

        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            baos.write(Five9AvroV1Context.getHeader(schemaId));
            this.serialize(record, baos);

            return baos.toByteArray();
        } catch (Exception ex) {
            throw new SerializationException("Error serializing record", ex);
        }
    }

    private void serialize(T record, ByteArrayOutputStream baos) throws IOException {
        // The direct encoder writes straight to the stream without its own buffer, after the
        // header bytes already written.
        BinaryEncoder encoder = encoderFactory.directBinaryEncoder(baos, null);
        String schemaStr = record.getSchema().toString();
        DatumWriter<T> datumWriter;

        // Only SpecificRecordBase and GenericData.Record are accepted. Any other GenericRecord
        // implementation is rejected.
        if (record instanceof SpecificRecordBase) {
            datumWriter = specificDatumWriterCache.computeIfAbsent(schemaStr, str -> {
                return new SpecificDatumWriter(record.getSchema());
            });
        } else if (record instanceof GenericData.Record) {
            datumWriter = genericDatumWriterCache.computeIfAbsent(schemaStr, str -> {
                return new GenericDatumWriter<>(record.getSchema());
            });
        } else {
            throw new SerializationException("Record is of unsupported type. GenericData.Record or SpecificRecordBase are supported ");
        }

        datumWriter.write(record, encoder);
        encoder.flush();
    }
 }
