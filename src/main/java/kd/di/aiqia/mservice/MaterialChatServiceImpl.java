/*
 * Turns callbacks from a material-completion task flow into messages pushed to a conversation.
 * chatCallback reads only the first entry of actionList. A "multiMsg" entry is routed to
 * dealClarifyMsg, which checks isClarify, decodes the clarification payload and builds Msg lists
 * through the getMsgListBy* helpers, then publishes them through MessageManager. A "waitingDone"
 * entry calls pushPreQuoteMaterial, which finds the conversation by session id and hands it to
 * PreQuoteService. If that conversation has no pre-quote it sends a plain-text notice instead. The
 * "error" and "waitingDone" cases also release the instance's one-shot latch.
 */
package kd.di.aiqia.mservice;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.di.aiqia.business.message.MessageManager;
import kd.di.aiqia.business.prequote.PreQuoteService;
import kd.di.aiqia.common.entity.chat.MessageData;
import kd.di.aiqia.common.entity.chat.Msg;
import kd.di.aiqia.common.entity.json.JsonArray;
import kd.di.aiqia.common.entity.json.JsonObject;
import kd.di.aiqia.common.process.ClarifyObject;
import kd.di.aiqia.common.utils.JsonUtils;
import kd.di.aiqia.mservice.api.AIChatService;

import org.apache.commons.lang3.StringUtils;

public class MaterialChatServiceImpl implements AIChatService {

    private static final Log logger = LogFactory.getLog(MaterialChatServiceImpl.class);

    /**
     * Static, so every instance shares this one PreQuoteService.
     */
    private static final PreQuoteService preQuoteService = new PreQuoteService();

    /**
     * Key read from msgList entries and also written as the preselected entry of a radio message.
     */
    private static final String MSG_VALUE = "value";

    /**
     * Count of 1, so the first countDown releases any waiters and later calls have no effect. Each
     * instance gets its own latch.
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    @Override
    public void chatCallback(String param) {
        logger.info("MaterialChat-大模型回调结果类型-param全内容:{}",param);
        try {
            JsonObject paramObj = JsonObject.parse(param);
            JsonArray actionList = paramObj.getJsonArray("actionList");

            if (actionList == null) {
                logger.info("MaterialChat-返回数据中无actionList");
                return;
            }
            String chatSessionId = paramObj.getString("chatSessionId");
            // Only index 0 is examined; any further actions in the list are ignored.
            JsonObject data = actionList.getJsonObject(0);
            String type = data.getString("type");
            switch (type) {
                case "error":
                    logger.info("MaterialChat-error:{}",param);
                    latch.countDown();
                    break;
                // 澄清节点
                case "multiMsg":
                    logger.info("MaterialChat-multiMsg:{}",param);
                    dealClarifyMsg(chatSessionId,data.getJsonObject("data"));
                    break;
                case "waitingDone":
                    logger.info("MaterialChat-streamDone:{}",param);
                    pushPreQuoteMaterial(chatSessionId);
                    latch.countDown();
                    break;
                default:
                    logger.info("MaterialChat-没有命中type，type:{}，param:{}", type, param);
                    break;
            }
        } catch (Exception e) {
            logger.error("大模型回调消息读取异常:{}",e.getMessage(),e);
        }
    }

    /**
     * 推送报价单
     */
    public void pushPreQuoteMaterial(String chatSessionId) {
        logger.info("物料完善任务流结束，开始推送报价单数据，chatSessionId：{}", chatSessionId);
        // An empty session id yields null too, so the check below stops that case.
        DynamicObject conversation = queryConversationBySessionId(chatSessionId);
       if (conversation == null) {
           logger.info("物料完善任务流-当前chatSessionId下无对应会话，chatSessionId：{}", chatSessionId);
           return;
       }
       // Looks up the pre-quote linked to the conversation; without one, the user gets a text
       // notice instead of a quote.
       long conversationId = conversation.getLong("id");

       DynamicObject conPreQuoteObj = conversation.getDynamicObject("prequoteid");
       if (conPreQuoteObj == null) {
           logger.info("物料完善任务流-当前会话下预报价单Id不存在，conversationId：{}", conversationId);
           pushText(conversationId,chatSessionId,"Sorry, preQuoteId is not exist.");
           return;
       }
       Long preQuoteId = conPreQuoteObj.getLong("id");
       String name = conversation.getString("name");
       // Pre-quote data goes out through PreQuoteService rather than the MessageManager calls used
       // elsewhere in this class.
       preQuoteService.queryPreQuote(conversationId,preQuoteId,name);
        logger.info("物料完善任务流结束，推送预报价单结束。");

    }

    /**
     * Publishes one non-clarify TEXT message holding a single text Msg to the given conversation.
     */
    private void pushText(Long conversationId, String chatSessionId, String contentText) {
        ArrayList<MessageData> returnList = new ArrayList<>(1);
        MessageData messageData = new MessageData();

            List<Msg> msgList = new ArrayList<>(1);
            Msg msgText = new Msg();
            msgText.setContent(contentText);
            msgText.setType("text");
            msgList.add(msgText);
            messageData.setMsg(msgList);
            messageData.setClarify(false);
            messageData.setMessageType("TEXT");
            messageData.setConversationId(conversationId.toString());
            messageData.setSessionId(chatSessionId);
            returnList.add(messageData);
            logger.info("物料完善任务流-文本数据推送结果： {}", JsonUtils.serializeObject(returnList));
            MessageManager.publish(conversationId, returnList);
    }

    /**
     * 处理澄清节点数据
     */
    public void dealClarifyMsg(String chatSessionId,JsonObject jsonData) {
        logger.info("澄清节点开始解析，chatSessionId：{}, 对应jsonData: {}", chatSessionId,jsonData);
        // Returns unless both askUser in config and allowUserInput at top level are true.
        if (!isClarify(jsonData)) {
            logger.info("非澄清节点或没有待解析数据");
            return;
        }
        logger.info("确定为澄清节点，开始解析数据---");
        JsonArray msgList = jsonData.getJsonArray("msgList");
        if (msgList == null || msgList.isEmpty()) {
            return;
        }

        // Two entries are required: index 0 carries the clarification payload and index 1 carries
        // the conversation id as a string.
        if (msgList.size() < 2) {
            logger.info("msgList中缺少参数：{}", JsonUtils.serializeObject(msgList));
            return;
        }

        // conversationMsgObj中有conversationId
        JsonObject conversationMsgObj = msgList.getJsonObject(1);

        String conversationMsgVal = conversationMsgObj.getString(MSG_VALUE);
        logger.info("原始的中澄清内容conversationMsgVal:{}",conversationMsgVal);

        JsonObject msgObj = msgList.getJsonObject(0);

        // The value is re-serialized, so a string value becomes quoted JSON text. For example, the
        // value {"clarifyType":"2"} held as a string becomes "{\"clarifyType\":\"2\"}". The first
        // deserialize yields a text node, and textValue recovers the inner JSON for the second
        // parse.
        String value = JsonUtils.serializeObject(msgObj.get(MSG_VALUE));
        logger.info("原始的msg中澄清内容:{}",value);
        // value 本身是 JSON 字符串，需要二次解析
        JsonNode oriNode = JsonUtils.deserialize(value);
        JsonNode jsonNode = JsonUtils.deserialize(oriNode.textValue());

        List<Msg> pushMsgList;
        // A single object becomes one text message. An array becomes a prompt plus a radio list.
        if (jsonNode.isObject()) {
            logger.info("澄清内容是个JsonObject对象:{}",jsonNode);
            ClarifyObject clarify = JsonUtils.deserializeObject(jsonNode.toString(), new TypeReference<ClarifyObject>() {

            });
            logger.info("澄清内容转换为MaterialClarify:{}",clarify);
            pushMsgList = getMsgListByClarifyObj(clarify);

            pushClarifyMsg(conversationMsgVal,pushMsgList,clarify.getClarifyType(),clarify.getClarifyContentType(),chatSessionId,clarify.getPrequoteId());
        } else if (jsonNode.isArray()) {
            logger.info("澄清内容是个JsonArray对象:{}",jsonNode);
            List<ClarifyObject> clarifies = JsonUtils.deserializeObject(jsonNode.toString(), new TypeReference<List<ClarifyObject>>() {

            });
            logger.info("澄清内容转换为List<MaterialClarify>:{}", JsonUtils.serializeObject(clarifies));
            // The first element supplies the clarify type, content type and pre-quote id for the
            // whole push. An empty array throws here.
            ClarifyObject clarifyObj = clarifies.get(0);

            pushMsgList = getMsgListByClarifies(clarifies);
            pushClarifyMsg(conversationMsgVal,pushMsgList,clarifyObj.getClarifyType(),clarifyObj.getClarifyContentType(),chatSessionId,clarifyObj.getPrequoteId());
        } else {
            logger.info("澄清节点解析失败：{}",value);
        }
        logger.info("澄清节点解析完毕，推送完毕数据---");
    }

    /**
     * 将澄清对象转为前端需要结构
     */
    private List<Msg> getMsgListByClarifies(List<ClarifyObject> clarifies) {
        List<Msg> pushMsgList = new ArrayList<>(2);
        List<Object> contents = new ArrayList<>(clarifies.size());
        // Stays an empty JsonObject only when clarifies is empty.
        Object defaultContent = new JsonObject();

        String clarifyType="";
        for (int i=0; i<clarifies.size();i++) {
            ClarifyObject clarify = clarifies.get(i);
            Object contentObject = clarify.dealClarifyObjectByType();
            contents.add(contentObject);
            if (i == 0) {
                clarifyType = clarify.getClarifyType();
                defaultContent = contentObject;
            }
        }
        String propName = getProName(clarifyType);

        String msgType = "product-radio";
        // Types 2, 6 and 7 render as brand-radio, and the check below leaves them with no
        // preselected value. Every other type gets product-radio and a preset value.
        if (StringUtils.equals("2",clarifyType)
                || StringUtils.equals("6",clarifyType)
                || StringUtils.equals("7",clarifyType)) {
            msgType = "brand-radio";
        }

        HashMap<String, Object> msgMap = new HashMap<>(2);

        msgMap.put("disabled",false);
        msgMap.put("list",contents);
        if (!StringUtils.equals("2",clarifyType)
                && !StringUtils.equals("6",clarifyType)
                && !StringUtils.equals("7",clarifyType)) {
            msgMap.put(MSG_VALUE,defaultContent);
        }

        Msg msgText = new Msg();
        msgText.setType("text");
        msgText.setContent("请选择" + propName);

        Msg msgReObj = new Msg();
        msgReObj.setType(msgType);
        msgReObj.setContent(msgMap);

        pushMsgList.add(msgText);
        pushMsgList.add(msgReObj);

        return pushMsgList;
    }


    /**
     * Maps a clarify type to the label shown after "请选择". Type 7 and any unlisted value keep "品类".
     * A null type makes the switch throw NullPointerException.
     */
    private String getProName(String clarifyType) {
        String propName = "品类";
        // 品牌2、型号3、物料4、系列6
        switch (clarifyType) {
            case "2":
                propName = "品牌";
                break;
            case "3":
                propName = "型号";
                break;
            case "4":
                propName = "物料";
                break;
            case "6":
                propName = "系列";
                break;
            default:
                break;
        }
        return propName;
    }

    /**
     * 通过单澄清对象获取消息推送需要的结构
     * @return List<Msg>
     */
    private List<Msg> getMsgListByClarifyObj(ClarifyObject clarify) {
        List<Msg> pushMsgList = new ArrayList<>(1);

        Msg msgText = new Msg();
        msgText.setType("text");
        Object contentObject = clarify.dealClarifyObjectByType();
        msgText.setContent(contentObject);

        pushMsgList.add(msgText);
        return pushMsgList;
    }



    /**
     * 推送澄清节点数据
     * @param conversationMsgVal conversationId
     * @param pushMsgList 推送列表
     */
    private void pushClarifyMsg(String conversationMsgVal, List<Msg> pushMsgList, String clarifyType, String clarifyContentType, String chatSessionId, String preQuoteId) {
        // Long.parseLong throws NumberFormatException for a null or non-numeric value, so nothing
        // is published then.
        long conversationId = Long.parseLong(conversationMsgVal);
        logger.info("澄清节点解析完毕，开始推送数据---");
        ArrayList<MessageData> returnList = new ArrayList<>(1);
        MessageData messageData = new MessageData();
        messageData.setMsg(pushMsgList);
        // Marks the message as a clarification and tags it with the type, content type, session,
        // pre-quote id and processId "0".
        messageData.setClarify(true);
        messageData.setClarifyType(clarifyType);
        messageData.setClarifyContentType(clarifyContentType);
        messageData.setSessionId(chatSessionId);
        messageData.setProcessId("0");
        messageData.setPreQuoteId(preQuoteId);

        returnList.add(messageData);
        logger.info("澄清节点解析数据推送结果： {}", JsonUtils.serializeObject(returnList));
        MessageManager.publish(conversationId,returnList);
    }


    /**
     * 是否为澄清节点
     * @return true-是
     */
    public boolean isClarify(JsonObject jsonData) {
        // A null payload or one without a config object is treated as not a clarification.
        if (jsonData == null || jsonData.getJsonObject("config") == null) {
            logger.info("jsonData为空或没有config属性，jsonData:{}", jsonData);
            return false;
        }
        JsonObject configObj = jsonData.getJsonObject("config");

        logger.info("configObj:{}",configObj);

        boolean askUser = configObj.getBoolean("askUser");

        boolean allowUserInput = jsonData.getBoolean("allowUserInput");

        logger.info("askUser:{}, allowUserInput:{}",askUser,allowUserInput);
        // Both flags must be true; the input flag is read from jsonData itself, not from config.
        return  askUser && allowUserInput;
    }

    /**
     * 根据sessionId获取会话信息
     */
    public DynamicObject queryConversationBySessionId(String sessionId) {
        // Null and empty ids both return null without a query; callers treat null as no
        // conversation.
        if (StringUtils.isEmpty(sessionId)) {
            logger.info("sessionId为空:{}",sessionId);
            return null;
        }

        QFilter qFilter = new QFilter("cursessionid","=", sessionId);
        // Loads a single aiqa_conversation record whose cursessionid equals the given id, through
        // the cache.
        return BusinessDataServiceHelper.loadSingleFromCache("aiqa_conversation", qFilter.toArray());
    }
}
