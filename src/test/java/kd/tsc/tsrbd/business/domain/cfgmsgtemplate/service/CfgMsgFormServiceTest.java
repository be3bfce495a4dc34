/*
 * Drives the message template form service on a page of the template form. Variable records for
 * scene 31 and receiver type 32 decide which label controls the email and SMS panels receive, with
 * ids built from "label", the channel and the field. Further tests cover the receiver type combo,
 * the two slide preview actions and three page validations.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import static kd.tsc.tsrbd.Records.row;
import static kd.tsc.tsrbd.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.MulComboEdit;
import kd.bos.mvc.form.FormView;

class CfgMsgFormServiceTest {

    /**
     * Channel ids as written in variable records and in comma-separated channel lists.
     */
    private static final long EMAIL = 475773782250774528L;
    private static final long SMS = 475773159430184960L;

    /**
     * The label name is the field upper-cased, e.g. offerurl gives OFFERURL.
     */
    private static void variable(long channel, String field) {
        save("tsrbd_msgtplvariable", "msgpushscene", 31L,
                "msgrecvtype", 32L, "msgchannel", channel, "fieldname", field, "name", field.toUpperCase());
    }

    @SuppressWarnings("unchecked")
    private static List<Object> labels(FormView view, String panel) {
        List<Map<String, Object>> items = (List<Map<String, Object>>) view.getControlMetadata(panel).get("items");
        return items.stream().map(item -> item.get("id")).collect(Collectors.toList());
    }

    @Test
    void labelsOfEachChannelLoseTheLocationAndOfferLinksTheMethodAndSendTypeRuleOut() {
        for (String field : Arrays.asList("name", "interviewlocation", "interviewvediolocation", "offerurl")) {
            variable(EMAIL, field);
        }
        variable(SMS, "name");
        FormView view = new FormView("tsrbd_cfgmsgtemplate");
        // For 1010 and "2" only name and interviewlocation of the four email variables are shown,
        // and SMS keeps its one variable; flexpanelap131211 holds email labels, flexpanelap1312111
        // SMS labels.
        CfgMsgFormService.updateMsgTempVariablesLabel(view, 31L, 32L, "," + EMAIL + "," + SMS, 1010L, "2");
        assertEquals(Arrays.asList("labelemail_name", "labelemail_interviewlocation"), labels(view, "flexpanelap131211"));
        assertEquals(Arrays.asList("labelsms_name"), labels(view, "flexpanelap1312111"));
        CfgMsgFormService.reloadMsgTempVariablesLabelData(view, 31L, 32L, EMAIL, 1020L, "1");
        assertEquals(Arrays.asList("labelemail_name", "labelemail_offerurl"), labels(view, "flexpanelap131211"));

        // The shorter overload reads intvmethodlist from the page entity: empty gives no labels,
        // while ",1040," brings back name, the video location and the offer link.
        CfgMsgFormService.reloadMsgTempVariablesLabelData(view, 31L, 32L, EMAIL);
        assertTrue(labels(view, "flexpanelap131211").isEmpty());
        view.getDataEntity().set("intvmethodlist", ",1040,");
        CfgMsgFormService.reloadMsgTempVariablesLabelData(view, 31L, 32L, EMAIL);
        assertEquals(Arrays.asList("labelemail_name", "labelemail_interviewvediolocation", "labelemail_offerurl"),
                labels(view, "flexpanelap131211"));
    }

    @Test
    void comboSkipsSysnoticeAndTheSlideSendsTwoActions() {
        FormView view = new FormView("tsrbd_cfgmsgtemplate");
        MulComboEdit combo = new MulComboEdit();
        view.putControl("msgrecvtype", combo);
        // The SysNotice receiver type is dropped, leaving one item printed as id=name.
        CfgMsgFormService.loadComboItemsInMultiComboEdit(view, new DynamicObject[]{
            row("tsrbd_recvtype", "id", 1L, "number", "SysNotice", "name", "notice"),
            row("tsrbd_recvtype", "id", 2L, "number", "hr", "name", "HR")}, "msgrecvtype");
        assertEquals("[2=HR]", combo.getComboItems().toString());

        CfgMsgFormService.slidePreviewForm(view);
        assertEquals(2, view.getClientActions().size());
        assertTrue(view.getClientActions().get(0).startsWith("setSlideBillFormId"));
        assertTrue(view.getClientActions().get(1).contains("formId=tsrbd_cfgmsgtemplate"));
    }

    @Test
    void validationsReadTheChannelsAndThemeOfThePage() {
        FormView view = new FormView("tsrbd_cfgmsgtemplate");
        // On an empty page validMsgChannel is true, the YZJ check false and the theme check true;
        // adding the email id, id 475756772099906560 and a theme flips all three.
        assertTrue(CfgMsgFormService.validMsgChannel(view));
        assertFalse(CfgMsgFormService.validMsgChannelContainsYZJ(view));
        assertTrue(CfgMsgFormService.validEmailthemeIsEmpty(view));
        view.getDataEntity().set("msgchannellist", EMAIL + ",475756772099906560");
        view.getDataEntity().set("emailtheme", "Offer");
        assertFalse(CfgMsgFormService.validMsgChannel(view));
        assertTrue(CfgMsgFormService.validMsgChannelContainsYZJ(view));
        assertFalse(CfgMsgFormService.validEmailthemeIsEmpty(view));
    }
}
