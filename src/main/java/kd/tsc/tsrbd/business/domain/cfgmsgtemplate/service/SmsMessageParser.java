/*
 * Renders an SMS template as plain text by filling its variables; a null template counts as empty.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import java.util.Map;

/**
 * 短信模板解析器：纯文本
 */
public class SmsMessageParser implements CfgMessageParser {

    @Override
    public String parseMessage(String template, Map<String, Object> params, Map<String, String> labelMap) {
        // No line or HTML handling, unlike EmailMessageParser.
        return CfgMessageParser.fillVariables(template == null ? "" : template, params, labelMap);
    }
}
