/*
 * Loads the configured parameters of one business object from the store: each parameter is a
 * tsrbd_bizconfigparam record holding the form id, the key and the value.
 */
package kd.tsc.tsrbd.business.domain.config.bizconfig.template;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BizConfigUtils {

    /**
     * 加载某个业务对象下的所有配置项
     *
     * @param formId 业务对象标识
     * @return key -> value
     */
    public Map<String, Object> loadParameters(String formId) {
        DynamicObject[] params = new HRBaseServiceHelper("tsrbd_bizconfigparam")
                .query("formid,key,value", QFilter.of("formid = ?", formId).toArray());
        Map<String, Object> result = new LinkedHashMap<>(params.length);
        for (DynamicObject param : params) {
            result.put(param.getString("key"), param.get("value"));
        }
        return result;
    }
}
