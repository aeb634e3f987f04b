/*
 * Classifies an Avro schema as primitive when its type is one of eight scalar types, NULL
 * included; records, enums, arrays, maps, unions and fixed all return false.
 */
package com.syratec.dataservices.schema.registry.serdes.avro;

import org.apache.avro.Schema;

public class AvroUtils {

    private AvroUtils() {
    }

    public static boolean isPrimitiveSchema(Schema schema) {
        switch (schema.getType()) {
            case NULL:
            case BOOLEAN:
            case INT:
            case LONG:
            case BYTES:
            case STRING:
            case FLOAT:
            case DOUBLE:
                return true;
            default:
                return false;
        }
    }
}
