package com.syratec.dataservices.schema.registry.client.avro;

import lombok.Data;

/**
 * One version of a subject, as the registry answers it.
 */
@Data
public class SchemaInfo {

    private String subject;
    private int version;
    private String id;
    private String schema;
}
