/*
 * Builds and dispatches template-based messages over email, SMS and Yunzhijia, and helps form
 * views find the message-template page they work with. sendMessage(Map) loads each template and
 * expands its comma-separated channel list against every receiver, building MessageContentDO
 * objects through constructMessageContentDOFromView. It then passes them to sendMessage(List),
 * which checks each one against WhiteListCheckService, sends it with the channel's handler and
 * stamps its tracking DTO. Channel IDs, parsers and handlers are looked up in static maps filled
 * once in the static blocks. The view helpers find the template page through the page-cache key
 * cache_msg_tpl_page_id and the current session.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.message.api.MessageChannels;
import kd.bos.mvc.SessionManager;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.common.constants.CfgMsgTemplateConstants;
import kd.tsc.tsrbd.common.constants.MsgTplConstants;
import kd.tsc.tsrbd.common.entity.msgtrack.MsgTrackDTO;
import kd.tsc.tsrbd.common.enums.CfmMsgChannel;

import org.apache.commons.lang3.ObjectUtils;

public class CfgMessageService {

    private static Log logger = LogFactory.getLog(CfgMessageService.class);

    /**
     * Maps the channel IDs stored on a template to platform channels; any ID other than these
     * three keys resolves to null.
     */
    private static Map<String, MessageChannels> MSG_CHANNEL_MAP = new HashMap<>(16);
    /**
     * Chooses the template parser for each channel; Yunzhijia is given an SmsMessageParser, like
     * SMS.
     */
    private static Map<MessageChannels, CfgMessageParser> CFG_MSG_PARSER_MAP = new HashMap<>(16);

    static {
        MSG_CHANNEL_MAP.put(String.valueOf(MsgTplConstants.EMAIL_CHANNEL_PRIMARY_KEY), MessageChannels.EMAIL);
        MSG_CHANNEL_MAP.put(String.valueOf(MsgTplConstants.SMS_CHANNEL_PRIMARY_KEY), MessageChannels.SMS);
        MSG_CHANNEL_MAP.put(String.valueOf(MsgTplConstants.YZJ_CHANNEL_PRIMARY_KEY), MessageChannels.YUNZHIJIA);
        CFG_MSG_PARSER_MAP.put(MessageChannels.EMAIL, new EmailMessageParser());
        CFG_MSG_PARSER_MAP.put(MessageChannels.SMS, new SmsMessageParser());
        CFG_MSG_PARSER_MAP.put(MessageChannels.YUNZHIJIA, new SmsMessageParser());

    }

    /**
     * One sending handler per channel. A MessageContentDO whose channel has no entry here makes
     * sendMessage(List) fail at the lookup.
     */
    private static Map<MessageChannels, CfgMessageHandler> messageHandlerMap;

    static {
        messageHandlerMap = new HashMap<>(16);
        messageHandlerMap.put(MessageChannels.EMAIL, new EmailMessageHandler());
        messageHandlerMap.put(MessageChannels.SMS, new SmsMessageHandler());
        messageHandlerMap.put(MessageChannels.YUNZHIJIA, new YzjMessageHandler());
    }

    /**
     * 发送消息
     *
     * @param messageContentDOList 消息DO列表
     */
    public static List<Long> sendMessage(List<MessageContentDO> messageContentDOList) {
        logger.info("CfgMessageService.sendMessage_messageContentDOList:{}", messageContentDOList);
        Date date1 = new Date();
        List<Long> msgIds = Lists.newArrayListWithExpectedSize(16);
        for (MessageContentDO messageContentDO : messageContentDOList) {
            // Messages that fail the whitelist check are only logged and skipped, so the returned
            // ID list can be shorter than the input and its positions need not line up with it.
            if (!WhiteListCheckService.checkMessageDO(messageContentDO)) {
                logger.info("white list check fail:{}", messageContentDO.toString());
                continue;
            }
            // The handler returns the sent message ID, which is written into the message's
            // tracking DTO before it is collected.
            Long msgId = messageHandlerMap.get(messageContentDO.getMessageChannel()).sendMessage(messageContentDO);
            generateMsgTrack(msgId, messageContentDO);
            msgIds.add(msgId);
        }
        Date date2 = new Date();
        // Logs the elapsed milliseconds for the whole batch.
        logger.info("sendMessage date:{}", (date2.getTime() - date1.getTime()));
        return msgIds;
    }

    public String getContentByChannel(MessageChannels messageChannels) {

        return null;
    }

    /**
     * 判断当前页面是否启用对应渠道的消息
     */
    public static boolean isSendChannelMsg(IFormView formView, CfmMsgChannel msgChannel) {
        // 如果是消息模板集成页面，校验列表中是否有对应渠道
        String entityId = formView.getEntityId();
        // On the template-integration page itself, the answer depends on the comma-separated
        // channel IDs in its msgchannellist field. For example, "1,2,2" checked against a channel
        // whose ID is 2 returns true, with duplicates dropped first.
        if (HRStringUtils.equals(entityId, CfgMsgTemplateConstants.MSG_TEMPLATE_INTEGRATE)) {
            String channelStrs = (String) formView.getModel().getValue("msgchannellist");
            if (HRStringUtils.isEmpty(channelStrs)) {
                return false;
            }
            try (Stream<String> channelList = Arrays.stream(HRStringUtils.split(channelStrs, ",")).distinct()) {
                return channelList.anyMatch(channel -> HRStringUtils.equals(channel, String.valueOf(msgChannel.getChannelId())));
            }
        }
        // 如果是其他页面，获取到消息模板集成页面后，校验页面是否启用渠道
        String pageId = (String) formView.getPageCache().get("cache_msg_tpl_page_id");
        // Any other page must have cached the integration page's ID. A missing view gives false;
        // otherwise the check repeats with that view and ends either on the integration page or at
        // a view that cannot be found.
        IFormView msgTplPage = SessionManager.getCurrent().getView(pageId);
        if (HRObjectUtils.isEmpty(msgTplPage)) {
            return false;
        }
        return isSendChannelMsg(msgTplPage, msgChannel);
    }

    /**
     * 获取消息模板弹窗参数
     *
     * @param parentView 参数传入页，如询问页等
     */
    public static FormShowParameter getMsgTplParameter(IFormView parentView) {
        // getMsgTplView returns null when the child page cannot be found; this method turns that
        // case into an IllegalArgumentException.
        IFormView msgTplView = getMsgTplView(parentView);
        if (null == msgTplView) {
            throw new IllegalArgumentException("未获取到消息模板子页面");
        }
        return msgTplView.getFormShowParameter();
    }

    /**
     * 获取消息模板弹窗视图
     *
     * @param parentView 参数传入页，如询问页等
     */
    public static IFormView getMsgTplView(IFormView parentView) {
        if (null == parentView) {
            throw new IllegalArgumentException("入参父页面为空，无法获取消息模板子页面");
        }
        // The template page's ID is read from the parent's page cache, so the parent must have
        // stored it under this key when it opened the child.
        String msgTplPageId = (String) parentView.getPageCache().get("cache_msg_tpl_page_id");
        return SessionManager.getCurrent().getView(msgTplPageId);
    }

    /**
     * 根据保存在消息中心的消息日志id集合重发消息
     *
     * @param msgLogIds 消息日志id集合
     */
    public static void resendMsgByMsgLogId(List<Long> msgLogIds) {
        MessageCenterServiceHelper.resendMessageByIds(msgLogIds);
    }


    public static void generateMsgTrack(Long msgId, MessageContentDO messageContentDO) {
        // Messages without a tracking DTO are left untouched; otherwise the DTO is given the sent
        // ID and send status "0".
        MsgTrackDTO msgTrackDTO = messageContentDO.getMsgTrackDTO();
        if (null != msgTrackDTO) {
            msgTrackDTO.setMsgID(msgId);
            msgTrackDTO.setSendStatus("0");
        }
    }

    /**
     * 更新消息模板集成页面参数传递的变量值
     *
     * @param msgIntegrateView 消息模板集成视图
     * @param variableMap      更新值map
     */
    public static void updateVariable(IFormView msgIntegrateView, Map<String, Object> variableMap) {
        // Entries are written into the view's live custom-parameter map, overwriting keys with the
        // same name. The cache call that follows stores the updated parameters with the view.
        Map<String, Object> customParams = msgIntegrateView.getFormShowParameter().getCustomParams();
        for (Map.Entry<String, Object> entry : variableMap.entrySet()) {
            customParams.put(entry.getKey(), entry.getValue());
        }
        // 缓存页面参数
        msgIntegrateView.cacheFormShowParameter();
    }

    /**
     * 按消息模板发送消息
     */
    public static void sendMessage(Map<String, List<Map<String, Object>>> msgList) {
        for (Map.Entry<String, List<Map<String, Object>>> entry : msgList.entrySet()) {
            List<Map<String, Object>> value = entry.getValue();
            // The template ID is read from the first receiver map only. Every receiver in an entry
            // therefore shares one template, and the list must not be empty.
            String msgTplId = (String) value.get(0).get("id");
            DynamicObject msgTplDy = CfgMsgTemplateHelper.findMsgTemplateById(msgTplId);
            String msgChannelList = msgTplDy.getString("msgchannellist");
            logger.info("the message Channel List:{}", msgChannelList);
            // 如果消息模板的渠道列表为空，则不发送该模板的消息，继续处理下一个模板
            if (msgChannelList == null || HRStringUtils.isEmpty(msgChannelList)) {
                continue;
            }

            List<MessageContentDO> messageContentDOList = new ArrayList<>(10);
            // 此处字符串截取
            String[] msgChannels = msgChannelList.split(",");
            for (String msgChannel : msgChannels) {
                if (msgChannel.length() < 1) {
                    continue;
                }
                for (Map<String, Object> receiverParam : value) {
                    // A receiver with no phone number is left out of the SMS channel but still
                    // gets messages on the other channels.
                    if (MessageChannels.SMS == MSG_CHANNEL_MAP.get(msgChannel) && ObjectUtils.isEmpty(
                            receiverParam.get("phone"))) {
                        continue;
                    }
                    // The channel ID must be one of the three keys in MSG_CHANNEL_MAP, because the
                    // resolved channel is used next to look up a parser.
                    MessageContentDO messageContentDO = constructMessageContentDOFromView(MSG_CHANNEL_MAP.get(msgChannel),
                            msgTplDy, receiverParam);
                    messageContentDOList.add(messageContentDO);
                }
            }
            // Each template's messages are sent as one batch before the next entry is read.
            sendMessage(messageContentDOList);
        }
    }

    /**
     * 构建消息
     *
     * @param messageChannel 消息渠道
     */
    private static MessageContentDO constructMessageContentDOFromView(MessageChannels messageChannel,
                                                                     DynamicObject msgTplDy, Map<String, Object> customParams) {
        String messageTemplate = "";
        // Email uses the rich-text template, and every other channel, including Yunzhijia, uses
        // the SMS template text.
        if (MessageChannels.EMAIL == messageChannel) {
            messageTemplate = msgTplDy.getString("emailrichtextfd_tag");
        } else {
            messageTemplate = msgTplDy.getString("smstemplate");
        }

        //获取msgSceneType(消息场景类型)
        Long msgSceneTypeId = Long.valueOf(customParams.get("msgSceneType").toString());
        //获取接收人类型
        Long msgReceiverTypeId = Long.valueOf(customParams.get("msgReceiverType").toString());

        //构建变量标签转换map(例如将{ELENAME}转化为组织名称)
        Map<String, String> labelVariableMap = constructLabelVariablesMap(msgSceneTypeId, msgReceiverTypeId);

        // msgSceneType and msgReceiverType must be present in the receiver map, because their
        // toString values are parsed to Long above. phone and email may be absent, in which case
        // they stay null.
        String phone = (String) customParams.get("phone");
        String email = (String) customParams.get("email");
        String theme = CfgMsgParserBizHelper.parseEmailTheme(msgTplDy.getString("emailtheme"), labelVariableMap,
                customParams);
        // Any non-empty ccFlag puts the localized copy label in front of the parsed theme.
        if (ObjectUtils.isNotEmpty(customParams.get("ccFlag"))) {
            theme = ResManager.loadKDString("抄送-", "MsgTemplateIntegrateEdit_1",
                    "tsc-tsrbd-formplugin") + theme;
        }
        // The final theme and the replaceVar flag are put into the receiver's own map, which is
        // then passed to the parser, so the caller's map is changed.
        customParams.put("emailtheme",theme);
        customParams.put("replaceVar","true");
        MessageContentDO messageContentDO = new MessageContentDO();
        messageContentDO.setMessageChannel(messageChannel);
        messageContentDO.setMessageContent(CFG_MSG_PARSER_MAP.get(messageChannel).parseMessage(messageTemplate,
                customParams, labelVariableMap));
        messageContentDO.setReceiverPhone(phone);
        messageContentDO.setReceiverEmail(email);
        messageContentDO.setEmailTitle(theme);
        // boType is optional and is copied, as its string form, only when present.
        if (null != (customParams.get("boType"))) {
            String boType = customParams.get("boType").toString();
            messageContentDO.setBoType(boType);
        }
        return messageContentDO;
    }

    /**
     * 构建消息模板标签变量与参数名称的对应关系
     *
     * @param msgPushSceneId 消息推送场景
     * @param msgRecvTypeId  消息接收人类型
     * @return label->name
     */
    private static Map<String, String> constructLabelVariablesMap(Long msgPushSceneId, Long msgRecvTypeId) {

        //获取消息模板参数列表
        DynamicObject[] msgTempVariables = CfgMsgTemplateHelper.getMsgTempVariables(msgPushSceneId, msgRecvTypeId);
        // Each variable record adds its fieldname as key and its name as value; a later record
        // with the same fieldname replaces an earlier one.
        Map<String, String> map = Maps.newHashMapWithExpectedSize(msgTempVariables.length);
        for (DynamicObject msgTempVariable : msgTempVariables) {
            map.put(msgTempVariable.getString("fieldname"), msgTempVariable.getString("name"));
        }
        return map;
    }
}
