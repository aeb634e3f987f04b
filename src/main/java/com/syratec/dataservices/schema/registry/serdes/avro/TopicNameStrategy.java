package com.syratec.dataservices.schema.registry.serdes.avro;

import com.syratec.dataservices.schema.registry.subject.strategy.SubjectNamingStrategy;

import java.util.Map;

import org.apache.avro.Schema;

/**
 * Uses the topic name with a "-key" or "-value" suffix as the subject.
 */
public class TopicNameStrategy implements SubjectNamingStrategy<Schema> {

    @Override
    public String subjectName(
            final String topic,
            final boolean isKey,
            final Schema value) {

        // Schema is ignored. Example: topic "orders" gives "orders-key" or "orders-value"; a null
        // topic gives "null-key".
        return isKey ? topic + "-key" : topic + "-value";
    }

    @Override
    public final void configure(final Map<String, ?> configs) {
    }
}
