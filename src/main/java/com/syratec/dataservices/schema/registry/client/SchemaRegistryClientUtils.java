package com.syratec.dataservices.schema.registry.client;

import com.syratec.dataservices.schema.registry.client.avro.Five9SchemaRegistryAvroClient;
import com.syratec.dataservices.schema.registry.serdes.SerDeConfig;

import org.apache.kafka.common.config.ConfigException;

public final class SchemaRegistryClientUtils {

    private SchemaRegistryClientUtils() {
    }

    /**
     * Makes the registry client from {@code schema.registry.url}, which must be set.
     */
    public static Five9SchemaRegistryAvroClient getSchemaRegistryClient(final SerDeConfig config) {
        final String url = config.getString(SerDeConfig.SCHEMA_REGISTRY_URL_CONFIG);
        if (url == null) {
            throw new ConfigException(SerDeConfig.SCHEMA_REGISTRY_URL_CONFIG, null,
                    "is required by the serdes that use the schema registry");
        }
        return new Five9SchemaRegistryAvroClient(url);
    }
}
