package com.syratec.dataservices.schema.registry.subject.strategy;

import java.util.Map;

/**
 * Names the registry subject under which a schema is kept.
 */
public interface SubjectNamingStrategy<T> {

    String subjectName(final String topic, final boolean isKey, final T schema);

    void configure(final Map<String, ?> configs);
}
