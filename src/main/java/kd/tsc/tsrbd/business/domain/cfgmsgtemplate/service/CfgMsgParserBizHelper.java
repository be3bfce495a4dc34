/*
 * Turns recruiting message data into HTML fragments: tables of candidates or resumes built from
 * JSON lists and placed where a template row holds the "tableFlag" marker, xmp-wrapped text that
 * shows markup literally, and email subjects whose {name} placeholders are filled from business
 * parameters. Static LinkedHashMaps fix each table type's column keys and localized headers in
 * insertion order. The header and every data row walk the same map, so cells line up under their
 * headers. Cell and table markup comes from CfgMsgHtmlTag patterns filled in by MessageFormat.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;

import kd.bos.dataentity.resource.ResManager;
import kd.tsc.tsrbd.common.enums.CfgMsgHtmlTag;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 消息模板解析器
 */
public class CfgMsgParserBizHelper {

    /**
     * 常量定义
     */
    private static final String TABLE_FLAG = "tableFlag";

    private CfgMsgParserBizHelper() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * LinkedHashMap keeps column order; keys are the JSON field names read from each row object,
     * and values are headers loaded through ResManager when the class initializes.
     */
    private static final Map<String, String> RECOMMEND_FILTER_RESUME_MAP = new LinkedHashMap<>(16);
    private static final Map<String, String> CANDIDATE_INFO_LIST_MAP = new LinkedHashMap<>(16);
    private static final Map<String, String> CANDIDATE_LIST_MAP = new LinkedHashMap<>(16);
    private static final Map<String, Map<String, String>> TABLE_CONVERT_MAP = new LinkedHashMap<>(16);

    static {
        RECOMMEND_FILTER_RESUME_MAP.put("filter_name", ResManager.loadKDString("姓名", "EmailMessageParser_0", "tsc-tsrbd-business"));
        RECOMMEND_FILTER_RESUME_MAP.put("filter_position", ResManager.loadKDString("应聘职位", "EmailMessageParser_1", "tsc-tsrbd-business"));
        RECOMMEND_FILTER_RESUME_MAP.put("filter_sex", ResManager.loadKDString("性别", "EmailMessageParser_2", "tsc-tsrbd-business"));
        RECOMMEND_FILTER_RESUME_MAP.put("filter_degree", ResManager.loadKDString("最高学历", "EmailMessageParser_3", "tsc-tsrbd-business"));
        RECOMMEND_FILTER_RESUME_MAP.put("filter_school", ResManager.loadKDString("最高学历毕业院校", "EmailMessageParser_4", "tsc-tsrbd-business"));
        RECOMMEND_FILTER_RESUME_MAP.put("filter_major", ResManager.loadKDString("最高学历专业", "EmailMessageParser_5", "tsc-tsrbd-business"));
        RECOMMEND_FILTER_RESUME_MAP.put("filter_workyear", ResManager.loadKDString("工作年限", "EmailMessageParser_6", "tsc-tsrbd-business"));
        RECOMMEND_FILTER_RESUME_MAP.put("filter_operation", ResManager.loadKDString("操作", "EmailMessageParser_7", "tsc-tsrbd-business"));
        CANDIDATE_INFO_LIST_MAP.put("candidate_indexNo", ResManager.loadKDString("序号", "EmailMessageParser_8", "tsc-tsrbd-business"));
        CANDIDATE_INFO_LIST_MAP.put("candidate_name", ResManager.loadKDString("姓名", "EmailMessageParser_9", "tsc-tsrbd-business"));
        CANDIDATE_INFO_LIST_MAP.put("candidate_position", ResManager.loadKDString("招聘职位", "EmailMessageParser_10", "tsc-tsrbd-business"));
        CANDIDATE_INFO_LIST_MAP.put("candidate_sex", ResManager.loadKDString("性别", "EmailMessageParser_11", "tsc-tsrbd-business"));
        CANDIDATE_INFO_LIST_MAP.put("candidate_education", ResManager.loadKDString("学历", "EmailMessageParser_12", "tsc-tsrbd-business"));
        CANDIDATE_INFO_LIST_MAP.put("candidate_workYear", ResManager.loadKDString("工作年限", "EmailMessageParser_13", "tsc-tsrbd-business"));
        CANDIDATE_INFO_LIST_MAP.put("candidate_adminOrg", ResManager.loadKDString("行政组织", "EmailMessageParser_14", "tsc-tsrbd-business"));
        CANDIDATE_INFO_LIST_MAP.put("candidate_operation", ResManager.loadKDString("操作", "EmailMessageParser_15", "tsc-tsrbd-business"));
        CANDIDATE_LIST_MAP.put("candidate_name", ResManager.loadKDString("候选人姓名", "EmailMessageParser_17", "tsc-tsrbd-business"));
        CANDIDATE_LIST_MAP.put("position_num", ResManager.loadKDString("应聘职位数", "EmailMessageParser_18", "tsc-tsrbd-business"));
        CANDIDATE_LIST_MAP.put("recruit_channel", ResManager.loadKDString("招聘渠道", "EmailMessageParser_19", "tsc-tsrbd-business"));
        CANDIDATE_LIST_MAP.put("candidate_sex", ResManager.loadKDString("性别", "EmailMessageParser_20", "tsc-tsrbd-business"));
        CANDIDATE_LIST_MAP.put("candidate_workYear", ResManager.loadKDString("工作年限", "EmailMessageParser_21", "tsc-tsrbd-business"));
        CANDIDATE_LIST_MAP.put("candidate_operation", ResManager.loadKDString("操作", "EmailMessageParser_23", "tsc-tsrbd-business"));
        // Table type names map to their column maps; an unknown type gives null and a
        // NullPointerException at entrySet in both table methods.
        TABLE_CONVERT_MAP.put("filterrsmlist", RECOMMEND_FILTER_RESUME_MAP);
        TABLE_CONVERT_MAP.put("candidateinfolist", CANDIDATE_INFO_LIST_MAP);
        TABLE_CONVERT_MAP.put("candidatelist", CANDIDATE_LIST_MAP);
    }

    /**
     * 构建推荐筛选候选人表格
     * @param bizParam
     * @param tableType
     * @param row tableFlag上下文行
     * @return
     */
    public static StringBuilder constructRecommendFilterTable(Map<String, Object> bizParam,  String tableType, String row) {
        StringBuilder sb = new StringBuilder();
        // This table type is taken ready-made from bizParam and appended as is; the row text is
        // not used.
        if("interviewarrangelist".equals(tableType)){
            sb.append(bizParam.get("interviewarrangelist"));
        }else{
            // Text before the marker goes ahead of the table and text after it follows; limit -1
            // keeps trailing empties, so "abc tableFlag" gives ["abc ", ""] and index 1 exists,
            // but a row without the marker throws ArrayIndexOutOfBoundsException at the closing
            // split.
            sb.append(row.split(TABLE_FLAG, -1)[0]);
            Object filterResumeList = bizParam.get(tableType);
            sb.append(CfgMsgHtmlTag.HTML_BODY_TABLE_BEGIN.getHtml());
            sb.append(CfgMsgHtmlTag.HTML_BODY_TABLE_ROW_BEGIN.getHtml());
            // The flag is unboxed only for comma-containing cells, so it must be set whenever such
            // values can occur, or a NullPointerException follows.
            Boolean urlReplaceFlag = (Boolean) bizParam.get("URL_REPLACE_FLAG");

            for (Map.Entry<String, String> entry : TABLE_CONVERT_MAP.get(tableType).entrySet()) {
                String value = entry.getValue();
                // A new random UUID is the first format argument of every header cell.
                String uuid = UUID.randomUUID().toString();
                sb.append(MessageFormat.format(CfgMsgHtmlTag.HTML_BODY_TABLE_COLUMN.getHtml(), uuid, value));
            }
            sb.append(CfgMsgHtmlTag.HTML_BODY_TABLE_ROW_END.getHtml());
            // With no data under the table type, the output is a header-only table.
            if (filterResumeList != null) {
                // The value's toString must be JSON array text; each element becomes one table
                // row.
                JSONArray jsonArray = JSON.parseArray(filterResumeList.toString());
                List<JSONObject> resumeList = jsonArray.toJavaList(JSONObject.class);
                sb.append(constructRecommendFilterRowData(resumeList, urlReplaceFlag,tableType));
            }
            sb.append(CfgMsgHtmlTag.HTML_BODY_TABLE_END.getHtml());
            sb.append(row.split(TABLE_FLAG, -1)[1]);
        }
        return sb;
    }

    /**
     * 构建表格行数据
     * @return
     */
    public static StringBuilder constructRecommendFilterRowData(List<JSONObject> rowData, Boolean urlReplaceFlag,String tableType) {
        StringBuilder sb = new StringBuilder();
        for (JSONObject data : rowData) {
            sb.append(CfgMsgHtmlTag.HTML_BODY_TABLE_ROW_BEGIN.getHtml());
            for (Map.Entry<String, String> entry : TABLE_CONVERT_MAP.get(tableType).entrySet()) {
                String key = entry.getKey();
                String uuid = UUID.randomUUID().toString();
                String customValue = data.getString(key);
                if (customValue != null && customValue.contains(",")) {
                    String[] parts = customValue.split(",");
                    String text = StringEscapeUtils.escapeHtml4(parts[0]);
                    sb.append(urlReplaceFlag ?
                            MessageFormat.format(CfgMsgHtmlTag.HTML_BODY_TABLE_REF_COLUMN.getHtml(),StringEscapeUtils.escapeHtml4(parts[1]), text)
                            :MessageFormat.format(CfgMsgHtmlTag.HTML_BODY_TABLE_REF_PREVIEW.getHtml(), uuid, text));
                } else {
                    // A field missing from the row object shows the literal text "null".
                    sb.append(MessageFormat.format(CfgMsgHtmlTag.HTML_BODY_TABLE_COLUMN.getHtml(), uuid,
                            Optional.ofNullable(customValue).map(StringEscapeUtils::escapeHtml4).orElse("null")));
                }
            }
            sb.append(CfgMsgHtmlTag.HTML_BODY_TABLE_ROW_END.getHtml());
        }
        return sb;
    }

    /**
     * 实现标记型语言过滤方法
     */
    public static String MarkHtmlFilter(String message) {
        if (message == null) {
            return null;
        }
        // quoteReplacement puts a backslash before each backslash and dollar sign, so "$5" becomes
        // "\$5" in the output text.
        message = Matcher.quoteReplacement(message);
        // Every line becomes its own xmp block, the first inline and the rest with zero margin;
        // split drops trailing empty lines, so "a\n\n" gives one block, while "" still gives one
        // empty block.
        String[] split = message.split("\n");
        StringBuilder stringBuilder = new StringBuilder("<xmp style = 'display:contents'>");
        stringBuilder.append(escapeXmpEnd(split[0])).append("</xmp>");
        for (int i = 1; i < split.length; i++) {
            stringBuilder.append("<xmp style = 'margin:0'>").append(escapeXmpEnd(split[i])).append("</xmp>");
        }
        return stringBuilder.toString();
    }

    /**
     * Same escaping as above, but the whole subject goes into one inline block with any newlines
     * kept.
     */
    public static String EmailThemeHtmlFilter(String message) {
        if (message == null) {
            return null;
        }
        message = Matcher.quoteReplacement(message);
        return "<xmp style = 'display:contents'>" + escapeXmpEnd(message) + "</xmp>";
    }

    /**
     * xmp内文本不转义：文本中的结束标签先结束当前xmp，以转义文本输出，再接着新的xmp
     */
    private static String escapeXmpEnd(String text) {
        // Case-insensitive: "a</XMP>b" becomes "a</xmp>&lt;/XMP<xmp style =
        // 'display:contents'>>b", closing the block, showing the tag text escaped, and reopening
        // so the rest stays literal.
        return text.replaceAll("(?i)</(xmp)", "</xmp>&lt;/$1<xmp style = 'display:contents'>");
    }

    /**
     * Map keys are parameter names and values are display names, as built by
     * constructLabelVariablesMap. If the subject contains a display name and the parameter is
     * non-empty, "{display name}" is replaced with the value's string. An empty value leaves the
     * placeholder as written, and a null theme throws a NullPointerException.
     */
    public static String parseEmailTheme(String theme, Map<String, String> labelVariableMap,Map<String, Object> bizParamMap) {
        for (Map.Entry<String, String> entry : labelVariableMap.entrySet()) {
            String value = entry.getValue();
            if (theme.contains(value)) {
                String key = entry.getKey();
                Object object = bizParamMap.get(key);
                if (ObjectUtils.isNotEmpty(object)){
                    theme = theme.replace("{" + value + '}', object.toString());
                }
            }
        }
        return theme;
    }

    private StringBuilder constructCandidateInfoTable(){
        StringBuilder sb = new StringBuilder();
        return sb;
    }

    private StringBuilder constructInterviewInfoTable(){
        StringBuilder sb = new StringBuilder();
        return sb;
    }
}
