/*
 * Stand-in for the host's licence server. No licence can be had here, so every check and every
 * request for licence shares is refused (FORBIDDEN).
 */
package kd.hr.hbp.bussiness.cert;

import java.util.HashMap;
import java.util.Map;

public class HRCertCommonHelper {

    public static Map<String, String> verifyCertCount(String bizAppID, String bizObjID, int count) {
        return refuse();
    }

    public static Map<String, String> verifyCertCount(String bizAppID, String bizObjID) {
        return refuse();
    }

    public static Map<String, String> verifyCertCount(String groupId) {
        return refuse();
    }

    public static Map<String, String> updateUsedCertCount(String bizAppID, String bizObjID, int count) {
        return refuse();
    }

    public static String getGroupIdByBizObjID(String bizAppID, String bizObjID) {
        return bizAppID + "-" + bizObjID;
    }

    public static String getGroupName(String groupId) {
        return groupId;
    }

    private static Map<String, String> refuse() {
        Map<String, String> answer = new HashMap<>(4);
        answer.put("infoType", HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
        answer.put("totalCount", "0");
        answer.put("usedCount", "0");
        return answer;
    }
}
