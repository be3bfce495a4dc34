/*
 * Groups stage configuration records, loaded through ProcessConfigModalHelper, into maps keyed by
 * stage type id or stage id, and can first keep only the records whose recruitment type matches.
 * Each grouping method works the same way: it fetches the records, returns an empty map when none
 * come back, and otherwise puts each record in a list under the long read from "recrustgtyp" or
 * "recrustg". The class also lists the stage ids of a process and decides whether a form closes at
 * once or asks the user to confirm. All methods are static and keep no shared state.
 */
package kd.tsc.tsrbd.business.domain.process.helper;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ProcessConfigBizHelper {

    /**
     * 根据选中的阶段单据头id获取阶段操作配置
     *
     * @param stgTypIds   阶段类型id
     * @param recrutypid : 招聘类别
     * @return 返回所有的阶段操作配置数据
     */
    public static Map<Long, List<DynamicObject>> getRecTypeOperateConfig(List<Long> stgTypIds, Object recrutypid) {
        Map<Long, List<DynamicObject>> resultMap = Maps.newHashMapWithExpectedSize(16);
        DynamicObject[] config = ProcessConfigModalHelper.getRecTypeOperateConfig(stgTypIds);
        if (config.length == 0) {
            return resultMap;
        }
        // The Integer is widened because the boxed long id is a Long, and Integer.equals(Long) is
        // false even for equal numbers: 5 as an Integer would never match id 5L. A value of any
        // other type is compared as it is given.
        if (null != recrutypid) {
            if (recrutypid instanceof Integer) {
                recrutypid = ((Integer) recrutypid).longValue();
            }
            List<DynamicObject> newList = Lists.newArrayListWithExpectedSize(16);
            for (DynamicObject dyn : config) {
                // The recruitment type is reached through the operate reference, and the result is
                // the id of that type.
                long id = dyn.getDynamicObject("operate").getDynamicObject("recrutyp").getLong("id");
                if (recrutypid.equals(id)) {
                    newList.add(dyn);
                }
            }
            for (DynamicObject dy : newList) {
                long stageTypeId = dy.getLong("recrustgtyp");
                // getOrDefault creates a new list only for the first record of a stage type, and
                // the put stores it; later records get the same list back. For example, records a,
                // b and c with stage types 7, 7 and 9 give {7:[a,b], 9:[c]}.
                List<DynamicObject> list = resultMap.getOrDefault(stageTypeId, Lists.newArrayListWithCapacity(newList.size()));
                list.add(dy);
                resultMap.put(stageTypeId, list);
            }

        } else {
            // With no recruitment type given, every loaded record is grouped without filtering.
            for (DynamicObject dy : config) {
                long stageTypeId = dy.getLong("recrustgtyp");
                List<DynamicObject> list = resultMap.getOrDefault(stageTypeId, Lists.newArrayListWithCapacity(config.length));
                list.add(dy);
                resultMap.put(stageTypeId, list);
            }
        }


        return resultMap;
    }

    /**
     * 阶段类型字段配置
     *
     * @param stgTypIds   阶段类型id
     * @param recrutypid : 招聘类别
     */
    public static Map<Long, List<DynamicObject>> getRecTypeFieldConfig(List<Long> stgTypIds, Object recrutypid) {
        Map<Long, List<DynamicObject>> resultMap = Maps.newHashMapWithExpectedSize(16);
        DynamicObject[] config = ProcessConfigModalHelper.getRecTypeFieldConfig(stgTypIds);
        if (config.length == 0) {
            return resultMap;
        }
        if (null != recrutypid) {
            if (recrutypid instanceof Integer) {
                recrutypid = ((Integer) recrutypid).longValue();
            }
            List<DynamicObject> newList = Lists.newArrayListWithExpectedSize(16);
            for (DynamicObject dyn : config) {
                // Records with no field, or whose field has no recruitment type, are skipped and
                // never matched.
                if (null != dyn) {
                    DynamicObject field = dyn.getDynamicObject("field");
                    if (null != field) {
                        DynamicObject recrutyp = field.getDynamicObject("recrutyp");
                        if (null != recrutyp) {
                            Long id = recrutyp.getLong("id");
                            if (recrutypid.equals(id)) {
                                newList.add(dyn);
                            }
                        }
                    }
                }
            }

            for (DynamicObject dy : newList) {
                long stageTypeId = dy.getLong("recrustgtyp");
                List<DynamicObject> list = resultMap.getOrDefault(stageTypeId, Lists.newArrayListWithCapacity(newList.size()));
                list.add(dy);
                resultMap.put(stageTypeId, list);
            }
        } else {
            // Same grouping as the operate configuration: each record is filed under its stage
            // type.
            for (DynamicObject dy : config) {
                long stageTypeId = dy.getLong("recrustgtyp");
                List<DynamicObject> list = resultMap.getOrDefault(stageTypeId, Lists.newArrayListWithCapacity(config.length));
                list.add(dy);
                resultMap.put(stageTypeId, list);
            }
        }
        return resultMap;
    }

    /**
     * 根据流程获取该流程下的阶段id集合
     *
     * @param id 流程id
     */
    public static List<Long> getRqmtstgByProcId(Long id) {
        // Loads the single process with this id and maps each of its entry rows to the id of the
        // stage that row references, keeping entry order.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsrbd_rqmtproc");
        DynamicObject process = serviceHelper.loadDynamicObject(new QFilter("id", "=", id));
        DynamicObjectCollection entryentity = process.getDynamicObjectCollection("entryentity");
        return entryentity.stream().map(dy -> dy.getDynamicObject("rqmtstg").getLong("id")).collect(Collectors.toList());
    }

    /**
     * 查询阶段操作配置数据
     *
     * @param processId 业务过程id
     * @param stageIds  阶段id
     * @return 返回所有的阶段操作配置数据
     */
    public static Map<Long, List<DynamicObject>> getStageOperateConfig(Long processId, List<Long> stageIds) {
        Map<Long, List<DynamicObject>> resultMap = Maps.newHashMapWithExpectedSize(16);
        DynamicObject[] config = ProcessConfigModalHelper.getStageOperateConfig(processId, stageIds);
        if (config.length == 0) {
            return resultMap;
        }
        // Unlike the recruitment type methods, records are keyed by the concrete stage id in
        // "recrustg", not by stage type, and there is no recruitment type filter.
        for (DynamicObject dy : config) {
            long stageId = dy.getLong("recrustg");
            List<DynamicObject> list = resultMap.getOrDefault(stageId, new ArrayList<>(16));
            list.add(dy);
            resultMap.put(stageId, list);
        }
        return resultMap;
    }

    /**
     * 每个阶段的字段信息
     *
     * @param stageIds 流程的阶段信息
     * @return 返回字段信息
     */
    public static Map<Long, List<DynamicObject>> getStageFieldConfig(Long processId, List<Long> stageIds) {
        Map<Long, List<DynamicObject>> resultMap = Maps.newHashMapWithExpectedSize(16);
        // The field configuration comes back as a List rather than an array, but the grouping by
        // "recrustg" is the same.
        List<DynamicObject> config = ProcessConfigModalHelper.getStageFieldConfig(processId, stageIds);
        if (config.size() == 0) {
            return resultMap;
        }
        for (DynamicObject dy : config) {
            long stageId = dy.getLong("recrustg");
            List<DynamicObject> list = resultMap.getOrDefault(stageId, new ArrayList<>(16));
            list.add(dy);
            resultMap.put(stageId, list);
        }
        return resultMap;
    }

    /**
     * 关闭方法
     *
     * @param view     当前页面视图对象
     * @param listener 关闭确认回调监听对象
     */
    public static boolean viewDoClose(IFormView view, ConfirmCallBackListener listener) {
        OperationStatus status = view.getFormShowParameter().getStatus();
        // The custom parameter is expected to hold a JSONArray of recorded changes; an empty array
        // means there is nothing to lose on close.
        JSONArray array = (JSONArray) view.getFormShowParameter().getCustomParam("PAGE_OP_CHANGE_DATA_KEY");
        // The view closes directly when nothing changed or the page is in VIEW status. Otherwise
        // the user is asked to confirm, and the listener handles the answer.
        if (array.isEmpty() || status.name().equals(OperationStatus.VIEW.name())) {
            view.close();
        } else {
            String message = ResManager.loadKDString(
                    "检测到您有更改内容，是否不保存直接退出？\r\n若不保存，将丢失这些更改。", "BillView_2", "bos-form-mvc");
            view.showConfirm(message, MessageBoxOptions.OKCancel, listener);
        }
        // Returns true whenever changes are recorded, even in VIEW status, where the view has
        // already been closed above.
        return !array.isEmpty();
    }

    /**
     * The constructor is private because the class only offers static helpers.
     */
    private ProcessConfigBizHelper() {
    }
}
