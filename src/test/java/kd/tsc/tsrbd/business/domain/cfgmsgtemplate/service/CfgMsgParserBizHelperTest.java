/*
 * Checks the parser helper's HTML output: the candidate table built from a JSON list and put at
 * the tableFlag marker, the xmp wrapping of body lines and email themes, and placeholder
 * replacement in themes.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CfgMsgParserBizHelperTest {

    /**
     * Drops id attributes so the assertions do not depend on their values.
     */
    private static String cells(String html) {
        return html.replaceAll(" id=\"[^\"]*\"", "");
    }

    @Test
    void tableRowsLinkOnlyWhenUrlsAreReplacedAndTheTableMayEndTheLine() {
        Map<String, Object> params = new HashMap<>();
        params.put("candidatelist", "[{\"candidate_name\":\"Ann,http://x.test/1\",\"position_num\":2}]");
        params.put("URL_REPLACE_FLAG", true);
        // Text before tableFlag is kept and the table replaces the marker; the missing third
        // column renders as null.
        String linked = cells(CfgMsgParserBizHelper.constructRecommendFilterTable(params, "candidatelist", "Top: tableFlag").toString());
        assertTrue(linked.startsWith("Top: <table"), linked);
        assertTrue(linked.contains("<tr><td><a href=\"http://x.test/1\">Ann</a></td><td>2</td><td>null</td>"), linked);
        assertTrue(linked.endsWith("</table>"), linked);
        // With the flag false the anchor has no href, and text after the marker stays after the
        // table.
        params.put("URL_REPLACE_FLAG", false);
        String preview = cells(CfgMsgParserBizHelper.constructRecommendFilterTable(params, "candidatelist", "tableFlag!").toString());
        assertTrue(preview.contains("<tr><td><a>Ann</a></td>") && preview.endsWith("</table>!"), preview);
    }

    @Test
    void htmlFiltersWrapEachLineAndTheTheme() {
        assertEquals("<xmp style = 'display:contents'>a</xmp><xmp style = 'margin:0'>b</xmp>",
                CfgMsgParserBizHelper.MarkHtmlFilter("a\nb"));
        assertEquals("<xmp style = 'display:contents'>t</xmp>", CfgMsgParserBizHelper.EmailThemeHtmlFilter("t"));
        String reopen = "</xmp>&lt;/XMP<xmp style = 'display:contents'>";
        // The input's </XMP> becomes a closing xmp, &lt;/XMP and a reopened xmp, followed by the
        // rest of the text.
        assertEquals("<xmp style = 'display:contents'>a" + reopen + "><b></xmp>",
                CfgMsgParserBizHelper.EmailThemeHtmlFilter("a</XMP><b>"));
        assertEquals("<xmp style = 'display:contents'>a</xmp><xmp style = 'margin:0'>" + reopen + "></xmp>",
                CfgMsgParserBizHelper.MarkHtmlFilter("a\n</XMP>"));
    }

    @Test
    void emailThemeTakesLabelsAndValuesLiterally() {
        // The label a+b and a value holding $ and a backslash check that neither is read as a
        // regex or replacement pattern.
        Map<String, String> labels = new HashMap<>();
        labels.put("fee", "FEE");
        labels.put("plan", "a+b");
        Map<String, Object> values = new HashMap<>();
        values.put("fee", "US$5 \\ net");
        values.put("plan", "basic");
        assertEquals("Pay US$5 \\ net for basic", CfgMsgParserBizHelper.parseEmailTheme("Pay {FEE} for {a+b}", labels, values));
    }
}
