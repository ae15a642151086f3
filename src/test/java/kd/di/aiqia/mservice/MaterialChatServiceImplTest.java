/*
 * Runs MaterialChatServiceImpl.chatCallback and checks what reaches MessageManager. The static
 * block saves a pre-quote and two conversations: 2001 with session t-1, name Bearings and a
 * reference to that pre-quote, and 2002 with session t-2 and none. The tests expect a
 * clarification array to become a radio list and a single candidate a text message. waitingDone
 * should give the pre-quote or an apology, and everything else nothing.
 */
package kd.di.aiqia.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.di.aiqia.business.message.MessageManager;
import kd.di.aiqia.common.utils.JsonUtils;

import org.junit.jupiter.api.Test;

class MaterialChatServiceImplTest {

    /**
     * The receiver appends to this on every publish in the process.
     */
    private static final List<String> published = new ArrayList<>();

    static {
        // Subscribed once per class load, because a receiver added per test would stay registered
        // and repeat each line.
        MessageManager.subscribe((conversationId, messages) ->
                published.add(conversationId + " " + JsonUtils.serializeObject(messages)));
        // The Long id reads back as 6001 through getLong and as "6001" through getString, so the
        // text comparison on load matches the filter.
        DynamicObject preQuote = row("aiqa_prequote", "id", 6001L, "billno", "PQ-6001");
        // prequoteid holds the pre-quote row itself as a reference, and 2002 has none, which the
        // waitingDone test relies on.
        SaveServiceHelper.save(new DynamicObject[] {preQuote,
                row("aiqa_conversation", "id", 2001L, "cursessionid", "t-1", "name", "Bearings", "prequoteid", preQuote),
                row("aiqa_conversation", "id", 2002L, "cursessionid", "t-2")});
    }

    private static DynamicObject row(String entityName, Object... fields) {
        DynamicObject row = new DynamicObject(entityName);
        // Fields come as name, value pairs, so row("x", "id", 1L) sets id to 1L, and an odd count
        // throws on the unpaired name.
        for (int i = 0; i < fields.length; i += 2) {
            row.set((String) fields[i], fields[i + 1]);
        }
        return row;
    }

    /** What one callback publishes, a line each: conversation id, then the messages as JSON. */
    private static List<String> publishedBy(Object param) {
        // Cleared first, since the list keeps every earlier publish.
        published.clear();
        // Strings go in as written, so malformed text like not json reaches the service unchanged,
        // and anything else is serialized first.
        new MaterialChatServiceImpl().chatCallback(param instanceof String ? (String) param : JsonUtils.serializeObject(param));
        // A copy, so the next clear cannot empty what a test still checks.
        return new ArrayList<>(published);
    }

    private static Object multiMsg(boolean askUser, String... values) {
        // Builds a multiMsg action under session t-1 whose msgList holds one value entry per
        // argument, with the tests passing the candidate JSON first and the conversation id
        // second.
        return Map.of("chatSessionId", "t-1", "actionList", List.of(Map.of("type", "multiMsg", "data", Map.of(
                "allowUserInput", true, "config", Map.of("askUser", askUser),
                "msgList", Arrays.stream(values).map(value -> Map.of("value", value)).toList()))));
    }

    private static String candidate(String clarifyType, String id) {
        // candidate("3", "21") gives id 21, number N-21 and name Name 21, all under pre-quote
        // 6001.
        return "{\"clarifyType\":\"" + clarifyType + "\",\"clarifyContentType\":\"1\",\"prequoteId\":\"6001\","
                + "\"id\":\"" + id + "\",\"number\":\"N-" + id + "\",\"name\":\"Name " + id + "\"}";
    }

    @Test
    void clarificationArrayOfBrandsIsABrandRadioListWithNoValue() {
        List<String> lines = publishedBy(multiMsg(true, "[" + candidate("2", "11") + "," + candidate("2", "12") + "]", "2001"));
        assertEquals(1, lines.size());
        String line = lines.get(0);
        assertTrue(line.startsWith("2001 [{"));
        for (String part : List.of("\"content\":\"请选择品牌\"", "\"type\":\"brand-radio\"",
                "\"list\":[{\"id\":\"11\",\"name\":\"Name 11\"},{\"id\":\"12\",\"name\":\"Name 12\"}]",
                "\"clarify\":true", "\"sessionId\":\"t-1\"", "\"clarifyType\":\"2\"", "\"clarifyContentType\":\"1\"",
                "\"processId\":\"0\"", "\"preQuoteId\":\"6001\"")) {
            assertTrue(line.contains(part), part);
        }
        // Brand lists carry no preselected value, unlike the model list below.
        assertFalse(line.contains("\"value\""));
    }

    @Test
    void clarificationArrayOfModelsPreselectsTheFirstOption() {
        String line = publishedBy(multiMsg(true, "[" + candidate("3", "21") + "," + candidate("3", "22") + "]", "2001")).get(0);
        assertTrue(line.contains("\"content\":\"请选择型号\""));
        assertTrue(line.contains("\"type\":\"product-radio\""));
        // Model candidates keep number, so the preselected value includes N-21.
        assertTrue(line.contains("\"value\":{\"id\":\"21\",\"number\":\"N-21\",\"name\":\"Name 21\"}"));
    }

    @Test
    void clarificationObjectIsOneTextMessage() {
        List<String> lines = publishedBy(multiMsg(true, candidate("4", "31"), "2001"));
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).startsWith(
                "2001 [{\"msg\":[{\"type\":\"text\",\"content\":{\"id\":\"31\",\"number\":\"N-31\",\"name\":\"Name 31\"}}]"));
    }

    @Test
    void noClarificationOrMissingConversationPublishesNothing() {
        assertEquals(List.of(), publishedBy(multiMsg(false, candidate("4", "31"), "2001")));
        // Here msgList holds only the candidate, so no conversation id is given.
        assertEquals(List.of(), publishedBy(multiMsg(true, candidate("4", "31"))));
    }

    @Test
    void waitingDonePushesThePreQuoteOrSaysItIsMissing() {
        String waitingDone = "{\"chatSessionId\":\"%s\",\"actionList\":[{\"type\":\"waitingDone\"}]}";
        String line = publishedBy(waitingDone.formatted("t-1")).get(0);
        // The id is a number, and the name is the conversation's, Bearings, not a field of the
        // pre-quote row.
        assertTrue(line.startsWith("2001 [{\"msg\":[{\"type\":\"prequote\",\"content\":{\"id\":6001,\"billno\":\"PQ-6001\",\"name\":\"Bearings\"}}]"));
        assertTrue(line.contains("\"messageType\":\"PREQUOTE\""));
        assertTrue(publishedBy(waitingDone.formatted("t-2")).get(0).startsWith("2002 [{\"msg\":[{\"type\":\"text\",\"content\":\"Sorry, preQuoteId is not exist.\"}]"));
        assertEquals(List.of(), publishedBy("{\"actionList\":[{\"type\":\"waitingDone\"}]}"));
        assertEquals(List.of(), publishedBy(waitingDone.formatted("unknown")));
    }

    @Test
    void otherCallbacksPublishNothing() {
        for (String param : List.of("{\"chatSessionId\":\"t-1\"}", "not json",
                "{\"actionList\":[{\"type\":\"error\"}]}", "{\"actionList\":[{\"type\":\"chat\"}]}")) {
            assertEquals(List.of(), publishedBy(param), param);
        }
    }
}
