/*
 * Runs a chat service on local data. Every row in the data file is saved one at a time, and a
 * receiver that prints each publish is registered. Then the service named by the first argument
 * gets the text of each later file as one callback, in argument order. Saving and subscribing come
 * first, because a callback can only read rows already saved and reach receivers already
 * registered.
 */
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.di.aiqia.business.message.MessageManager;
import kd.di.aiqia.common.utils.JsonUtils;
import kd.di.aiqia.mservice.api.AIChatService;

/**
 * Does the host platform's part: saves the data file's rows, prints what is published, and calls
 * the named service with each callback file.
 * Arguments: service name, data file, callback files.
 */
public class HostExample {

    public static void main(String[] args) throws Exception {
        // The data file maps each entity name to an array of rows, such as
        // {"aiqa_prequote":[{"id":"6001","billno":"PQ-6001"}]}.
        JsonNode data = JsonUtils.deserialize(Files.readString(Path.of(args[1])));
        for (Map.Entry<String, JsonNode> entity : data.properties()) {
            for (JsonNode row : entity.getValue()) {
                SaveServiceHelper.save(new DynamicObject[] {toRow(entity.getKey(), row)});
            }
        }
        MessageManager.subscribe((conversationId, messages) ->
                System.out.println("conversation " + conversationId + ": " + JsonUtils.serializeObject(messages)));
        // The class must sit in package kd.di.aiqia.mservice, have a no-argument constructor and
        // implement AIChatService, or this statement throws.
        AIChatService service = (AIChatService) Class.forName("kd.di.aiqia.mservice." + args[0])
                .getDeclaredConstructor().newInstance();
        for (int i = 2; i < args.length; i++) {
            service.chatCallback(Files.readString(Path.of(args[i])));
        }
    }

    /**
     * Each field set on the row; a nested object is a reference row.
     */
    private static DynamicObject toRow(String entityName, JsonNode fields) {
        DynamicObject row = new DynamicObject(entityName);
        for (Map.Entry<String, JsonNode> field : fields.properties()) {
            JsonNode value = field.getValue();
            // A nested row's entity name is its field name, and every other value is stored as
            // text, so 6001 is saved as "6001".
            row.set(field.getKey(), value.isObject() ? toRow(field.getKey(), value) : value.asText());
        }
        return row;
    }
}
