/*
 * Logs each chat callback it receives without acting on it. chatCallback parses the JSON text and
 * takes the first "type" field found anywhere in the tree. It logs one line for each known type
 * and a fallback line for any other type. Any failure, such as unparsable text or a missing "type"
 * field, is caught and logged as an error, so the method never throws.
 */
package kd.di.aiqia.mservice;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.di.aiqia.mservice.api.AIChatService;

public class AIChatTestServiceImpl implements AIChatService {

    private static final Log logger = LogFactory.getLog(AIChatTestServiceImpl.class);

    @Override
    public void chatCallback(String param) {
        logger.info("chatCallback-大模型回调结果类型-param全内容:{}",param);
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode rootNode = objectMapper.readTree(param);
            // findValue searches the whole tree depth-first, so a nested "type" can be picked up.
            // When no field matches it returns null, and asText then throws a NullPointerException
            // that the catch below logs.
            String type = rootNode.findValue("type").asText();
            logger.info("chatCallback-大模型回调结果类型-type类型:{}",type);
            // Every branch, including default, only writes to the log. Adding behaviour here means
            // adding it per case.
            switch (type) {
                case "error":
                    logger.info("chatCallback-大模型回调结果类型-error:{}",param);
                    break;
                case "streamStart":
                    logger.info("chatCallback-大模型回调结果类型-streamStart:流式返回开始:{}",param);
                    break;
                case "chat":
                    logger.info("chatCallback-大模型回调结果类型-chat:聊天返回信息:{}",param);
                    break;
                case "streamDone":
                    logger.info("chatCallback-大模型回调结果类型-streamDone:流式返回结束:{}",param);
                    break;
                case "waitingDone":
                    logger.info("chatCallback-大模型回调结果类型-waitingDone:等待结束:{}",param);
                    break;
                case "chatBottom":
                    logger.info("chatCallback-大模型回调结果类型-chatBottom:聊天后缀信息:{}",param);
                    break;
                case "identifySkill":
                    logger.info("chatCallback-大模型回调结果类型-identifySkill:中控命中技能:{}",param);
                    break;
                case "confirmCard":
                    logger.info("chatCallback-大模型回调结果类型-confirmCard:确认卡片:{}",param);
                    break;
                default:
                    logger.info("chatCallback-大模型回调结果类型-没有命中type:{}",param);
                    break;
            }
        } catch (Exception e) {
            logger.error("大模型回调消息读取异常:{}",e.getMessage(),e);
        }
    }
}
