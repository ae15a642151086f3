/*
 * Captures what one chatCallback writes to standard error and checks which line it chose. A type
 * found inside actionList gets its own line, and other types get a no-match line. Text that is not
 * JSON or holds no type gets the read-error line.
 */
package kd.di.aiqia.mservice;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class AIChatTestServiceImplTest {

    /** The log that one callback writes to standard error. */
    private static String logOf(String param) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush and UTF-8 keep the Chinese log text complete and decoded the same way at the
        // end.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            new AIChatTestServiceImpl().chatCallback(param);
        } finally {
            // Restored in finally, so a throwing callback cannot leave standard error redirected
            // for later tests.
            System.setErr(err);
        }
        return log.toString(StandardCharsets.UTF_8);
    }

    @Test
    void logsTheLineOfTheFirstTypeFoundAnywhere() {
        assertTrue(logOf("{\"actionList\":[{\"type\":\"confirmCard\"}]}").contains("confirmCard:确认卡片"));
        assertTrue(logOf("{\"type\":\"other\"}").contains("没有命中type"));
    }

    @Test
    void unreadableJsonOrNoTypeEndsInTheErrorLine() {
        assertTrue(logOf("not json").contains("大模型回调消息读取异常"));
        assertTrue(logOf("{\"actionList\":[]}").contains("大模型回调消息读取异常"));
    }
}
