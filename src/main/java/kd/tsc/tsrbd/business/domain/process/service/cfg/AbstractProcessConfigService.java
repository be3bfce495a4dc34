/*
 * Base of the recruitment-process configuration services: the steps a configuration service
 * offers, and the caching of each stage's merged operate and field settings on the configuration
 * page, as JSON arrays of rows under "operate" or "field" followed by the stage id.
 */
package kd.tsc.tsrbd.business.domain.process.service.cfg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.mvc.SessionManager;

public abstract class AbstractProcessConfigService {

    public abstract void initData(IFormView view);

    public abstract boolean saveProcessConfigResult(IFormView view);

    protected abstract List<DynamicObject> saveOperateResult(List<Long> idList, IFormView view);

    protected abstract List<DynamicObject> saveFieldConfigResult(List<Long> idList, IFormView view);

    protected abstract Map<Long, List<DynamicObject>> getOperateConfigResult(List<Long> stageIdList, Object bo, Object recrutypid, Object groupid);

    protected abstract Map<Long, List<DynamicObject>> getFieldConfigResult(List<Long> stageIdList, Object bo, Object recrutypid, Object groupid);

    /**
     * Caches the settings of each stage on the configuration page. The process, and its
     * recruitment type, are those of the process page whose id the page caches; a process not yet
     * saved has no id, so all its stages take their type defaults.
     */
    protected void cacheConfigResult(IFormView view, List<Long> stageIds) {
        IFormView processView = SessionManager.getCurrent().getView(view.getPageCache().get("cache_process_page_id"));
        DynamicObject process = processView.getModel().getDataEntity();
        Object bo = process.getLong("id") == 0L ? null : process.getPkValue();
        Object recrutypid = process.get("recrutyp.id");
        Object groupid = view.getFormShowParameter().getCustomParam("groupid");
        Map<Long, List<DynamicObject>> operateConfig = getOperateConfigResult(stageIds, bo, recrutypid, groupid);
        Map<Long, List<DynamicObject>> fieldConfig = getFieldConfigResult(stageIds, bo, recrutypid, groupid);
        for (Long stageId : stageIds) {
            cacheRows(view, "operate", "islistdisplay", stageId, operateConfig.get(stageId));
            cacheRows(view, "field", "isdisplay", stageId, fieldConfig.get(stageId));
        }
    }

    private static void cacheRows(IFormView view, String type, String displayKey, Long stageId, List<DynamicObject> configs) {
        if (null == configs) {
            return;
        }
        JSONArray rows = new JSONArray();
        for (DynamicObject config : configs) {
            JSONObject row = new JSONObject();
            row.put(type, new JSONObject().fluentPut("id", config.getLong(type)));
            row.put(displayKey, config.get(displayKey));
            rows.add(row);
        }
        view.getPageCache().put(type + stageId, rows.toJSONString());
    }
}
