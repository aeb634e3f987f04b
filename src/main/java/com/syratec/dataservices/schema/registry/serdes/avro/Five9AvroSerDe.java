/*
 * Base for Avro serializers and deserializers that holds a schema registry client and two subject
 * naming strategies, one for keys and one for values. Until configure runs, both strategies are
 * RecordNameStrategy and isKey is false. configure records the key flag, builds a registry client
 * from the config unless one was injected through the package-private constructor, and loads both
 * strategies from class names in the config. getSubjectName then picks the key or value strategy
 * by that flag.
 */
package com.syratec.dataservices.schema.registry.serdes.avro;

import com.syratec.dataservices.schema.registry.client.SchemaRegistryClientUtils;
import com.syratec.dataservices.schema.registry.client.avro.Five9SchemaRegistryAvroClient;
import com.syratec.dataservices.schema.registry.subject.strategy.SubjectNamingStrategy;

import lombok.extern.slf4j.Slf4j;

import org.apache.avro.Schema;
import org.apache.kafka.common.config.ConfigException;

@Slf4j
public abstract class Five9AvroSerDe {

    private Five9SchemaRegistryAvroClient schemaRegistryClient;
    private SubjectNamingStrategy<Schema> keySubjectNameStrategy = new RecordNameStrategy();
    private SubjectNamingStrategy<Schema> valueSubjectNameStrategy = new RecordNameStrategy();

    private boolean isKey;

    Five9AvroSerDe(final Five9SchemaRegistryAvroClient schemaRegistryClient) {
        this.schemaRegistryClient = schemaRegistryClient;
    }

    // Default constructor.
    public Five9AvroSerDe() {
    }

    public boolean isKey() {
        return this.isKey;
    }

    /**
     * A null argument leaves the flag at its previous value, which is false on a new instance.
     */
    private void setKey(final Boolean isKey) {
        if (isKey != null) {
            this.isKey = isKey;
        }
    }

    protected void configure(final AvroSerDeConfig config, final Boolean isKey) {
        setKey(isKey);

        /**
         *  If the schemaRegistryClient was set up in the constructor (via dependency injection),
         *  then we use that, otherwise lets initialize one from the configurations
         */
        if (schemaRegistryClient == null) {
            schemaRegistryClient = SchemaRegistryClientUtils.getSchemaRegistryClient(config);
        }

        this.keySubjectNameStrategy = getSubjectNameStrategy(config, true);
        this.valueSubjectNameStrategy = getSubjectNameStrategy(config, false);
    }

    private SubjectNamingStrategy<Schema> getSubjectNameStrategy(final AvroSerDeConfig config,
                                                                 final boolean isKey) {
        final String configValue = isKey ?
                config.getKeySubjectNameStrategy() : config.getValueSubjectNameStrategy();
        final String configName = isKey ? AvroSerDeConfig.KEY_SUBJECT_NAME_STRATEGY_CONFIG :
                AvroSerDeConfig.VALUE_SUBJECT_NAME_STRATEGY_CONFIG;
        try {
            // A class that does not implement the interface is rejected before it is instantiated.
            // Load and reflection failures are logged and rewrapped as a ConfigException naming
            // the key and value, so callers see one exception type.
            final Class<?> clazz = Class.forName(configValue);
            if (!SubjectNamingStrategy.class.isAssignableFrom(clazz)) {
                throw new ConfigException(
                        configName,
                        configValue,
                        "Is not of type " + SubjectNamingStrategy.class.getName()
                );
            }
            // Built through its no-argument constructor and configured with the original, unparsed
            // properties.
            final SubjectNamingStrategy subjectNameStrategy = (SubjectNamingStrategy) clazz.newInstance();
            subjectNameStrategy.configure(config.originals());
            return subjectNameStrategy;
        } catch (final ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            final String type = isKey ? "key" : "value";
            log.error("Error creating a SubjectNamingStrategy instance of " + type, e);
            throw new ConfigException(configName, configValue, e.getMessage());
        }
    }

    /**
     * Example: on a value serde using RecordNameStrategy, a record schema named a.b.C gives
     * subject a.b.C whatever the topic.
     */
    protected String getSubjectName(String topic, Schema schema) {
        return isKey ?
                this.keySubjectNameStrategy.subjectName(topic, isKey, schema)
                : this.valueSubjectNameStrategy.subjectName(topic, isKey, schema);
    }

    public Five9SchemaRegistryAvroClient getSchemaRegistryClient() {
        return this.schemaRegistryClient;
    }


}
