/*
 * Reads recruitment stages: tsrbd_recrustgnew records (id, name, and the stage type under "group").
 */
package kd.tsc.tsrbd.business.domain.common.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class RecruitmentStageBusiness {

    public static DynamicObject[] getStageByPks(Object[] pks) {
        return new HRBaseServiceHelper("tsrbd_recrustgnew").query("id,name,group", new QFilter("id", "in", pks).toArray());
    }

    private RecruitmentStageBusiness() {
    }
}
