/*
 * Jackson writes it through its getters as type, then content. The content can be any object, text
 * or a map, and is written as its runtime type.
 */
package kd.di.aiqia.common.entity.chat;

/**
 * One message shown on the chat page: its type, such as text, and its content.
 */
public class Msg {

    private String type;

    private Object content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
