/*
 * HTML fragments for tables in email messages; the column patterns take {0} and {1} through
 * MessageFormat, and the rest are used as they stand.
 */
package kd.tsc.tsrbd.common.enums;

/**
 * 邮件表格的HTML标签，{0}/{1}由MessageFormat填充
 */
public enum CfgMsgHtmlTag {

    HTML_BODY_TABLE_BEGIN("<table border=\"1\" style=\"border-collapse:collapse\">"),
    HTML_BODY_TABLE_END("</table>"),
    HTML_BODY_TABLE_ROW_BEGIN("<tr>"),
    HTML_BODY_TABLE_ROW_END("</tr>"),
    /** {0}: 单元格id, {1}: 文本 */
    HTML_BODY_TABLE_COLUMN("<td id=\"{0}\">{1}</td>"),
    /** {0}: 链接地址, {1}: 文本 */
    HTML_BODY_TABLE_REF_COLUMN("<td><a href=\"{0}\">{1}</a></td>"),
    /** {0}: 单元格id, {1}: 文本（预览时链接不可用） */
    HTML_BODY_TABLE_REF_PREVIEW("<td id=\"{0}\"><a>{1}</a></td>");

    private final String html;

    CfgMsgHtmlTag(String html) {
        this.html = html;
    }

    /**
     * Raw pattern text; column patterns need formatting before use.
     */
    public String getHtml() {
        return html;
    }
}
