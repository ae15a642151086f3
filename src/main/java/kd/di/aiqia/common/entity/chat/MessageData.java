/*
 * A plain bean that Jackson writes through its getters, so each field appears under its getter's
 * name, with isClarify giving clarify. String fields left unset are written as null, and clarify
 * is written as false. Ids are held as text, so a caller with a long id converts it first, as
 * PreQuoteService does with String.valueOf.
 */
package kd.di.aiqia.common.entity.chat;

import java.util.List;

/**
 * What is pushed to a conversation: its messages and the clarification they belong to.
 */
public class MessageData {

    /**
     * The messages the page shows, in order; PreQuoteService sets a one-element list.
     */
    private List<Msg> msg;

    /**
     * Primitive, so it defaults to false and is never null.
     */
    private boolean clarify;

    private String messageType;

    private String conversationId;

    private String sessionId;

    private String clarifyType;

    private String clarifyContentType;

    private String processId;

    /**
     * Written as preQuoteId, while ClarifyObject names the same id prequoteId.
     */
    private String preQuoteId;

    public List<Msg> getMsg() {
        return msg;
    }

    public void setMsg(List<Msg> msg) {
        this.msg = msg;
    }

    public boolean isClarify() {
        return clarify;
    }

    public void setClarify(boolean clarify) {
        this.clarify = clarify;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getClarifyType() {
        return clarifyType;
    }

    public void setClarifyType(String clarifyType) {
        this.clarifyType = clarifyType;
    }

    public String getClarifyContentType() {
        return clarifyContentType;
    }

    public void setClarifyContentType(String clarifyContentType) {
        this.clarifyContentType = clarifyContentType;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getPreQuoteId() {
        return preQuoteId;
    }

    public void setPreQuoteId(String preQuoteId) {
        this.preQuoteId = preQuoteId;
    }
}
