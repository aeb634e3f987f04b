/*
 * Extends the shared serde configuration with three string settings, each holding the fully
 * qualified class name of the implementation a Kafka wrapper should load: one for the serializer,
 * one for the generic-record deserializer and one for the specific-record deserializer. The
 * constructor adds these keys to the inherited definition and hands it, with the raw properties,
 * to the parent, which parses them. The getters then read the parsed values, which fall back to
 * the defaults when a key is absent.
 */
package com.syratec.dataservices.schema.registry.serdes.avro;

import com.syratec.dataservices.schema.registry.serdes.SerDeConfig;

import java.util.Map;

import org.apache.kafka.common.config.ConfigDef;

public class AvroSerDeConfig extends SerDeConfig {

    // Serializer //
    public static final String FIVE9_AVRO_SERIALIZER_IMPL_CONFIG = "five9.avro.serializer";
    public static final String FIVE9_AVRO_SERIALIZER_IMPL_DEFAULT = "com.syratec.dataservices.schema.registry.serdes.avro.v1.Five9AvroV1NonRegisteringSerializer";
    public static final String FIVE9_AVRO_SERIALIZER_IMPL_DOC = "The implementation of the Five9AvroSerializer ";

    // GenericDeserializer //
    public static final String FIVE9_AVRO_GENERIC_DESERIALIZER_IMPL_CONFIG = "five9.avro.generic.deserializer";
    public static final String FIVE9_AVRO_GENERIC_DESERIALIZER_IMPL_DEFAULT = "com.syratec.dataservices.schema.registry.serdes.avro.v1.Five9AvroV1GenericDeserializer";
    public static final String FIVE9_AVRO_GENERIC_DESERIALIZER_IMPL_DOC = "The implementation of the Five9AvroDeSerializer " +
            "for GenericRecord ";

    // Specific Deserializer //
    public static final String FIVE9_AVRO_SPECIFIC_DESERIALIZER_IMPL_CONFIG = "five9.avro.specific.deserializer";
    public static final String FIVE9_AVRO_SPECIFIC_DESERIALIZER_IMPL_DEFAULT = "com.syratec.dataservices.schema.registry.serdes.avro.v1.Five9AvroV1SpecificDeserializer";
    public static final String FIVE9_AVRO_SPECIFIC_DESERIALIZER_IMPL_DOC = "The implementation of the Five9AvroDeSerializer " +
            "for SpecificRecord.";


    public AvroSerDeConfig(Map<?, ?> props) {
        super(config(), props);
    }


    /**
     * Runs as an argument to the super call, before the instance exists, so it must stay static
     * and cannot touch instance state. Each key is declared as a STRING with HIGH importance and a
     * non-null default, so callers may leave any of them out.
     */
    private static ConfigDef config() {

        ConfigDef configDef = defaultConfigDef();

        configDef.define(FIVE9_AVRO_SERIALIZER_IMPL_CONFIG, ConfigDef.Type.STRING, FIVE9_AVRO_SERIALIZER_IMPL_DEFAULT
                , ConfigDef.Importance.HIGH, FIVE9_AVRO_SERIALIZER_IMPL_DOC);

        configDef.define(FIVE9_AVRO_GENERIC_DESERIALIZER_IMPL_CONFIG, ConfigDef.Type.STRING
                , FIVE9_AVRO_GENERIC_DESERIALIZER_IMPL_DEFAULT, ConfigDef.Importance.HIGH
                , FIVE9_AVRO_GENERIC_DESERIALIZER_IMPL_DOC);

        configDef.define(FIVE9_AVRO_SPECIFIC_DESERIALIZER_IMPL_CONFIG, ConfigDef.Type.STRING
                , FIVE9_AVRO_SPECIFIC_DESERIALIZER_IMPL_DEFAULT, ConfigDef.Importance.HIGH
                , FIVE9_AVRO_SPECIFIC_DESERIALIZER_IMPL_DOC);

        return configDef;
    }

    /**
     * Returns the configured serializer class name, or the default name when the property was not
     * supplied; the two deserializer getters below behave the same way for their own keys.
     */
    public String getFive9AvroSerializerImplConfig() {
        return this.getString(FIVE9_AVRO_SERIALIZER_IMPL_CONFIG);
    }

    public String getFive9AvroGenericDeserializerImplConfig() {
        return this.getString(FIVE9_AVRO_GENERIC_DESERIALIZER_IMPL_CONFIG);
    }

    public String getFive9AvroSpecificDeserializerImplConfig() {
        return this.getString(FIVE9_AVRO_SPECIFIC_DESERIALIZER_IMPL_CONFIG);
    }
}
