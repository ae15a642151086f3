/*
 * Loads one pre-quote row by id and publishes it to a conversation as a single message of type
 * prequote. The message carries the row's id and billno and the name the caller passes. When no
 * row matches, it only logs and publishes nothing.
 */
package kd.di.aiqia.business.prequote;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.di.aiqia.business.message.MessageManager;
import kd.di.aiqia.common.entity.chat.MessageData;
import kd.di.aiqia.common.entity.chat.Msg;

public class PreQuoteService {

    private static final Log logger = LogFactory.getLog(PreQuoteService.class);

    /**
     * 查询预报价单并推送到会话
     */
    public void queryPreQuote(long conversationId, Long preQuoteId, String name) {
        QFilter qFilter = new QFilter("id", "=", preQuoteId);
        DynamicObject preQuote = BusinessDataServiceHelper.loadSingleFromCache("aiqa_prequote", qFilter.toArray());
        if (preQuote == null) {
            logger.info("预报价单不存在，preQuoteId：{}", preQuoteId);
            return;
        }
        // Insertion order fixes the JSON order id, billno, name, and the id is a long. So
        // preQuoteId 6001 with name Bearings gives
        // {"id":6001,"billno":"PQ-6001","name":"Bearings"}.
        Map<String, Object> content = new LinkedHashMap<>(4);
        content.put("id", preQuote.getLong("id"));
        content.put("billno", preQuote.getString("billno"));
        content.put("name", name);

        Msg msg = new Msg();
        msg.setType("prequote");
        msg.setContent(content);
        MessageData messageData = new MessageData();
        messageData.setMsg(List.of(msg));
        messageData.setMessageType("PREQUOTE");
        // Both ids go out as text here, while the content id above stays a number.
        messageData.setConversationId(String.valueOf(conversationId));
        messageData.setPreQuoteId(String.valueOf(preQuoteId));
        MessageManager.publish(conversationId, List.of(messageData));
    }
}
