/*
 * Looks up message templates by id and the field-to-label variables of a push scene and receiver
 * type. The two-argument lookup returns variables of every channel; the three-argument one adds an
 * exact msgchannel match.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.common.constants.CfgMsgTemplateConstants;

/**
 * 消息模板及其变量（tsrbd_msgtplvariable: msgpushscene, msgrecvtype, msgchannel, fieldname, name）的查询
 */
public class CfgMsgTemplateHelper {

    /**
     * Bound to the tsrbd_cfgmsgtemplate entity, read by findMsgTemplateById.
     */
    private static final HRBaseServiceHelper TEMPLATE_HELPER =
            new HRBaseServiceHelper(CfgMsgTemplateConstants.MSG_TEMPLATE_ENTITY);
    /**
     * Shared by both getMsgTempVariables overloads.
     */
    private static final HRBaseServiceHelper VARIABLE_HELPER = new HRBaseServiceHelper("tsrbd_msgtplvariable");

    /**
     * Static-only class; the throw also stops construction through reflection.
     */
    private CfgMsgTemplateHelper() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * The id must be numeric text: Long.valueOf throws NumberFormatException on null or
     * non-numeric input.
     */
    public static DynamicObject findMsgTemplateById(String id) {
        return TEMPLATE_HELPER.queryOne(Long.valueOf(id));
    }

    public static DynamicObject[] getMsgTempVariables(Long msgPushSceneId, Long msgRecvTypeId) {
        // Selects only fieldname and name, so callers can build a field-to-label map from each
        // row.
        return VARIABLE_HELPER.query("fieldname,name", sceneFilter(msgPushSceneId, msgRecvTypeId).toArray());
    }

    public static DynamicObject[] getMsgTempVariables(Long msgPushSceneId, Long msgRecvTypeId, Long msgChannelId) {
        // Narrows the scene filter with an exact channel match.
        QFilter filter = sceneFilter(msgPushSceneId, msgRecvTypeId).and(new QFilter("msgchannel", "=", msgChannelId));
        return VARIABLE_HELPER.query("fieldname,name", filter.toArray());
    }

    private static QFilter sceneFilter(Long msgPushSceneId, Long msgRecvTypeId) {
        return new QFilter("msgpushscene", "=", msgPushSceneId).and(new QFilter("msgrecvtype", "=", msgRecvTypeId));
    }
}
