/*
 * Wraps calls to the hrcs IHRCSBizDataPermissionService to find which administrative organizations
 * a user may access for a given app, entity and permission item. getUserAdminOrgs makes the remote
 * call, and the other two methods build on its result. One turns the result into a query filter
 * and the other into a list of IDs. Both handle the all-organizations flag separately instead of
 * reading the permitted list.
 */
package kd.tsc.tsrbd.business.application.external.auth;

import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

public class TSCBizDataPermService {

    private static Log logger = LogFactory.getLog(TSCBizDataPermService.class);

    /**
     * 获取当前用户的组织权限
     */
    public static AuthorizedOrgResult getUserAdminOrgs(Long userId, String appId, String entityNumber,
                                                       String permItemId, String propKey, Map<String, Object> customParam) {
        // The six arguments go to the remote getUserAdminOrgs method by position, in exactly this
        // order. The result is cast without a check and used on the next line, so the service must
        // return a non-null AuthorizedOrgResult.
        AuthorizedOrgResult adminOrgAuthorize =
                (AuthorizedOrgResult) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSBizDataPermissionService",
                        "getUserAdminOrgs", new Object[]{userId, appId, entityNumber, permItemId, propKey, customParam});
        logger.info("TSCBizDataPermService.getUserAdminOrgs hasAllOrgPerm {}", adminOrgAuthorize.isHasAllOrgPerm());
        return adminOrgAuthorize;
    }

    /**
     * 获取有权限的组织的QFilter查询参数，返回NULL代表有全部权限
     *
     * @param qFilterProperty 查询参数对应的属性名
     */
    public static QFilter getUserAdminOrgsQFilter(Long userId, String appId, String entityNumber, String permItemId,
                                                  String propKey, Map<String, Object> customParam, String qFilterProperty) {
        AuthorizedOrgResult adminOrgAuthorize = getUserAdminOrgs(userId, appId, entityNumber, permItemId, propKey, customParam);
        logger.info("TSCBizDataPermService.getUserAdminOrgs hasAllOrgPerm {}", adminOrgAuthorize.isHasAllOrgPerm());
        // Full permission yields null rather than a filter, so a caller that receives null must
        // add no organization restriction.
        if (adminOrgAuthorize.isHasAllOrgPerm()) {
            return null;
        }
        // For example, permitted orgs [101, 102] and property "org" produce the filter org in
        // (101, 102).
        return new QFilter(qFilterProperty, "in", adminOrgAuthorize.getHasPermOrgs());
    }

    /**
     * 获取有权限的组织的列表
     */
    public static List<Long> getUserAdminOrgList(Long userId, String appId, String entityNumber, String permItemId,
                                                 String propKey, Map<String, Object> customParam) {
        AuthorizedOrgResult adminOrgAuthorize = getUserAdminOrgs(userId, appId, entityNumber, permItemId, propKey, customParam);
        if (adminOrgAuthorize.isHasAllOrgPerm()) {
            logger.info("TSCBizDataPermService.getUserAdminOrgList hasAllOrgPerm {}", adminOrgAuthorize.isHasAllOrgPerm());
            // With full permission the permitted-org list is ignored, and the complete list comes
            // from getAllAdminOrgs called with false.
            return getAllAdminOrgs(false);
        }
        return adminOrgAuthorize.getHasPermOrgs();
    }

    /**
     * 取得全部的管理组织
     */
    public static List<Long> getAllAdminOrgs(boolean isEnable) {
        logger.warn("TSCBizDataPermService.getAllAdminOrgs isEnable {}", isEnable);
        // The remote result is cast unchecked to a list of Long and returned as is.
        return (List<Long>) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSBizDataPermissionService",
                "getAllAdminOrgs", new Object[]{isEnable});
    }

}
