package com.syratec.dataservices.schema.registry.client.avro;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.syratec.dataservices.tools.http.exceptions.HttpException;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.apache.avro.Schema;

/**
 * Schema registry client over HTTP. Schemas travel as their JSON text, and IDs as plain text.
 */
public class Five9SchemaRegistryAvroClient {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final String baseUrl;
    private final HttpClient httpClient = HttpClient.newHttpClient();

    public Five9SchemaRegistryAvroClient(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Registers the schema under the subject and returns the ID that the registry gives it.
     */
    public String registerNewSchemaForSubject(final String subject, final Schema schema) throws HttpException {
        return send(HttpRequest.newBuilder(uri("/subjects/" + subject + "/versions"))
                .POST(HttpRequest.BodyPublishers.ofString(schema.toString())));
    }

    public String getSchemaById(final String id) throws HttpException {
        return send(HttpRequest.newBuilder(uri("/schemas/ids/" + id)).GET());
    }

    /**
     * The version is a number or "latest".
     */
    public SchemaInfo getSchemaInfoBySubjectAndVersion(final String subject, final String version)
            throws HttpException {
        final String body = send(HttpRequest.newBuilder(uri("/subjects/" + subject + "/versions/" + version)).GET());
        try {
            return MAPPER.readValue(body, SchemaInfo.class);
        } catch (final IOException e) {
            throw new HttpException("Unreadable answer for subject " + subject + " version " + version, e);
        }
    }

    private URI uri(final String path) {
        return URI.create(baseUrl + path);
    }

    private String send(final HttpRequest.Builder request) throws HttpException {
        final HttpRequest httpRequest = request.build();
        final HttpResponse<String> response;
        try {
            response = httpClient.send(httpRequest, HttpResponse.BodyHandlers.ofString());
        } catch (final IOException e) {
            throw new HttpException("No answer from " + httpRequest.uri(), e);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new HttpException("Interrupted calling " + httpRequest.uri(), e);
        }
        if (response.statusCode() / 100 != 2) {
            throw new HttpException("HTTP status " + response.statusCode() + " from " + httpRequest.uri());
        }
        return response.body();
    }
}
