/*
 * Sends template messages through CfgMessageService and compares the messages recorded by
 * MessageCenterServiceHelper by channel, receiver, title and content. Variable records map each
 * field to the label used in braces in the template texts, and receiver maps grouped under their
 * template id carry the values and addresses. Prepared MessageContentDO objects go through a
 * second send path with a white list check, and the channel check reads a template page found
 * through a page id cached in the calling page.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.message.api.MessageChannels;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper.Message;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.common.entity.msgtrack.MsgTrackDTO;
import kd.tsc.tsrbd.common.enums.CfmMsgChannel;

class CfgMessageServiceTest {

    private static DynamicObject saved(String entity, Object... pairs) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.generateEmptyDynamicObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        helper.saveOne(row);
        return row;
    }

    /**
     * Scene 7 and receiver type 8 match the variable records saved in the first test, so labels
     * such as NAME resolve; trailing pairs add variable values, addresses and ccFlag.
     */
    private static Map<String, Object> receiver(String tplId, Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", tplId);
        map.put("msgSceneType", 7L);
        map.put("msgReceiverType", 8L);
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    void templateMessagesAreParsedAndSentOnEachChannelThenResent() {
        saved("tsrbd_msgtplvariable", "msgpushscene", 7L, "msgrecvtype", 8L, "fieldname", "candidate", "name", "NAME");
        saved("tsrbd_msgtplvariable", "msgpushscene", 7L, "msgrecvtype", 8L, "fieldname", "position", "name", "POS");
        // The channel list holds the email and SMS ids between commas, so only email and SMS
        // messages are expected.
        DynamicObject tpl = saved("tsrbd_cfgmsgtemplate", "msgchannellist", ",475773782250774528,475773159430184960,",
                "emailtheme", "Offer for {NAME}", "emailrichtextfd_tag", "Dear {NAME}\nWelcome as {POS}",
                "smstemplate", "Hi {NAME}, {POS}");
        String id = tpl.getPkValue().toString();
        // Only messages added after this count are compared, since other tests also record
        // messages.
        int before = MessageCenterServiceHelper.sentMessages().size();
        // Its receiver Eve yields no message because the template's channel list is empty.
        String noChannelId = saved("tsrbd_cfgmsgtemplate", "msgchannellist", "").getPkValue().toString();
        Map<String, List<Map<String, Object>>> msgList = new LinkedHashMap<>();
        msgList.put(noChannelId, Collections.singletonList(receiver(noChannelId, "candidate", "Eve")));
        msgList.put(id, Arrays.asList(
                receiver(id, "candidate", "Ann", "position", "Dev", "email", "ann@x.test", "phone", "139"),
                receiver(id, "candidate", "Bob", "position", "QA", "email", "bob@x.test", "ccFlag", "1")));
        CfgMessageService.sendMessage(msgList);

        List<Message> sent = MessageCenterServiceHelper.sentMessages();
        List<String> got = new ArrayList<>();
        for (Message m : sent.subList(before, sent.size())) {
            got.add(m.channel + "|" + m.receiver + "|" + m.title + "|" + m.content);
        }
        // Both emails come before the SMS; newlines become <br/>, ccFlag "1" prefixes the title
        // with 抄送-, the SMS takes the parsed email theme as title, and Bob, who has no phone, gets
        // no SMS.
        assertEquals(Arrays.asList(
                "EMAIL|ann@x.test|Offer for Ann|Dear Ann<br/>Welcome as Dev",
                "EMAIL|bob@x.test|抄送-Offer for Bob|Dear Bob<br/>Welcome as QA",
                "SMS|139|Offer for Ann|Hi Ann, Dev"), got);

        // The SMS to Ann is resent by its message id, and the resent message is expected at the
        // first index past those held in sent.
        CfgMessageService.resendMsgByMsgLogId(Collections.singletonList(sent.get(before + 2).id));
        assertEquals("Hi Ann, Dev", MessageCenterServiceHelper.sentMessages().get(sent.size()).content);
    }

    @Test
    void messagesWithoutReceiverOrOffTheWhiteListAreSkippedAndTrackedOnesGetTheirId() {
        // A YUNZHIJIA message with no receiver is skipped, so the returned ids hold only the
        // tracked message's id, also written into its MsgTrackDTO with send status "0".
        MessageContentDO noPhone = new MessageContentDO();
        noPhone.setMessageChannel(MessageChannels.YUNZHIJIA);
        MessageContentDO tracked = new MessageContentDO();
        tracked.setMessageChannel(MessageChannels.SMS);
        tracked.setReceiverPhone("150");
        tracked.setMsgTrackDTO(new MsgTrackDTO());
        List<Long> ids = CfgMessageService.sendMessage(Arrays.asList(noPhone, tracked));
        assertEquals(Collections.singletonList(tracked.getMsgTrackDTO().getMsgID()), ids);
        assertEquals("0", tracked.getMsgTrackDTO().getSendStatus());

        // Listing 150 makes the check pass and 151 fail; the record is deleted afterwards so it
        // does not remain for later tests.
        DynamicObject listed = saved("tsrbd_msgwhitelist", "receiver", "150");
        assertTrue(WhiteListCheckService.checkMessageDO(tracked));
        tracked.setReceiverPhone("151");
        assertFalse(WhiteListCheckService.checkMessageDO(tracked));
        new HRBaseServiceHelper("tsrbd_msgwhitelist").delete(new Object[]{listed.getPkValue()});
    }

    @Test
    void channelIsEnabledOnTheIntegrationPageOrThroughTheCachedPageId() {
        FormView integrate = new FormView("tsrbd_msgtplintegrate");
        // The SMS id appears twice and the email id not at all.
        integrate.getDataEntity().set("msgchannellist", "475773159430184960,475773159430184960");
        FormView inquiry = new FormView("tsrbd_inquiry");
        // Without the cached page id the inquiry page reaches no template page, so SMS counts as
        // off.
        assertFalse(CfgMessageService.isSendChannelMsg(inquiry, CfmMsgChannel.SMS));
        inquiry.getPageCache().put("cache_msg_tpl_page_id", integrate.getPageId());
        assertTrue(CfgMessageService.isSendChannelMsg(inquiry, CfmMsgChannel.SMS));
        assertFalse(CfgMessageService.isSendChannelMsg(inquiry, CfmMsgChannel.EMAIL));

        Map<String, Object> vars = new HashMap<>();
        vars.put("candidate", "Ann");
        // The variables are written into the template page reached from the inquiry page and read
        // back from that page's custom params.
        CfgMessageService.updateVariable(CfgMessageService.getMsgTplView(inquiry), vars);
        assertEquals("Ann", CfgMessageService.getMsgTplParameter(inquiry).getCustomParams().get("candidate"));
    }
}
