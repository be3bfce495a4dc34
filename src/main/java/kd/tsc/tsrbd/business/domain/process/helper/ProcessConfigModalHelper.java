/*
 * Loads stage configuration records. Operate settings are tsrbd_opercfgresult records and field
 * settings tsrbd_fieldcfgresult records; a stage type's defaults carry the type in "recrustgtyp",
 * and the settings of a process's stage carry the process in "rqmtproc" and the stage in
 * "recrustg".
 */
package kd.tsc.tsrbd.business.domain.process.helper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ProcessConfigModalHelper {

    private static final String OPERATE_SELECT = "recrustgtyp,recrustg,rqmtproc,operate,islistdisplay";

    private static final String FIELD_SELECT = "recrustgtyp,recrustg,rqmtproc,field,isdisplay";

    public static DynamicObject[] getRecTypeOperateConfig(List<Long> stageTypeIds) {
        return new HRBaseServiceHelper("tsrbd_opercfgresult").query(OPERATE_SELECT, typeFilter(stageTypeIds));
    }

    public static DynamicObject[] getRecTypeFieldConfig(List<Long> stageTypeIds) {
        return new HRBaseServiceHelper("tsrbd_fieldcfgresult").query(FIELD_SELECT, typeFilter(stageTypeIds));
    }

    public static DynamicObject[] getStageOperateConfig(Long processId, List<Long> stageIds) {
        return new HRBaseServiceHelper("tsrbd_opercfgresult").query(OPERATE_SELECT, stageFilter(processId, stageIds));
    }

    public static List<DynamicObject> getStageFieldConfig(Long processId, List<Long> stageIds) {
        return Arrays.asList(new HRBaseServiceHelper("tsrbd_fieldcfgresult").query(FIELD_SELECT, stageFilter(processId, stageIds)));
    }

    private static QFilter[] typeFilter(List<Long> stageTypeIds) {
        return new QFilter("recrustgtyp", "in", stageTypeIds).toArray();
    }

    private static QFilter[] stageFilter(Long processId, List<Long> stageIds) {
        return new QFilter("rqmtproc", "=", processId).and(new QFilter("recrustg", "in", stageIds)).toArray();
    }

    private ProcessConfigModalHelper() {
    }
}
