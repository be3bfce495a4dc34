/*
 * Drives the recruitment-process configuration dialog. On open, it hands the selected recruitment
 * stages to a type service that builds the parent page's tree and grids. On save, it collects
 * per-id operate and field settings from the page cache, serializes them as operation variables
 * and runs save on the process page. The getters merge settings already stored for a process with
 * defaults taken from each stage's type. The page-cache keys used here are "operate" or "field"
 * followed by an id, and each holds a JSON array of rows.
 */
package kd.tsc.tsrbd.business.domain.process.service.cfg.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.mvc.SessionManager;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.business.domain.common.service.RecruitmentStageBusiness;
import kd.tsc.tsrbd.business.domain.process.helper.ProcessConfigBizHelper;
import kd.tsc.tsrbd.business.domain.process.service.cfg.AbstractProcessConfigService;
import kd.tsc.tsrbd.business.domain.process.service.cfg.ProcessConfigTypeService;
import kd.tsc.tsrbd.business.domain.process.service.cfg.factory.ProcessConfigFactory;

/**
 * <p>
 * 类的功能描述：招聘流程 启动招聘流程页面 配置service
 * </p>
 */
public class BasicProcessConfigService extends AbstractProcessConfigService {

    @Override
    public void initData(IFormView view) {
        //获取页面上的招聘阶段
        DynamicObjectCollection collection = view.getModel().getEntryEntity("entryentity");
        // With no stage rows nothing is forwarded, so the parent page keeps its previous tree and
        // grids.
        if (collection.size() == 0) {
            return;
        }
        //接下来的操作在父页面上完成
        IFormView parentView = view.getParentView();
        // The group id given to this dialog is copied onto the parent's show parameters, because
        // all further work in this method runs against the parent view.
        parentView.getFormShowParameter().setCustomParam("groupid",view.getFormShowParameter().getCustomParam("groupid"));

        // Maps stage id to stage name in entry order; LinkedHashMap keeps that order, and a
        // repeated stage id keeps one key with the last name seen.
        Map<Long, String> entryMap = new LinkedHashMap<>(collection.size());
        String fieldKey = "rqmtstg.id";
        String fieldValue = "rqmtstg.name";
        for (DynamicObject dy : collection) {
            entryMap.put(dy.getLong(fieldKey), dy.getString(fieldValue));
        }
        ProcessConfigTypeService typeService = ProcessConfigFactory.getTypeService("operate");
        List<Long> stgTypIds = typeService.initLeftTreeData(entryMap, parentView);
        // Caching must run before typeService.initData, since the type services shown fill their
        // grids from page-cache entries and return early when none exist.
        cacheConfigResult(parentView, stgTypIds);
        typeService.initData(parentView);
        // 将父页面上的变更下发
        view.sendFormAction(parentView);
    }

    @Override
    public boolean saveProcessConfigResult(IFormView view) {

        IPageCache pageCache = view.getPageCache();
        // Id of the process page held in this dialog's cache; SessionManager resolves it to that
        // live view, which performs the actual save.
        String processPageId = pageCache.get("cache_process_page_id");
        //获取启动招聘流程page
        IFormView processFormView = SessionManager.getCurrent().getView(processPageId);
        // 保存配置结果
        IDataModel model = view.getModel();
        DynamicObjectCollection collection = model.getDataEntity(true).getDynamicObjectCollection("entryentity");
        // Ids of this dialog's entry rows, read from the full data entity; each one is the suffix
        // of the operate and field cache keys read below.
        List<Long> idList = collection.stream().map(dy -> dy.getLong("id")).collect(Collectors.toList());
        List<DynamicObject> operateConfigResult = saveOperateResult(idList, view);
        List<DynamicObject> fieldConfigResult = saveFieldConfigResult(idList, view);
        // 将两种配置的结果合集通过操作参数传递
        OperateOption option = OperateOption.create();
        option.setVariableValue("result_process_operate", SerializationUtils.toJsonString(operateConfigResult));
        option.setVariableValue("result_process_field", SerializationUtils.toJsonString(fieldConfigResult));
        //设置缓存中的org id
        processFormView.getModel().setValue("createOrg",Long.parseLong(pageCache.get("org")));
        // 触发父页面保存
        OperationResult operationResult = processFormView.invokeOperation("save", option);
        // 操作失败时告知保存失败。
        if (null != operationResult && !operationResult.isSuccess()) {
            // A failed result with no message is reported as a permission change; otherwise the
            // platform's result display shows the returned messages.
            if (null == operationResult.getMessage()) {
                // 没有错误信息，提示权限发生变化
                view.showErrorNotification(ResManager.loadKDString("权限发生变化，请重试。", "BasicProcessConfigService_0", "tsc-tsrbd-business"));
            } else {
                // 有错误信息，则直接告知
                view.showOperationResult(operationResult);
            }
            // Only reached on failure, so this returns false.
            return operationResult.isSuccess();
        } else {
            // A null operation result also lands here and is handled as success: the parent shows
            // the notice, receives the pushed actions and the dialog closes.
            String successMessage = ResManager.loadKDString("保存成功。", "KDEPlugin_5", "bos-devportal-plugin");
            view.getParentView().showSuccessNotification(successMessage);
            view.sendFormAction(view.getParentView());
            view.close();
            return Boolean.FALSE;
        }
    }

    @Override
    protected List<DynamicObject> saveOperateResult(List<Long> idList, IFormView view) {

        // Builds unsaved tsrbd_opercfgresult objects, one per cached JSON row. For example, id 101
        // whose cache holds two rows yields two objects with recrustg 101, and ids without a cache
        // entry add nothing.
        MainEntityType type = EntityMetadataCache.getDataEntityType("tsrbd_opercfgresult");
        List<DynamicObject> saveOperateConfigResult = Lists.newArrayListWithExpectedSize(16);
        for (Long bo : idList) {
            String cacheListString = view.getPageCache().get("operate" + bo);
            if (HRStringUtils.isNotEmpty(cacheListString)) {
                // Each row needs an operate object with an id; a row lacking it makes
                // getJSONObject return null and the id lookup below fail.
                List<JSONObject> list = JSONObject.parseObject(cacheListString, List.class);
                list.forEach(jsonObject -> {
                    DynamicObject dynamicObject = new DynamicObject(type);
                    // configentry is fixed to tsrbd_recrustgnew for every record built here.
                    dynamicObject.set("configentry", "tsrbd_recrustgnew");
                    dynamicObject.set("islistdisplay", jsonObject.get("islistdisplay"));
                    dynamicObject.set("recrustg", bo);
                    dynamicObject.set("operate", jsonObject.getJSONObject("operate").get("id"));
                    saveOperateConfigResult.add(dynamicObject);
                });
            }
        }
        return saveOperateConfigResult;
    }

    @Override
    protected List<DynamicObject> saveFieldConfigResult(List<Long> idList, IFormView view) {
        List<DynamicObject> saveFieldConfigResult = Lists.newArrayListWithExpectedSize(16);
        // Mirrors saveOperateResult for field settings: each row cached under "field" plus the id
        // becomes a tsrbd_fieldcfgresult carrying the nested field id and its isdisplay flag.
        MainEntityType type = EntityMetadataCache.getDataEntityType("tsrbd_fieldcfgresult");
        for (Long bo : idList) {
            String cacheListString = view.getPageCache().get("field" + bo);
            if (HRStringUtils.isNotEmpty(cacheListString)) {
                List<JSONObject> list = JSONObject.parseObject(cacheListString, List.class);
                list.forEach(json -> {
                    DynamicObject fieldConfigDy = new DynamicObject(type);
                    fieldConfigDy.set("configentry", "tsrbd_recrustgnew");
                    fieldConfigDy.set("recrustg", bo);
                    fieldConfigDy.set("field", json.getJSONObject("field").get("id"));
                    fieldConfigDy.set("isdisplay", json.get("isdisplay"));
                    saveFieldConfigResult.add(fieldConfigDy);
                });
            }
        }
        return saveFieldConfigResult;
    }

    @Override
    protected Map<Long, List<DynamicObject>> getOperateConfigResult(List<Long> stageIdList, Object bo, Object recrutypid, Object groupid) {

        // The result is keyed by stage id; stages that end up with no config are simply absent.
        Map<Long, List<DynamicObject>> resultMap = Maps.newHashMapWithExpectedSize(16);
        // Without a process id, every stage takes its defaults from its stage type.
        if (null == bo) {
            handleOperateResults(resultMap, stageIdList, recrutypid, groupid);
        } else {
            // 以下处理将改流程招聘流程已经存在并配置的数据，参考值 提取。
            long pkValue = Long.parseLong(bo.toString());
            //获取流程中配置过的招聘流程节点
            List<Long> rqmtstgIds = ProcessConfigBizHelper.getRqmtstgByProcId(pkValue);
            // Stored settings for the process replace the empty map. Stages already configured in
            // the process keep them, and only the rest are filled by type below, into this same
            // map.
            resultMap = ProcessConfigBizHelper.getStageOperateConfig(pkValue, stageIdList);
            // For example, stages [1,2,3] with stage 2 configured in the process leave [1,3] for
            // type defaults.
            List<Long> result = stageIdList.stream().filter(dy -> !rqmtstgIds.contains(dy)).collect(Collectors.toList());
            //剩余的阶段配置依旧采取从阶段类型中取参照的方式
            handleOperateResults(resultMap, result, recrutypid, groupid);
        }

        return resultMap;
    }

    private void handleOperateResults(Map<Long, List<DynamicObject>> resultMap, List<Long> stageIdList, Object recrutypid, Object groupid) {
        // Loads the stage records so each stage's type can be read through group.id.
        DynamicObject[] stageList = RecruitmentStageBusiness.getStageByPks(stageIdList.toArray());
        String group = "group.id";
        // Maps stage id to type id; Collectors.toMap throws IllegalStateException if a stage id
        // appears twice.
        Map<Long, Long> staTypeMap = Arrays.stream(stageList).collect(Collectors.toMap((dy) 
                -> dy.getLong("id"), (dy) -> dy.getLong(group)));
        // Holds one type id per stage, so a type shared by several stages appears several times.
        List<Long> stageTypeList = Arrays.stream(stageList).map((dy) -> dy.getLong(group)).collect(Collectors.toList());
        // A non-null groupid takes precedence over recrutypid as the recruitment type passed to
        // the lookup.
        if (null != groupid) { recrutypid = groupid; }
        Map<Long, List<DynamicObject>> recTypeOperateConfig = ProcessConfigBizHelper.getRecTypeOperateConfig(stageTypeList, recrutypid);

        // Each stage receives its type's list; a stage whose type has no list gets no entry from
        // this loop.
        for (Map.Entry<Long, Long> entry : staTypeMap.entrySet()) {
            Long stageId = entry.getKey();
            Long stageTypeId = entry.getValue();
            List<DynamicObject> list = recTypeOperateConfig.get(stageTypeId);
            if (null != list) {
                resultMap.put(stageId, list);
            }
        }
    }

    /**
     * Applies the same merge as getOperateConfigResult, using stored field settings from
     * getStageFieldConfig and type defaults for the remaining stages.
     */
    @Override
    protected Map<Long, List<DynamicObject>> getFieldConfigResult(List<Long> stageIdList, Object bo, Object recrutypid, Object groupid) {
        Map<Long, List<DynamicObject>> resultMap = Maps.newHashMapWithExpectedSize(16);
        if (null == bo) {
            handleFieldResults(resultMap, stageIdList, recrutypid, groupid);
        } else {
            // 以下处理将改流程招聘流程已经存在并配置的数据，参考值 提取。
            long pkValue = Long.parseLong(bo.toString());
            //获取流程中配置过的招聘流程节点
            List<Long> rqmtstgIds = ProcessConfigBizHelper.getRqmtstgByProcId(pkValue);
            resultMap = ProcessConfigBizHelper.getStageFieldConfig(pkValue, stageIdList);
            List<Long> result = stageIdList.stream().filter(dy -> !rqmtstgIds.contains(dy)).collect(Collectors.toList());
            //剩余的阶段配置依旧采取从阶段类型中取参照的方式
            handleFieldResults(resultMap, result, recrutypid, groupid);
        }
        return resultMap;
    }

    /**
     * Follows the same steps as handleOperateResults, with groupid again overriding recrutypid,
     * but looks up type-level field settings.
     */
    private void handleFieldResults(Map<Long, List<DynamicObject>> resultMap, List<Long> stageIdList, Object recrutypid, Object groupid) {
        DynamicObject[] stageList = RecruitmentStageBusiness.getStageByPks(stageIdList.toArray());
        String group = "group.id";
        Map<Long, Long> staTypeMap = Arrays.stream(stageList).collect(Collectors.toMap((dy) 
                -> dy.getLong("id"), (dy) -> dy.getLong(group)));
        List<Long> stageTypeList = Arrays.stream(stageList).map((dy) -> dy.getLong(group)).collect(Collectors.toList());
        if (null != groupid) {
            recrutypid = groupid;
        }
        Map<Long, List<DynamicObject>> recTypeFieldConfig = ProcessConfigBizHelper.getRecTypeFieldConfig(stageTypeList, recrutypid);

        for (Map.Entry<Long, Long> entry : staTypeMap.entrySet()) {
            Long stageId = entry.getKey();
            Long stageTypeId = entry.getValue();
            List<DynamicObject> list = recTypeFieldConfig.get(stageTypeId);
            if (null != list) {
                resultMap.put(stageId, list);
            }
        }
    }
}
