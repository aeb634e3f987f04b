/*
 * Reuses the generic deserializer's framing checks and schema lookup, but decodes into generated
 * SpecificRecordBase classes. It does this by supplying SpecificDatumReader instances, stored in
 * the inherited reader cache.
 */
package com.syratec.dataservices.schema.registry.serdes.avro.v1;

import com.google.common.base.Preconditions;

import java.util.Map;

import javax.annotation.Nullable;

import org.apache.avro.Schema;
import org.apache.avro.io.DatumReader;
import org.apache.avro.specific.SpecificDatumReader;
import org.apache.avro.specific.SpecificRecordBase;

public class Five9AvroV1SpecificDeserializer<T extends SpecificRecordBase> extends Five9AvroV1GenericDeserializer<T> {

    @Override
    public void configure(Map<String, ?> map, @Nullable Boolean isKey) {
        super.configure(map, isKey);
    }

    @Override
    protected DatumReader<T> getDatumReader(Schema writerSchema, Schema readerSchema) {
        // Fails fast with NullPointerException if no writer schema is given.
        Preconditions.checkNotNull(writerSchema);

        return datumReaderCache.computeIfAbsent(new SchemaPair(String.valueOf(writerSchema), String.valueOf(readerSchema)), pair -> {
            if (readerSchema == null) {
                return new SpecificDatumReader<>(writerSchema);
            } else {
                return new SpecificDatumReader<>(writerSchema, readerSchema);
            }
        });
    }
}
