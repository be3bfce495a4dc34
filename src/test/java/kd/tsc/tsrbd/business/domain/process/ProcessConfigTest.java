/*
 * Tests the stage configuration of a recruitment process across a process page, a config page
 * under it and a stage dialog under that. store saves stages, type-level operate and field
 * defaults, and process-level rows for stage 6002. openConfig links the pages through page cache
 * keys and calls initData, which fills the stage tree, caches one JSON list per stage under keys
 * such as operate6001 and field6002, and shows the first stage's operate grid. Saving hands the
 * collected rows to the process page's save option; closing depends on recorded changes and page
 * status.
 */
package kd.tsc.tsrbd.business.domain.process;

import static kd.tsc.tsrbd.Records.row;
import static kd.tsc.tsrbd.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.domain.process.helper.ProcessConfigBizHelper;
import kd.tsc.tsrbd.business.domain.process.service.cfg.impl.BasicProcessConfigService;

class ProcessConfigTest {

    private static final long PROCESS = 6500L;

    /**
     * The reference's recrutyp is compared with the process's recruitment type when choosing
     * defaults.
     */
    private static DynamicObject ref(long id, long recrutyp) {
        return row("ref", "id", id, "recrutyp", row("tsrbd_recrutyp", "id", recrutyp));
    }

    // Stages 6001 and 6002 are of type 6071, stage 6003 of type 6072; recruitment types 6081 and 6082.
    // The process has stage 6002 configured (operate 6014, field 6024); the rest take type defaults.
    @BeforeAll
    static void store() {
        // Shared by stages 6001 and 6002, so both take the type 6071 defaults unless process rows
        // exist.
        DynamicObject type1 = row("tsrbd_recrustgtyp", "id", 6071L);
        save("tsrbd_recrustgnew", "id", 6001L, "name", "Screening", "group", type1);
        save("tsrbd_recrustgnew", "id", 6002L, "name", "Interview", "group", type1);
        save("tsrbd_recrustgnew", "id", 6003L, "name", "Offer", "group", row("tsrbd_recrustgtyp", "id", 6072L));
        save("tsrbd_opercfgresult", "id", 6111L, "recrustgtyp", 6071L, "operate", ref(6011L, 6081L), "islistdisplay", true);
        save("tsrbd_opercfgresult", "id", 6112L, "recrustgtyp", 6071L, "operate", ref(6012L, 6082L), "islistdisplay", true);
        save("tsrbd_opercfgresult", "id", 6113L, "recrustgtyp", 6072L, "operate", ref(6013L, 6081L), "islistdisplay", false);
        // Tied to PROCESS and stage 6002, so it replaces the type defaults for that stage only
        // while the process id is 6500.
        save("tsrbd_opercfgresult", "id", 6114L, "rqmtproc", PROCESS, "recrustg", 6002L, "operate", ref(6014L, 6081L), "islistdisplay", true);
        // Type 6072 has no field default, so stage 6003 caches no field list.
        save("tsrbd_fieldcfgresult", "id", 6121L, "recrustgtyp", 6071L, "field", ref(6021L, 6081L), "isdisplay", true);
        save("tsrbd_fieldcfgresult", "id", 6124L, "rqmtproc", PROCESS, "recrustg", 6002L, "field", ref(6024L, 6081L), "isdisplay", false);
    }

    /**
     * Saves a copy of the page entity so the process exists as a stored record, which the save
     * test reloads to read createOrg.
     */
    private static FormView processPage(long id) {
        FormView process = new FormView("tsrbd_rqmtproc");
        DynamicObject entity = process.getDataEntity();
        entity.set("id", id);
        entity.set("recrutyp", row("tsrbd_recrutyp", "id", 6081L));
        entity.getDynamicObjectCollection("entryentity").add(row("entryentity", "rqmtstg", row("tsrbd_recrustgnew", "id", 6002L)));
        new HRBaseServiceHelper("tsrbd_rqmtproc").saveOne(entity.copy());
        return process;
    }

    private static FormView openConfig(FormView process, Object groupid) {
        FormView config = new FormView("tsrbd_processcfg").declareEntry("entryentity", "id", "name")
                .declareEntry("opentryentity", "operate", "islistdisplay").declareEntry("fieldentryentity", "field", "isdisplay");
        config.setParentView(process);
        // The cached page id leads the services to the process page, and org 6900 becomes the
        // saved process's createOrg.
        config.getPageCache().put("cache_process_page_id", process.getPageId());
        config.getPageCache().put("org", "6900");
        FormView dialog = new FormView("tsrbd_stagedialog");
        dialog.setParentView(config);
        // A non-null groupid replaces the process's recruitment type when picking defaults.
        dialog.getFormShowParameter().setCustomParam("groupid", groupid);
        // The dialog lists stages 6001 to 6003 in order, and that order fixes the tree rows.
        for (long stage = 6001L; stage <= 6003L; stage++) {
            dialog.getDataEntity().getDynamicObjectCollection("entryentity").add(row("entryentity",
                    "rqmtstg", new HRBaseServiceHelper("tsrbd_recrustgnew").loadSingle(stage)));
        }
        new BasicProcessConfigService().initData(dialog);
        // initData must send a form action to the config page, named by its page id.
        assertTrue(dialog.getClientActions().contains("sendFormAction" + config.getPageId()));
        return config;
    }

    /**
     * Parses a JSON array of objects and collects one key from each; fastjson returns small
     * numbers as Integer, hence the int lists below.
     */
    private static List<Object> ids(String json, String key) {
        return JSON.parseArray(json).stream().map(item -> ((JSONObject) item).get(key)).collect(Collectors.toList());
    }

    @Test
    void openingFillsTheTreeTheCacheAndTheFirstStagesOperateGrid() {
        FormView config = openConfig(processPage(PROCESS), null);
        assertEquals(Arrays.asList("Screening", "Interview", "Offer"), config.getDataEntity().getDynamicObjectCollection("entryentity")
                .stream().map(stage -> stage.getString("name")).collect(Collectors.toList()));
        // For type 6081, stage 6001 keeps 6011 and drops 6012, whose reference carries 6082; 6002
        // takes its process row 6014; 6003 takes 6013 with islistdisplay false.
        assertEquals("[{\"operate\":{\"id\":6011},\"islistdisplay\":true}]", config.getPageCache().get("operate6001"));
        assertEquals("[{\"operate\":{\"id\":6014},\"islistdisplay\":true}]", config.getPageCache().get("operate6002"));
        assertEquals("[{\"operate\":{\"id\":6013},\"islistdisplay\":false}]", config.getPageCache().get("operate6003"));
        assertEquals("[{\"field\":{\"id\":6024},\"isdisplay\":false}]", config.getPageCache().get("field6002"));
        assertNull(config.getPageCache().get("field6003"));
        // The grid shows the first stage's operates, and only the operate grid is visible.
        List<DynamicObject> grid = config.getDataEntity().getDynamicObjectCollection("opentryentity");
        assertEquals(1, grid.size());
        assertEquals(6011L, grid.get(0).getLong("operate"));
        assertTrue(config.isVisible("opentryentity"));
        assertFalse(config.isVisible("fieldentryentity"));
    }

    @Test
    void aGroupIdOverridesTheProcessTypeAndANewProcessTakesOnlyTypeDefaults() {
        // With groupid 6082 stage 6001 takes 6012 instead of 6011, while stage 6002 keeps its
        // process row.
        FormView config = openConfig(processPage(PROCESS), 6082);
        assertEquals("[{\"operate\":{\"id\":6012},\"islistdisplay\":true}]", config.getPageCache().get("operate6001"));
        assertEquals("[{\"operate\":{\"id\":6014},\"islistdisplay\":true}]", config.getPageCache().get("operate6002"));
        // Id 0 with no type matches no process rows and filters no type, so stage 6001 shows 6011
        // and 6012 and stage 6002 falls back to both type 6071 defaults.
        FormView fresh = processPage(0L);
        fresh.getDataEntity().set("recrutyp", null);
        config = openConfig(fresh, null);
        assertEquals(Arrays.asList(6011L, 6012L), config.getDataEntity().getDynamicObjectCollection("opentryentity")
                .stream().map(operate -> operate.getLong("operate")).collect(Collectors.toList()));
        assertEquals(2, JSON.parseArray(config.getPageCache().get("operate6002")).size());
    }

    @Test
    void savingHandsTheRecordsToTheProcessSaveAndCloses() {
        FormView process = processPage(PROCESS);
        FormView config = openConfig(process, null);
        new BasicProcessConfigService().saveProcessConfigResult(config);
        OperateOption option = process.getOperateOption("save");
        // Rows keep stage order: operates 6011, 6014, 6013 for stages 6001 to 6003, fields 6021
        // and 6024 with none for 6003.
        assertEquals(Arrays.asList(6011, 6014, 6013), ids(option.getVariableValue("result_process_operate"), "operate"));
        assertEquals(Arrays.asList(6001, 6002, 6003), ids(option.getVariableValue("result_process_operate"), "recrustg"));
        assertEquals(Arrays.asList(6021, 6024), ids(option.getVariableValue("result_process_field"), "field"));
        assertEquals(6900L, new HRBaseServiceHelper("tsrbd_rqmtproc").loadSingle(PROCESS).getLong("createOrg"));
        // Success shows a notice on the process page and closes the config page.
        assertEquals(Arrays.asList("success:保存成功。"), process.getNotices());
        assertTrue(config.isClosed());
    }

    @Test
    void aFailedSaveShowsItsMessageOrThePermissionNotice() {
        FormView process = processPage(PROCESS);
        FormView config = openConfig(process, null);
        // A validator message fails the save and shows as a result notice on the config page; an
        // empty message gives the permission-changed error instead, and neither page closes.
        process.addValidator(entity -> "编码必填。");
        assertFalse(new BasicProcessConfigService().saveProcessConfigResult(config));
        FormView refused = processPage(PROCESS);
        FormView other = openConfig(refused, null);
        refused.addValidator(entity -> "");
        new BasicProcessConfigService().saveProcessConfigResult(other);
        assertEquals(Arrays.asList("result:编码必填。"), config.getNotices());
        assertEquals(Arrays.asList("error:权限发生变化，请重试。"), other.getNotices());
        assertFalse(config.isClosed() || other.isClosed());
    }

    @Test
    void closingClosesWhenNothingChangedOrInViewStatusElseAsks() {
        ConfirmCallBackListener listener = new ConfirmCallBackListener("closeconfirm");
        FormView unchanged = new FormView("tsrbd_processcfg");
        // An empty change list closes the page at once and returns false.
        unchanged.getFormShowParameter().setCustomParam("PAGE_OP_CHANGE_DATA_KEY", new JSONArray());
        assertFalse(ProcessConfigBizHelper.viewDoClose(unchanged, listener));
        assertTrue(unchanged.isClosed());
        FormView changed = new FormView("tsrbd_processcfg");
        // A recorded change in EDIT status asks through an OK/Cancel confirm tagged closeconfirm
        // and keeps the page open; in VIEW status the same change closes it, and both return true.
        changed.getFormShowParameter().setCustomParam("PAGE_OP_CHANGE_DATA_KEY", JSON.parseArray("[\"name\"]"));
        changed.getFormShowParameter().setStatus(OperationStatus.EDIT);
        assertTrue(ProcessConfigBizHelper.viewDoClose(changed, listener));
        assertFalse(changed.isClosed());
        assertTrue(changed.getNotices().get(0).startsWith("confirm:OKCancel:closeconfirm:"));
        changed.getFormShowParameter().setStatus(OperationStatus.VIEW);
        assertTrue(ProcessConfigBizHelper.viewDoClose(changed, listener));
        assertTrue(changed.isClosed());
    }
}
