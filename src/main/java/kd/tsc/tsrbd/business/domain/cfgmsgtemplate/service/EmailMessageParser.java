/*
 * Renders an email template to HTML line by line, joining lines with <br/>. A line holding a table
 * variable's tag becomes a table built by CfgMsgParserBizHelper; other lines only get their
 * variables filled.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * 邮件模板解析器：表格变量所在的行生成HTML表格，换行保留为HTML换行
 */
public class EmailMessageParser implements CfgMessageParser {

    /**
     * Field names whose tag turns a whole line into a table; they are checked in this order.
     */
    private static final List<String> TABLE_VARIABLES = Arrays.asList("filterrsmlist", "candidateinfolist",
            "candidatelist", "interviewarrangelist");

    @Override
    public String parseMessage(String template, Map<String, Object> params, Map<String, String> labelMap) {
        StringJoiner html = new StringJoiner("<br/>");
        // The -1 limit keeps trailing empty lines, so "a\n\n" yields "a<br/><br/>"; a null
        // template gives one empty line and so "".
        for (String row : (template == null ? "" : template).split("\n", -1)) {
            html.add(parseRow(row, params, labelMap));
        }
        return html.toString();
    }

    private static String parseRow(String row, Map<String, Object> params, Map<String, String> labelMap) {
        for (String tableType : TABLE_VARIABLES) {
            // With no label for tableType, the tag reads "{null}", and the containsKey check below
            // skips it.
            String tag = "{" + labelMap.get(tableType) + "}";
            if (labelMap.containsKey(tableType) && row.contains(tag)) {
                // The table tag is swapped for the marker tableFlag and the line's other variables
                // are filled before the table is built from params.
                String tableRow = CfgMessageParser.fillVariables(row.replace(tag, "tableFlag"), params, labelMap);
                // Only the first table variable found in a line is used; the rest of that line
                // goes to the table builder as it is.
                return CfgMsgParserBizHelper.constructRecommendFilterTable(params, tableType, tableRow).toString();
            }
        }
        return CfgMessageParser.fillVariables(row, params, labelMap);
    }
}
