/*
 * HostExample instantiates implementations reflectively and calls chatCallback once per callback
 * file.
 */
package kd.di.aiqia.mservice.api;

/**
 * A service that the host platform loads by name and calls with the JSON that the LLM's chat flow
 * sends back.
 */
public interface AIChatService {

    void chatCallback(String param);
}
