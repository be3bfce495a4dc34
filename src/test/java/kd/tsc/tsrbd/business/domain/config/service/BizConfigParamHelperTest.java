/*
 * Checks that BizConfigParamHelper reads all key/value records of one form id and answers a later
 * read from its cache.
 */
package kd.tsc.tsrbd.business.domain.config.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class BizConfigParamHelperTest {

    private static final HRBaseServiceHelper PARAMS = new HRBaseServiceHelper("tsrbd_bizconfigparam");

    /**
     * Saves one parameter record and returns it so a test can change its value later.
     */
    private static DynamicObject param(String formId, String key, Object value) {
        DynamicObject param = PARAMS.generateEmptyDynamicObject("tsrbd_bizconfigparam");
        param.set("formid", formId);
        param.set("key", key);
        param.set("value", value);
        PARAMS.saveOne(param);
        return param;
    }

    @Test
    void readsTheParametersOfOneFormAndServesASecondReadFromTheCache() {
        param("tsrbd_form_a", "maxcount", 5);
        DynamicObject mode = param("tsrbd_form_a", "mode", "strict");
        param("tsrbd_form_b", "other", true);
        BizConfigParamHelper helper = new BizConfigParamHelper();

        Map<String, Object> expected = new HashMap<>();
        expected.put("maxcount", 5);
        expected.put("mode", "strict");
        assertEquals(expected, helper.get("tsrbd_form_a"));
        // A key stored under another form id is not visible here.
        assertNull(helper.get("tsrbd_form_a", "other"));

        // The stored value changes after the first read, yet strict is still returned, so the
        // cached map answers.
        mode.set("value", "loose");
        PARAMS.saveOne(mode);
        assertEquals("strict", helper.get("tsrbd_form_a", "mode"));
    }
}
