/*
 * Wraps one static ObjectMapper shared by all callers, which Jackson allows once configuration is
 * done. Every method turns Jackson's checked JsonProcessingException into UncheckedIOException, so
 * callers catch that to handle unreadable text such as not json.
 */
package kd.di.aiqia.common.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;

/**
 * JSON through one shared mapper that ignores unknown properties. Failures are thrown unchecked.
 */
public class JsonUtils {

    /**
     * Extra properties in callback JSON are skipped, so they do not stop binding into a type such
     * as ClarifyObject.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String serializeObject(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static JsonNode deserialize(String json) {
        try {
            return MAPPER.readTree(json);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static <T> T deserializeObject(String json, TypeReference<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
