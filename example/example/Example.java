/*
 * Drives the library's services end to end from one main method, seeding records with the
 * statically imported save and row helpers and printing each result. It covers portraits, business
 * config, data permission, reward rules, licences, message templates and process configuration.
 * The blocks run in order, and later calls rely on earlier seeds, such as the message send on the
 * template variable saved just before it. Each scenario pairs a case with a contrasting one, such
 * as an enabled and a disabled org, or a job level inside and one outside the onboarding bounds.
 */
package example;

import static kd.tsc.tsrbd.Records.row;
import static kd.tsc.tsrbd.Records.save;

import com.alibaba.fastjson.JSONArray;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ConfirmCallBackListener;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.application.external.auth.TSCBizDataPermService;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.mvc.form.FormView;
import kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service.CfgMessageService;
import kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service.CfgMsgFormService;
import kd.tsc.tsrbd.business.domain.config.service.BizConfigParamHelper;
import kd.tsc.tsrbd.business.domain.label.service.PortraitServiceHelper;
import kd.tsc.tsrbd.business.domain.license.TSRBDCertCommonHelper;
import kd.tsc.tsrbd.business.domain.process.helper.ProcessConfigBizHelper;
import kd.tsc.tsrbd.business.domain.process.service.cfg.impl.BasicProcessConfigService;
import kd.tsc.tsrbd.business.domain.rewardrule.RewardRuleDataHelper;
import org.apache.flink.api.java.tuple.Tuple3;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls the library's jobs the way the host would, on the stand-in host in stubs/, and prints what comes back.
 */
public class Example {

    public static void main(String[] args) {
        // Person 1001 gets a portrait twice with different JSON, so the detail and overview
        // printed for 1001 show what the second call leaves behind; 1002 gets one portrait.
        PortraitServiceHelper.createPortrait(1001L, 1L, "{\"prominent\":\"Java, 8 years\",\"focus\":\"payments\"}");
        PortraitServiceHelper.createPortrait(1002L, 1L, "{\"prominent\":\"UX research\",\"focus\":\"mobile\"}");
        PortraitServiceHelper.createPortrait(1001L, 1L, "{\"prominent\":\"Java, 9 years\",\"focus\":\"risk\"}");
        System.out.println("portrait 1001: " + PortraitServiceHelper.getPortraitDetail(1001L, 1L));
        System.out.println("overview 1001: " + PortraitServiceHelper.getPortraitOverView(1001L, 1L));
        System.out.println("overview 1002: " + PortraitServiceHelper.getPortraitOverView(1002L, 1L));
        // No portrait is ever created for 1003, so this prints the lookup of a person who has
        // none.
        System.out.println("portrait 1003: " + PortraitServiceHelper.getPortraitDetail(1003L, 1L));

        // One tsrbd_bizconfigparam record (formid tsrbd_offer, key maxresend, value 3);
        // BizConfigUtils loads such records per form id into a key-to-value map, and the
        // tsrbd_offer lookups further down run after this save.
        HRBaseServiceHelper params = new HRBaseServiceHelper("tsrbd_bizconfigparam");
        DynamicObject param = params.generateEmptyDynamicObject("tsrbd_bizconfigparam");
        param.set("formid", "tsrbd_offer");
        param.set("key", "maxresend");
        param.set("value", 3);
        params.saveOne(param);
        BizConfigParamHelper config = new BizConfigParamHelper();
        // Org 501 is saved enabled ("1") and 502 disabled ("0"), giving the enabled-only org
        // lookup below one org in each state.
        save("haos_adminorg", "id", 501L, "enable", "1");
        save("haos_adminorg", "id", 502L, "enable", "0");
        // User 9 holds view on tsrbd_offer for org 501 alone, while user 10 holds it with allorg
        // set, so the filters and org lists printed below contrast a single-org grant with an
        // all-org one.
        save("hrcs_orgperm", "userid", 9L, "appid", "tsrbd", "entitynumber", "tsrbd_offer", "permitemid", "view", "orgid", 501L);
        save("hrcs_orgperm", "userid", 10L, "appid", "tsrbd", "entitynumber", "tsrbd_offer", "permitemid", "view", "allorg", true);
        System.out.println("user 9 filter: " + TSCBizDataPermService.getUserAdminOrgsQFilter(9L, "tsrbd", "tsrbd_offer", "view", null, null, "org")
                + ", orgs " + TSCBizDataPermService.getUserAdminOrgList(9L, "tsrbd", "tsrbd_offer", "view", null, null));
        System.out.println("user 10 filter: " + TSCBizDataPermService.getUserAdminOrgsQFilter(10L, "tsrbd", "tsrbd_offer", "view", null, null, "org")
                + ", orgs " + TSCBizDataPermService.getUserAdminOrgList(10L, "tsrbd", "tsrbd_offer", "view", null, null)
                + ", enabled orgs " + TSCBizDataPermService.getAllAdminOrgs(true));
        // Level scheme 60 and grade scheme 70 are shared by the job scheme row, the two levels (id
        // 1 at sequence 3, id 2 at sequence 6) and the one grade (id 11 at sequence 7).
        DynamicObject levelScm = row("hbjm_joblevelscm", "id", 60L);
        DynamicObject gradeScm = row("hbjm_jobgradescm", "id", 70L);
        DynamicObject[] levels = {row("hbjm_joblevelhr", "id", 1L, "joblevelseq", 3, "joblevelscm", levelScm),
            row("hbjm_joblevelhr", "id", 2L, "joblevelseq", 6, "joblevelscm", levelScm)};
        DynamicObject[] grades = {row("hbjm_jobgradehr", "id", 11L, "jobgradeseq", 7, "jobgradescm", gradeScm)};
        Tuple3<DynamicObject[], DynamicObject[], DynamicObject[]> jobData = Tuple3.of(
                new DynamicObject[]{row("hbjm_jobscmhr", "joblevelscm", levelScm, "jobgradescm", gradeScm)}, levels, grades);
        // Onboarding bounds: the low level is level 1 (sequence 3), the high level a row at
        // sequence 5, and the low grade is grade 11 (sequence 7). Level 1 at 3 sits within 3..5,
        // level 2 at 6 lies above 5, and grade 11 equals the low grade in both calls.
        DynamicObject onBoard = row("tsrbd_onboard", "classlevellow1", levels[0], "classlevelhigh1",
                row("hbjm_joblevelhr", "joblevelseq", 5), "lowjobgrade1", grades[0]);
        RewardRuleDataHelper rewardRules = RewardRuleDataHelper.getInstance();
        System.out.println("offer level 3, grade 7 within onboarding bounds: " + rewardRules.jobLeveAndGradeWithin(onBoard, 1L, 11L, jobData));
        System.out.println("offer level 6, grade 7 within onboarding bounds: " + rewardRules.jobLeveAndGradeWithin(onBoard, 2L, 11L, jobData));
        System.out.println("config tsrbd_offer: " + config.get("tsrbd_offer") + ", maxresend=" + config.get("tsrbd_offer", "maxresend"));
        // Persons 801 and 802 map to person index ids 9801 and 9802; only 9801 has a
        // tsrbd_certdetail record, under group tsrbd-tsrbd_offer with signature text stale, so the
        // licence check covers one person with a detail and one without.
        save("hrpi_person", "id", 801L, "personindexid", 9801L, "name", "Li Lei");
        save("hrpi_person", "id", 802L, "personindexid", 9802L, "name", "Han Meimei");
        save("tsrbd_certdetail", "pid", 9801L, "groupid", "tsrbd-tsrbd_offer", "shastr", "stale");
        System.out.println("licence check: " + TSRBDCertCommonHelper.verifyCertByPersonId("tsrbd", "tsrbd_offer", Arrays.asList(801L, 802L))
                + ", pids " + TSRBDCertCommonHelper.convertPidByIds(Arrays.asList(801L, 802L))
                + ", names " + TSRBDCertCommonHelper.getPersonName(Arrays.asList(801L, 802L)));
        TSRBDCertCommonHelper.updateCertDetailShaStr("tsrbd-tsrbd_offer");
        // Reads shastr of the first tsrbd_certdetail record, the only one this method saves, to
        // show whether the update call above changed it.
        System.out.println("signature after refused refresh: " + new HRBaseServiceHelper("tsrbd_certdetail").query("shastr", null)[0].getString("shastr"));
        // Variable for scene 7 and receiver type 8 with no channel: field candidate is shown as
        // label NAME, so {NAME} in the template below stands for the receiver's candidate value.
        save("tsrbd_msgtplvariable", "msgpushscene", 7L, "msgrecvtype", 8L, "fieldname", "candidate", "name", "NAME");
        // Template 900 lists the email and SMS keys of MsgTplConstants. Fed to the parsers with
        // candidate Li Lei, "Hi {NAME}" becomes "Hi Li Lei", and the email body, split at its
        // newline, becomes "Dear Li Lei,<br/>welcome!".
        save("tsrbd_cfgmsgtemplate", "id", 900L, "msgchannellist", "475773782250774528,475773159430184960",
                "emailtheme", "Offer for {NAME}", "emailrichtextfd_tag", "Dear {NAME},\nwelcome!", "smstemplate", "Hi {NAME}");
        Map<String, Object> receiver = new HashMap<>();
        receiver.put("id", "900");
        // Scene 7 and receiver type 8 match the variable saved above. Email and phone give both
        // channels a receiver, and with no tsrbd_msgwhitelist record saved, WhiteListCheckService
        // accepts any receiver that is not empty.
        receiver.put("msgSceneType", 7L);
        receiver.put("msgReceiverType", 8L);
        receiver.put("candidate", "Li Lei");
        receiver.put("email", "lilei@example.test");
        receiver.put("phone", "13900000000");
        CfgMessageService.sendMessage(Collections.singletonMap("900", Collections.singletonList(receiver)));
        System.out.println("messages sent: " + MessageCenterServiceHelper.sentMessages());
        // A second variable bound to the SMS channel key; the three-argument getMsgTempVariables
        // also filters on msgchannel, so a lookup for that channel matches this PHONE row.
        save("tsrbd_msgtplvariable", "msgpushscene", 7L, "msgrecvtype", 8L, "msgchannel", 475773159430184960L, "fieldname", "phone", "name", "PHONE");
        FormView tplPage = new FormView("tsrbd_cfgmsgtemplate");
        CfgMsgFormService.updateMsgTempVariablesLabel(tplPage, 7L, 8L, "475773159430184960", 1010L, "1");
        System.out.println("SMS variable labels: " + tplPage.getControlMetadata("flexpanelap1312111")
                + ", email channel valid: " + CfgMsgFormService.validMsgChannel(tplPage));

        // Stage 61 Screening is of stage type 71 and 62 Interview of type 72. Type 71 has defaults
        // for operates 11 (recruitment type 81) and 12 (type 82); type 72 has a default hiding
        // field 21 (type 81).
        save("tsrbd_recrustgnew", "id", 61L, "name", "Screening", "group", row("tsrbd_recrustgtyp", "id", 71L));
        save("tsrbd_recrustgnew", "id", 62L, "name", "Interview", "group", row("tsrbd_recrustgtyp", "id", 72L));
        save("tsrbd_opercfgresult", "recrustgtyp", 71L, "operate", row("tsrbd_operate", "id", 11L, "recrutyp", row("tsrbd_recrutyp", "id", 81L)), "islistdisplay", true);
        save("tsrbd_opercfgresult", "recrustgtyp", 71L, "operate", row("tsrbd_operate", "id", 12L, "recrutyp", row("tsrbd_recrutyp", "id", 82L)), "islistdisplay", true);
        save("tsrbd_fieldcfgresult", "recrustgtyp", 72L, "field", row("tsrbd_field", "id", 21L, "recrutyp", row("tsrbd_recrutyp", "id", 81L)), "isdisplay", false);
        // The process page gets recruitment type 81 but no id, so cacheConfigResult passes a null
        // process and the stages take their type defaults.
        FormView processPage = new FormView("tsrbd_rqmtproc");
        processPage.getDataEntity().set("recrutyp", row("tsrbd_recrutyp", "id", 81L));
        FormView configPage = new FormView("tsrbd_processcfg").declareEntry("entryentity", "id", "name")
                .declareEntry("opentryentity", "operate", "islistdisplay").declareEntry("fieldentryentity", "field", "isdisplay");
        configPage.setParentView(processPage);
        // cacheConfigResult finds the process page through this cached page id; without it there
        // is no process view to read the process from.
        configPage.getPageCache().put("cache_process_page_id", processPage.getPageId());
        configPage.getPageCache().put("org", "100");
        // The stage dialog is a child of the configuration page and lists the two chosen stages in
        // order; initData is called on the dialog, not on the configuration page.
        FormView stageDialog = new FormView("tsrbd_stagedialog");
        stageDialog.setParentView(configPage);
        stageDialog.getDataEntity().getDynamicObjectCollection("entryentity").add(row("entryentity", "rqmtstg", row("tsrbd_recrustgnew", "id", 61L, "name", "Screening")));
        stageDialog.getDataEntity().getDynamicObjectCollection("entryentity").add(row("entryentity", "rqmtstg", row("tsrbd_recrustgnew", "id", 62L, "name", "Interview")));
        new BasicProcessConfigService().initData(stageDialog);
        // field62 holds the JSON rows that cacheRows writes for stage 62's field settings, each
        // shaped {"field":{"id":...},"isdisplay":...}, so the type-72 default would read as field
        // 21 with isdisplay false.
        System.out.println("process config tree: " + configPage.getDataEntity().getDynamicObjectCollection("entryentity")
                + ", operate grid: " + configPage.getDataEntity().getDynamicObjectCollection("opentryentity")
                + ", field62: " + configPage.getPageCache().get("field62"));
        new BasicProcessConfigService().saveProcessConfigResult(configPage);
        System.out.println("process save: " + processPage.getOperateOption("save").getVariableValue("result_process_operate")
                + " " + processPage.getOperateOption("save").getVariableValue("result_process_field")
                + ", notices " + processPage.getNotices() + ", config page closed " + configPage.isClosed());
        // Marks name as changed data on the configuration page before viewDoClose decides how to
        // close it; the printed notices show what the page raised.
        configPage.getFormShowParameter().setCustomParam("PAGE_OP_CHANGE_DATA_KEY", JSONArray.parseArray("[\"name\"]"));
        System.out.println("close with changes asks: " + ProcessConfigBizHelper.viewDoClose(configPage, new ConfirmCallBackListener("closeconfirm"))
                + " " + configPage.getNotices());
    }
}
