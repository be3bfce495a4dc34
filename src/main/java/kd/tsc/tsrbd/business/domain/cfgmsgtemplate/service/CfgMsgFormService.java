/*
 * Builds and refreshes the clickable variable labels in a message-template configuration form,
 * with one flex panel per channel, and adds a few small form helpers. Channel ids come from a
 * comma-separated string. For each channel, variables are fetched from CfgMsgTemplateHelper,
 * turned into id/name maps whose ids carry a channel prefix, and filtered by interview method and
 * send type. They are then built into a FlexPanelAp of LabelAp items, and only the items are
 * pushed into that channel's panel through updateControlMetadata. Two static maps keyed by channel
 * primary key supply the panel key and the prefix.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.MulComboEdit;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.util.StringUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.common.constants.CfgMsgTemplateConstants;
import kd.tsc.tsrbd.common.constants.MsgTplConstants;

/**
 * 推荐消息配置表单服务
 */
public class CfgMsgFormService {
    // 定义消息模板文本标签字体大小
    public static final int FONTSIZE = 14;
    /**
     * String forms of the email and YZJ channel keys, used by the checks below as a plain
     * substring test on the raw comma-separated channel list.
     */
    private static final String EMAIL_CHANNEL_STR = String.valueOf(MsgTplConstants.EMAIL_CHANNEL_PRIMARY_KEY);
    private static final String YZJ_CHANNEL_STR = String.valueOf(MsgTplConstants.YZJ_CHANNEL_PRIMARY_KEY);

    /**
     * Throws so that even reflective instantiation fails; every member is static.
     */
    private CfgMsgFormService(){
        throw new IllegalStateException("Utility class");
    }

    /**
     * Channel primary key to the key of the flex panel that receives that channel's labels; for a
     * channel not in this map the reload methods pass a null control key.
     */
    private static Map<Long, String> MSG_TEMPLATE_VARIABLE_FLEX_MAP = new HashMap<>(16);
    /**
     * Channel primary key to the prefix put before each variable field name to form label ids,
     * e.g. email field "interviewlocation" becomes "email_interviewlocation", the exact string the
     * interview filters remove; an unknown channel yields a null prefix and ids like
     * "nullinterviewlocation".
     */
    private static Map<Long, String> MSG_TEMPLATE_VARIABLE_PREFIX_MAP = new HashMap<>(16);
    static {
        MSG_TEMPLATE_VARIABLE_FLEX_MAP.put(MsgTplConstants.EMAIL_CHANNEL_PRIMARY_KEY, "flexpanelap131211");
        MSG_TEMPLATE_VARIABLE_FLEX_MAP.put(MsgTplConstants.SMS_CHANNEL_PRIMARY_KEY, "flexpanelap1312111");
        MSG_TEMPLATE_VARIABLE_FLEX_MAP.put(MsgTplConstants.YZJ_CHANNEL_PRIMARY_KEY, "flexpanelap13121111");
        MSG_TEMPLATE_VARIABLE_PREFIX_MAP.put(MsgTplConstants.EMAIL_CHANNEL_PRIMARY_KEY, "email_");
        MSG_TEMPLATE_VARIABLE_PREFIX_MAP.put(MsgTplConstants.SMS_CHANNEL_PRIMARY_KEY, "sms_");
        MSG_TEMPLATE_VARIABLE_PREFIX_MAP.put(MsgTplConstants.YZJ_CHANNEL_PRIMARY_KEY, "yunzhijia_");
    }

    /**
     * 推荐消息模板配置列表查看，滑出表单
     *
     * @param formView
     */
    public static void slidePreviewForm(IFormView formView) {
        // Queues two client actions in this order: the first registers the preview form as the
        // slide-out target, docked right with zero offset, and the second issues showSlideBill for
        // the template entity with show set to "false".
        IClientViewProxy proxy = formView.getService(IClientViewProxy.class);
        Map<String, Object> slideParams = new HashMap<>(16);
        slideParams.put("dc", "right");
        slideParams.put("formId", "tsrbd_cfgmsgpreview");
        slideParams.put("offset", 0);
        proxy.addAction("setSlideBillFormId", slideParams);
        Map<String, Object> showParams = new HashMap<>(16);
        showParams.put("formId", CfgMsgTemplateConstants.MSG_TEMPLATE_ENTITY);
        showParams.put("show", "false");
        proxy.addAction("showSlideBill", showParams);
    }


    /**
     * 构造推荐消息方案标签Map <p><p>
     * Key为参数名，Value为参数中文名称  <p><p>
     *
     * @param msgPushSceneId 消息推送场景
     * @param msgRecvTypeId  消息接收类型
     * @return map[key=标签参数名; value=标签参数中文名称]
     */
    public static Map<String, String> constructLabelVariablesMap(Long msgPushSceneId, Long msgRecvTypeId) {
        // 获取数据库所有渠道消息模板标签数据
        DynamicObject[] msgTempVariables = CfgMsgTemplateHelper.getMsgTempVariables(msgPushSceneId, msgRecvTypeId);
        // 构造消息标签Map
        Map<String, String> map = Maps.newHashMapWithExpectedSize(msgTempVariables.length);
        // Keyed by field name, so a repeated fieldname keeps the last record's name; an empty
        // result gives an empty map.
        for (DynamicObject msgTempVariable : msgTempVariables) {
            map.put(msgTempVariable.getString("fieldname"),
                    msgTempVariable.getString("name"));
        }
        return map;
    }


    /**
     * 根据消息推送场景和消息推送接收对象的类型更新模板标签数据
     *
     * @param formView           表单视图
     * @param msgPushSceneId     推送场景
     * @param msgRecvTypeId      推送接收对象类型
     * @param msgChannelList     渠道列表
     */
    public static void updateMsgTempVariablesLabel(IFormView formView, Long msgPushSceneId, Long msgRecvTypeId,
                                                   String msgChannelList,Long methodId,String sendType) {
        // A null or empty list returns at once and no channel panel is touched.
        if (msgChannelList == null || HRStringUtils.isEmpty(msgChannelList)) {
            return;
        }
        // E.g. "1,,3" splits into "1", "", "3"; the empty piece is skipped, while a non-numeric
        // piece makes Long.valueOf throw NumberFormatException.
        String[] msgChannels = msgChannelList.split(",");
        for (String msgChannel : msgChannels) {
            if (HRStringUtils.isEmpty(msgChannel)) {
                continue;
            }
            // Calls the six-argument overload, so labels are filtered by the given methodId and
            // sendType, not by the form's intvmethodlist field.
            reloadMsgTempVariablesLabelData(formView, msgPushSceneId, msgRecvTypeId, Long.valueOf(msgChannel),methodId,sendType);
        }
    }


    /**
     * 重新加载标签数据
     *
     * @param formView           表单视图
     * @param msgPushSceneId     推送场景
     * @param msgRecvTypeId      推送接收对象类型
     * @param msgChannelId       渠道
     */
    public static void reloadMsgTempVariablesLabelData(IFormView formView, Long msgPushSceneId,
                                                       Long msgRecvTypeId, Long msgChannelId) {
        // This overload takes the interview methods from the form's own "intvmethodlist" value
        // instead of a parameter.
        HashMap<String, Object> paramMap = Maps.newHashMap();
        List<Map<String, String>> labelBOList = constructMsgTempVariables(msgPushSceneId, msgRecvTypeId, msgChannelId);
        // If the form's entity has no such property, the else branch clears the list, so the panel
        // is refreshed with no labels.
        boolean containsProperty = formView.getModel().getDataEntity().containsProperty("intvmethodlist");
        if (containsProperty){
            // 面试方式
            String intvmethodlist = (String) formView.getModel().getValue("intvmethodlist");
            if (StringUtils.isNotEmpty(intvmethodlist)){
                String[] intvmethods= intvmethodlist.split(",");
                // Drops empty tokens from stray commas, e.g. ",1010,1020," gives [1010, 1020].
                List<String> intvMethodIds = Arrays.stream(intvmethods).filter(intvmethod->!intvmethod.isEmpty()).collect(Collectors.toList());
                // Filtering runs unless both 1010 and 1040 are selected. Traces: [1010] removes
                // the video-location labels, [1040] removes the location labels, [1020] alone
                // removes both, [1010, 1040] keeps all, and [1020, 1030] matches no branch and
                // keeps all.
                if (!intvMethodIds.contains(String.valueOf(1010L))||!intvMethodIds.contains(String.valueOf(1040L))) {
                    if (intvMethodIds.contains(String.valueOf(1010L))){
                        // containsValue checks every value of the map, id or name; only email_ and
                        // sms_ ids are listed, so yunzhijia_ labels are never removed here.
                        labelBOList.removeIf(map -> map.containsValue("email_interviewvediolocation"));
                        labelBOList.removeIf(map -> map.containsValue("sms_interviewvediolocation"));
                    }else if (intvMethodIds.contains(String.valueOf(1040L))){
                        labelBOList.removeIf(map -> map.containsValue("email_interviewlocation"));
                        labelBOList.removeIf(map -> map.containsValue("sms_interviewlocation"));
                    }else if (intvMethodIds.size()==1&&intvMethodIds.contains(String.valueOf(1020L))){
                        labelBOList.removeIf(map -> map.containsValue("email_interviewvediolocation"));
                        labelBOList.removeIf(map -> map.containsValue("sms_interviewvediolocation"));
                        labelBOList.removeIf(map -> map.containsValue("email_interviewlocation"));
                        labelBOList.removeIf(map -> map.containsValue("sms_interviewlocation"));
                    }
                }
            }
        }else{
            labelBOList.clear();
        }
        // createControl serializes the temporary panel, but only its "items" part is sent, so the
        // temporary key "ffffww" never reaches the form.
        paramMap.put("items",createLabelShowPanel(labelBOList).createControl().get("items"));
        formView.updateControlMetadata(MSG_TEMPLATE_VARIABLE_FLEX_MAP.get(msgChannelId),paramMap);
    }

    /**
     * Single-method variant: intvMethodId must not be null, since equals is called on it, and a
     * null sendType is fine because the constant is the receiver.
     */
    public static void reloadMsgTempVariablesLabelData(IFormView formView, Long msgPushSceneId,
                                                       Long msgRecvTypeId, Long msgChannelId,Long intvMethodId,String sendType) {
        // 构造标签数据，并按面试方式和发送类型过滤
        HashMap<String, Object> paramMap = Maps.newHashMap();
        List<Map<String, String>> labelBOList = constructMsgTempVariables(msgPushSceneId, msgRecvTypeId, msgChannelId);
        // 1010 removes the video-location labels, 1040 removes the location labels, 1020 removes
        // both, and any other id keeps all of them.
        if (intvMethodId.equals(1010L)) {
            labelBOList.removeIf(map -> map.containsValue("email_interviewvediolocation"));
            labelBOList.removeIf(map -> map.containsValue("sms_interviewvediolocation"));
        }else if (intvMethodId.equals(1040L)){
            labelBOList.removeIf(map -> map.containsValue("email_interviewlocation"));
            labelBOList.removeIf(map -> map.containsValue("sms_interviewlocation"));
        }else if (intvMethodId.equals(1020L)){
            labelBOList.removeIf(map -> map.containsValue("email_interviewvediolocation"));
            labelBOList.removeIf(map -> map.containsValue("sms_interviewvediolocation"));
            labelBOList.removeIf(map -> map.containsValue("email_interviewlocation"));
            labelBOList.removeIf(map -> map.containsValue("sms_interviewlocation"));
        }
        // Send type "2" removes only the email offer-url label; other channels' labels are
        // untouched.
        if ("2".equals(sendType)){
            labelBOList.removeIf(map -> map.containsValue("email_offerurl"));
        }
        // 加载标签文本数据

        paramMap.put("items",createLabelShowPanel(labelBOList).createControl().get("items"));
        formView.updateControlMetadata(MSG_TEMPLATE_VARIABLE_FLEX_MAP.get(msgChannelId),paramMap);
    }


    /**
     * 构造参数标签BO
     *
     * @param msgPushSceneId 推送场景
     * @param msgRecvTypeId  推送接收对象类型
     * @param msgChannelId   渠道
     * @return
     */
    public static List<Map<String, String>> constructMsgTempVariables(Long msgPushSceneId, Long msgRecvTypeId, Long msgChannelId) {
        DynamicObject[] msgTempVariables = CfgMsgTemplateHelper.getMsgTempVariables(msgPushSceneId, msgRecvTypeId, msgChannelId);
        String variablePrefix = MSG_TEMPLATE_VARIABLE_PREFIX_MAP.get(msgChannelId);
        // One map per variable, in the order the helper returns them; an empty array gives an
        // empty list and so an empty panel.
        return Arrays.stream(msgTempVariables).map(variable -> constructLabelMap(variable, variablePrefix)).collect(Collectors.toList());
    }

    /**
     * 构造单个参数标签Map
     *
     * @param dynamicObject   动态Bo对象
     * @param variablesPrefix 渠道前缀
     * @return
     */
    public static Map<String, String> constructLabelMap(DynamicObject dynamicObject, String variablesPrefix) {
        // The "id" and "name" keys are the contract read by createLabelShowPanel and matched by
        // the interview filters.
        Map<String, String> labelMap = Maps.newHashMap();
        labelMap.put("id",variablesPrefix + dynamicObject.getString("fieldname"));
        labelMap.put("name",dynamicObject.getString("name"));
        return labelMap;
    }

    /**
     * 构造标签可视化内容展示面板
     *
     * @param labelBOList 标签文本BO对象
     * @return
     */
    public static FlexPanelAp createLabelShowPanel(List<Map<String, String>> labelBOList) {
        FlexPanelAp labelShowPanelAp = new FlexPanelAp();
        // The key belongs only to this throwaway container; callers use just its serialized items.
        labelShowPanelAp.setKey("ffffww");
        for (Map<String, String> labelBO : labelBOList) {
            // Each label's key becomes "label" plus the prefixed id, e.g.
            // "labelemail_interviewlocation".
            LabelAp label = createLabel(labelBO.get("name"), labelBO.get("id"));
            labelShowPanelAp.getItems().add(label);
        }
        return labelShowPanelAp;
    }


    /**
     * 创建标签的内容文本
     *
     * @param labelName     标签中文名称
     * @param labelTagObjId 标签ID
     * @return
     */
    public static LabelAp createLabel(String labelName, String labelTagObjId) {
        LabelAp labelAp = new LabelAp();
        // 标签ID命名规则   label + 绑定字段ID  便于组装数据
        labelAp.setKey("label" + labelTagObjId);
        labelAp.setName(new LocaleString(labelName));
        labelAp.setForeColor("#0E5FD8");
        labelAp.setFontSize(FONTSIZE);
        Style style = new Style();
        Margin margin = new Margin();
        // The right margin spaces the labels apart as they flow inside the flex panel.
        margin.setRight("20px");
        style.setMargin(margin);
        labelAp.setStyle(style);
        labelAp.setClickable(true);
        return labelAp;
    }


    /**
     * 加载下拉列表项
     *
     * @param formView
     * @param dynamicObjects
     */
    public static void loadComboItemsInMultiComboEdit(IFormView formView, DynamicObject[] dynamicObjects, String multiComboEditKey) {
        // Sized for every record, although "sysnotice" records are skipped below.
        List<ComboItem> items = new ArrayList<>(dynamicObjects.length);
        for (DynamicObject dynamicObject : dynamicObjects) {
            // Records whose number is "sysnotice", in any letter case, are left out of the
            // options.
            if ("sysnotice".equalsIgnoreCase(dynamicObject.getString("number"))) {
                continue;
            }
            Long id = dynamicObject.getLong("id");
            // The option text is the name's value in the current locale; the option value is the
            // record id as a string.
            String name = dynamicObject.getLocaleString("name").getLocaleValue();
            items.add(new ComboItem(new LocaleString(name), String.valueOf(id)));
        }
        // With no usable records the control is left as it was, keeping any earlier options rather
        // than being emptied.
        if (!items.isEmpty()) {
            MulComboEdit multiComboEdit = formView.getControl(multiComboEditKey);
            multiComboEdit.setComboItems(items);
        }
    }

    /**
     * True when the channel list is empty or the email key string does not occur in it, false
     * otherwise.
     */
    public static boolean validMsgChannel(IFormView formView) {
        String msgChannelStr = formView.getModel().getDataEntity().getString("msgchannellist");
        if(HRStringUtils.isEmpty(msgChannelStr)){
            return true;
        }
        return !msgChannelStr.contains(EMAIL_CHANNEL_STR);
    }

    /**
     * True only when the YZJ key string occurs in a non-empty channel list.
     */
    public static boolean validMsgChannelContainsYZJ(IFormView formView) {
        String msgChannelStr = formView.getModel().getDataEntity().getString("msgchannellist");
        if(HRStringUtils.isEmpty(msgChannelStr)){
            return false;
        }
        return msgChannelStr.contains(YZJ_CHANNEL_STR);
    }

    /**
     * True when the form's "emailtheme" is null or empty.
     */
    public static boolean validEmailthemeIsEmpty(IFormView formView) {
        String emailTheme = formView.getModel().getDataEntity().getString("emailtheme");
        if(HRStringUtils.isEmpty(emailTheme)){
            return true;
        }
        return false;
    }
}
