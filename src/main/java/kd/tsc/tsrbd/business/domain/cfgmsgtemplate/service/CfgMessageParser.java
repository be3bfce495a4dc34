/*
 * Declares the parser that turns a message template into text. fillVariables, shared by the SMS
 * and email parsers, swaps each {label} for its field's value.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 消息模板解析器：把模板中的{标签}替换为对应字段的值
 */
public interface CfgMessageParser {

    /**
     * @param template 消息模板
     * @param params   字段名 -> 值
     * @param labelMap 字段名 -> 标签
     */
    String parseMessage(String template, Map<String, Object> params, Map<String, String> labelMap);

    /**
     * 替换模板中有值的标签，无值的标签保持原样
     */
    static String fillVariables(String template, Map<String, Object> params, Map<String, String> labelMap) {
        // Example: labelMap candidate→NAME and params candidate→"Li Lei" turn "Hi {NAME}" into "Hi
        // Li Lei". String.replace swaps every occurrence of the tag.
        String text = template;
        for (Map.Entry<String, String> entry : labelMap.entrySet()) {
            Object value = params.get(entry.getKey());
            // A field missing from params, or with a null or empty value, leaves its {label} in
            // the text unchanged.
            if (ObjectUtils.isNotEmpty(value)) {
                text = text.replace("{" + entry.getValue() + "}", value.toString());
            }
        }
        return text;
    }
}
