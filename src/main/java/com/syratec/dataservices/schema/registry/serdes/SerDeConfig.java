package com.syratec.dataservices.schema.registry.serdes;

import com.syratec.dataservices.schema.registry.serdes.avro.RecordNameStrategy;

import java.util.Map;

import org.apache.kafka.common.config.AbstractConfig;
import org.apache.kafka.common.config.ConfigDef;
import org.apache.kafka.common.config.ConfigException;

/**
 * Base settings of every SerDe: where the schema registry is, and how subjects are named.
 */
public class SerDeConfig extends AbstractConfig {

    public static final String SCHEMA_REGISTRY_URL_CONFIG = "schema.registry.url";
    public static final String SCHEMA_REGISTRY_URL_DOC = "The base address of the schema registry. "
            + "Only the serdes that talk to the registry need it.";

    public static final String KEY_SUBJECT_NAME_STRATEGY_CONFIG = "key.subject.name.strategy";
    public static final String KEY_SUBJECT_NAME_STRATEGY_DEFAULT = RecordNameStrategy.class.getName();
    public static final String KEY_SUBJECT_NAME_STRATEGY_DOC = "The SubjectNamingStrategy class that names "
            + "the subject of a key schema.";

    public static final String VALUE_SUBJECT_NAME_STRATEGY_CONFIG = "value.subject.name.strategy";
    public static final String VALUE_SUBJECT_NAME_STRATEGY_DEFAULT = RecordNameStrategy.class.getName();
    public static final String VALUE_SUBJECT_NAME_STRATEGY_DOC = "The SubjectNamingStrategy class that names "
            + "the subject of a value schema.";

    public SerDeConfig(final ConfigDef configDef, final Map<?, ?> props) {
        super(configDef, props);
    }

    public static ConfigDef defaultConfigDef() {
        return new ConfigDef()
                .define(SCHEMA_REGISTRY_URL_CONFIG, ConfigDef.Type.STRING, null,
                        ConfigDef.Importance.HIGH, SCHEMA_REGISTRY_URL_DOC)
                .define(KEY_SUBJECT_NAME_STRATEGY_CONFIG, ConfigDef.Type.STRING, KEY_SUBJECT_NAME_STRATEGY_DEFAULT,
                        ConfigDef.Importance.MEDIUM, KEY_SUBJECT_NAME_STRATEGY_DOC)
                .define(VALUE_SUBJECT_NAME_STRATEGY_CONFIG, ConfigDef.Type.STRING, VALUE_SUBJECT_NAME_STRATEGY_DEFAULT,
                        ConfigDef.Importance.MEDIUM, VALUE_SUBJECT_NAME_STRATEGY_DOC);
    }

    public String getKeySubjectNameStrategy() {
        return this.getString(KEY_SUBJECT_NAME_STRATEGY_CONFIG);
    }

    public String getValueSubjectNameStrategy() {
        return this.getString(VALUE_SUBJECT_NAME_STRATEGY_CONFIG);
    }

    /**
     * Loads the class that the setting names, checks that it is a {@code type} and makes it with its
     * no-arg constructor.
     */
    public <T> T getImplClass(final String name, final Class<T> type) {
        final String className = this.getString(name);
        try {
            final Class<?> clazz = Class.forName(className);
            if (!type.isAssignableFrom(clazz)) {
                throw new ConfigException(name, className, "Is not of type " + type.getName());
            }
            return type.cast(clazz.getDeclaredConstructor().newInstance());
        } catch (final ReflectiveOperationException e) {
            throw new ConfigException(name, className, "Cannot create an instance: " + e);
        }
    }
}
