package kd.tsc.tsrbd.common.constants;

/**
 * 消息模板实体与页面标识
 */
public interface CfgMsgTemplateConstants {

    /** 消息模板集成页面 */
    String MSG_TEMPLATE_INTEGRATE = "tsrbd_msgtplintegrate";

    /** 消息模板实体 */
    String MSG_TEMPLATE_ENTITY = "tsrbd_cfgmsgtemplate";
}
