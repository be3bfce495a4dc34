/*
 * Stand-in for the host's hrcs IHRCSBizDataPermissionService. It answers from records in the
 * stand-in store: hrcs_orgperm (userid, appid, entitynumber, permitemid, and either orgid or
 * allorg=true) and haos_adminorg (id, enable "1" or "0").
 */
package kd.hr.hrcs.mservice;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

public class HRCSBizDataPermissionService {

    public AuthorizedOrgResult getUserAdminOrgs(Long userId, String appId, String entityNumber, String permItemId,
                                                String propKey, Map<String, Object> customParam) {
        QFilter filter = new QFilter("userid", "=", userId).and(new QFilter("appid", "=", appId))
                .and(new QFilter("entitynumber", "=", entityNumber)).and(new QFilter("permitemid", "=", permItemId));
        DynamicObject[] perms = new HRBaseServiceHelper("hrcs_orgperm").query("orgid,allorg", filter.toArray());
        AuthorizedOrgResult result = new AuthorizedOrgResult();
        result.setHasAllOrgPerm(Arrays.stream(perms).anyMatch(perm -> Boolean.TRUE.equals(perm.get("allorg"))));
        result.setHasPermOrgs(Arrays.stream(perms).filter(perm -> perm.get("orgid") != null)
                .map(perm -> perm.getLong("orgid")).distinct().collect(Collectors.toList()));
        return result;
    }

    public List<Long> getAllAdminOrgs(boolean isEnable) {
        QFilter[] filters = isEnable ? new QFilter("enable", "=", "1").toArray() : null;
        return Arrays.stream(new HRBaseServiceHelper("haos_adminorg").query("id", filters))
                .map(org -> org.getLong("id")).collect(Collectors.toList());
    }
}
