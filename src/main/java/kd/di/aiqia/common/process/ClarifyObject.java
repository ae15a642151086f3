/*
 * Jackson binds and writes the private fields directly because field visibility is ANY, so no
 * setters are needed. The chat flow's JSON names match the field names, and toString writes them
 * back under the same names. dealClarifyObjectByType is not named as a getter, so it is never
 * serialized.
 */
package kd.di.aiqia.common.process;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.di.aiqia.common.utils.JsonUtils;

/**
 * One clarification candidate as the chat flow sends it. clarifyType: 品牌2、型号3、物料4、系列6、品类7.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ClarifyObject {

    private String clarifyType;

    private String clarifyContentType;

    private String prequoteId;

    private String id;

    private String number;

    private String name;

    public String getClarifyType() {
        return clarifyType;
    }

    public String getClarifyContentType() {
        return clarifyContentType;
    }

    public String getPrequoteId() {
        return prequoteId;
    }

    /**
     * What the front end shows for this candidate: the brand-radio types 2, 6 and 7 give id and
     * name, every other type gives id, number and name.
     */
    public Object dealClarifyObjectByType() {
        Map<String, Object> content = new LinkedHashMap<>(4);
        content.put("id", id);
        // A null clarifyType keeps number. Type 3 with id 21 gives id 21, number N-21, name Name
        // 21, in that order, while type 2 drops number.
        if (!"2".equals(clarifyType) && !"6".equals(clarifyType) && !"7".equals(clarifyType)) {
            content.put("number", number);
        }
        content.put("name", name);
        return content;
    }

    @Override
    public String toString() {
        return JsonUtils.serializeObject(this);
    }
}
