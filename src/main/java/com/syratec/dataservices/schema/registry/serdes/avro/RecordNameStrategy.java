/*
 * Derives a registry subject from a schema's full name and ignores the topic. A RECORD schema
 * yields its namespace-qualified name, and a null or NULL-typed schema yields null. Any other type
 * fails with a SerializationException that says whether the key or the value was involved.
 */
package com.syratec.dataservices.schema.registry.serdes.avro;

import com.syratec.dataservices.schema.registry.subject.strategy.SubjectNamingStrategy;

import java.util.Map;

import org.apache.avro.Schema;
import org.apache.kafka.common.errors.SerializationException;

/**
 * Uses the {@code Schema.Type.RECORD} full name as the subject.  Retains
 * version consistency per fully qualified message name.
 */
public class RecordNameStrategy implements SubjectNamingStrategy<Schema> {

    @Override
    public String subjectName(
            final String topic,
            final boolean isKey,
            final Schema value) {
        return getRecordName(topic, isKey, value);
    }

    protected String getRecordName(final String topic,
                                   final boolean isKey,
                                   final Schema schema) {
        final String subject;

        // Example: a record named Order in namespace shop gives subject shop.Order, while an INT
        // schema throws.
        if (schema != null && schema.getType() != Schema.Type.NULL) {
            if (Schema.Type.RECORD != schema.getType()) {
                throw new SerializationException(
                        "Incompatible strategy [RecordNameStrategy] "
                                + " and schema type ["
                                + schema.getType().name()
                                + "] for "
                                + (isKey ? "key" : "value")
                );
            }

            subject = schema.getFullName();
        } else {
            subject = null;
        }
        return subject;
    }

    /**
     * Final and empty because the strategy has no settings, so the properties passed in from the
     * serde base are ignored.
     */
    @Override
    public final void configure(final Map<String, ?> configs) {
    }
}
