/*
 * Decides whether a message may go out: it needs a receiver, and if any whitelist records exist,
 * that receiver must be among them.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.message.api.MessageChannels;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 消息白名单校验：渠道须有接收人；保存了白名单（tsrbd_msgwhitelist.receiver）时，接收人须在其中
 */
public class WhiteListCheckService {

    /**
     * Every tsrbd_msgwhitelist record is read on each check.
     */
    private static final HRBaseServiceHelper WHITE_LIST_HELPER = new HRBaseServiceHelper("tsrbd_msgwhitelist");

    private WhiteListCheckService() {
        throw new IllegalStateException("Utility class");
    }

    public static boolean checkMessageDO(MessageContentDO messageContentDO) {
        // EMAIL checks the email address; every other channel checks the phone.
        String receiver = MessageChannels.EMAIL == messageContentDO.getMessageChannel()
                ? messageContentDO.getReceiverEmail() : messageContentDO.getReceiverPhone();
        if (HRStringUtils.isEmpty(receiver)) {
            // A message with no receiver is refused before the whitelist is read.
            return false;
        }
        List<String> whiteList = Arrays.stream(WHITE_LIST_HELPER.query("receiver", null))
                .map(row -> row.getString("receiver")).collect(Collectors.toList());
        // No saved whitelist means any receiver that is not empty passes; matching is exact, case
        // included.
        return whiteList.isEmpty() || whiteList.contains(receiver);
    }
}
