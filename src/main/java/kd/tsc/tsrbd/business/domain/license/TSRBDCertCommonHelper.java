/*
 * Guards licence-counted operations per business app and form. Each check or consume call resolves
 * a licence group id through HRCertCommonHelper, loads that group's per-person detail rows from
 * tsrbd_certdetail, re-verifies each row's signature, and asks for quota only for people with no
 * row yet. Consuming quota inserts signed rows for new people and refreshes modifytime on existing
 * rows, and releasing deletes rows. Person ids are mapped to person-index ids (pids) through
 * hrpi_person, and results are mapped back. While the constant switchFlag is false, the check and
 * update methods return fixed mock maps and the release methods do nothing.
 */
package kd.tsc.tsrbd.business.domain.license;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.id.IDService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.bussiness.cert.HRBizCertSignHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;

import org.apache.commons.lang.StringUtils;

/**
 * two层校验，一层HRCertCommonHelper 校验许可份额，另一层签名鉴权校验
 *
 */
public final class TSRBDCertCommonHelper {

    private static final Log logger = LogFactory.getLog(TSRBDCertCommonHelper.class);

    private static final String TSRBD_CERTENTITY = "tsrbd_certdetail";

    /**
     * Shared helper over the certificate detail entity; every read, insert, update and delete of
     * detail rows in this class goes through it.
     */
    private static final HRBaseServiceHelper HRTI_CERTHELPER = new HRBaseServiceHelper(TSRBD_CERTENTITY);

    /**
     * 证书生效开关：生效后，check&release人员清单及有效期等操作才生效；false表示只check总量
     */
    private static final Boolean switchFlag = Boolean.FALSE;

    /**
     * 预校验证书，返回能正常操作的人员和无法正常操作的人员证书信息
     *
     * @param bizAppID - 应用ID
     * @param bizObjID - 单据标识/实体编码
     * @param pids - 待校验pid
     * @return java.util.Map<java.lang.String, java.lang.Object>
     *      [KEY=NEXISTID] - 没有证书信息的pid
     *      [KEY=EXCEPTID] - 证书异常Detail信息
     *      [KEY=DATA] - 证书数量信息
     */
    public static Map<String, Object> prepareVerifyCertCount(String bizAppID, String bizObjID, List<Long> pids) {
        // 如果没开证书开关，mock一个全局证书信息
        if (!switchFlag) {
            // switchFlag is a constant false, so this branch returns the mock map before any
            // validation; the code below runs only when the flag is true.
            return mockPrepareVerifyCertCount(bizAppID, bizObjID, pids);
        }
        Map<String, Object> resultMap = new HashMap<>();
        // 1.参数校验
        validateParameter(bizAppID, bizObjID, pids);
        // The group id ties the app and form to the licence group whose detail rows and signatures
        // are used below.
        String groupId = getGroupId(bizAppID, bizObjID);
        DynamicObject[] certDetails = loadCertDetail(groupId, pids);
        //  校验签名字符串
        DynamicObject[] exceptionCertDetails = batchCheckSignStr(certDetails);
        // Only people without a row need new quota, so the count passed to verifyCertCount is the
        // size of this list, not the size of pids.
        List<Long> unCertPids = getUnCertDetailDiffPids(pids, certDetails);
        Map preVerifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID, unCertPids.size());
        resultMap.put("NEXISTID", unCertPids);
        List<Long> exceptionPids = getPidByCertDetail(exceptionCertDetails);
        resultMap.put("EXCEPTID", exceptionPids);
        List<Long> existCertPids = getPidByCertDetail(certDetails);
        // EXISTID keeps pids whose row exists and whose signature matched; rows with a mismatched
        // signature appear only in EXCEPTID.
        existCertPids.removeAll(exceptionPids);
        resultMap.put("EXISTID", existCertPids);
        resultMap.put("DATA", preVerifyCertMap);
        logger.info("kd.tsc.tsrbd.business.domain.license.TSRBDCertCommonHelper.prepareVerifyCertCount: "
                        + "unCertDetailCount={},existCertPidCount={},preVerifyCertMap={}",
                unCertPids.size(), existCertPids.size(), JSON.toJSONString(preVerifyCertMap));
        return resultMap;
    }

    /**
     * 构造{@link #prepareVerifyCertCount(String, String, List)} 中的mock数据
     * @param bizAppID - 应用ID
     * @param bizObjID - 单据标识/实体编码
     * @param pids - 待校验pid
     * @return mock的预校验结果
     */
    private static Map<String, Object> mockPrepareVerifyCertCount(String bizAppID, String bizObjID, List<Long> pids) {
        // Mock that treats every given pid as lacking a row, with empty exception and existing
        // lists and an unlimited quota: totalCount is Integer.MAX_VALUE as text, 2147483647, and
        // usedCount is 0.
        Map<String, Object> resultMap = new HashMap<>(16);
        Map<String, String> data = new HashMap<>(16);
        resultMap.put("NEXISTID", pids);
        resultMap.put("EXCEPTID", Collections.emptyList());
        resultMap.put("EXISTID", Collections.emptyList());
        data.put("infoType", HRCertPromptInfoTypeEnum.NORMAL.getName());
        data.put("totalCount", String.valueOf(Integer.MAX_VALUE));
        data.put("usedCount", "0");
        resultMap.put("DATA", data);
        return resultMap;
    }

    /**
     * 将未处理过的人员添加到证书信息清单，保存后标记为已处理
     *
     * @param bizAppID - 应用ID
     * @param bizObjID - 单据标识/实体编码
     * @param pids - 具体的pids,不需要去重
     * @return java.util.Map<java.lang.String, java.lang.Object>
     *      [KEY=STATE]-更新状态
     *      [KEY=DATA]-证书数量
     */
    public static Map<String, Object> updateUsedCertCount(String bizAppID, String bizObjID, List<Long> pids) {
        if (!switchFlag) {
            return mockUpdateUsedCertCount(bizAppID, bizObjID, pids);
        }
        Map<String, Object> resultMap = new HashMap<>();
        // 1.参数校验
        validateParameter(bizAppID, bizObjID, pids);
        // 2.人员标识去重
        List<Long> pidList = pids.stream().distinct().collect(Collectors.toList());
        String groupId = getGroupId(bizAppID, bizObjID);
        // Loading with the deduplicated list means a pid given twice is counted once against quota
        // and gets at most one new row.
        DynamicObject[] certDetails = loadCertDetail(groupId, pidList);
        List<Long> unCertDetails = getUnCertDetailDiffPids(pidList, certDetails);
        // Everyone already holds a row, so no quota is consumed; only modifytime is refreshed, and
        // the result has STATE "TRUE" with no DATA entry.
        if (unCertDetails.size() == 0) {
            batchUpdateUsedCertDetails(certDetails);
            resultMap.put("STATE", Boolean.TRUE.toString().toUpperCase());
        } else {
            // Asks whether the group can take unCertDetails.size() more people before anything is
            // consumed or written.
            Map<String, String> preVerifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID,
                    unCertDetails.size());
            // A FORBIDDEN answer stops here with STATE "FALSE"; no rows are written and
            // HRCertCommonHelper.updateUsedCertCount is not called.
            if (HRCertPromptInfoTypeEnum.FORBIDDEN.getName().equals(preVerifyCertMap.get("infoType"))) {
                logger.info("kd.tsc.tsrbd.business.domain.license.TSRBDCertCommonHelper.updateUsedCertCount: "
                        + "verifyCertMap={}", JSON.toJSONString(preVerifyCertMap));
                resultMap.put("DATA", preVerifyCertMap);
                resultMap.put("STATE", Boolean.FALSE.toString().toUpperCase());
            } else {
                // Quota is consumed for the new people before their rows are inserted; existing
                // rows only get a fresh modifytime.
                Map<String, String> usedCertMap = HRCertCommonHelper.updateUsedCertCount(bizAppID, bizObjID,
                        unCertDetails.size());
                batchUpdateUsedCertDetails(certDetails);
                // Each new row is signed from its pid, the group id and the current account, so
                // later signature checks can tell whether a stored row still matches.
                batchInsertCertDetails(unCertDetails, groupId);
                logger.info("kd.tsc.tsrbd.business.domain.license.TSRBDCertCommonHelper.updateUsedCertCount: "
                        + "usedCertMap={}", JSON.toJSONString(usedCertMap));
                resultMap.put("DATA", usedCertMap);
                resultMap.put("STATE", Boolean.TRUE.toString().toUpperCase());
            }
        }
        return resultMap;
    }


    /**
     * Mock for updateUsedCertCount: always STATE "TRUE" with an unlimited NORMAL quota map, and no
     * rows are written.
     */
    private static Map<String, Object> mockUpdateUsedCertCount(String bizAppID, String bizObjID, List<Long> pids) {
        Map<String, Object> resultMap = new HashMap<>(16);
        Map<String, String> data = new HashMap<>(16);
        resultMap.put("STATE", Boolean.TRUE.toString().toUpperCase());
        data.put("infoType", HRCertPromptInfoTypeEnum.NORMAL.getName());
        data.put("totalCount", String.valueOf(Integer.MAX_VALUE));
        data.put("usedCount", "0");
        resultMap.put("DATA", data);
        return resultMap;

    }

    /**
     * Checks only the group's total quota for the app and form, without looking at any person; the
     * flag-off branch returns an unlimited NORMAL map.
     */
    public static Map<String, Object> verifyCert(String bizAppID, String bizObjID) {
        if (!switchFlag) {
            return mockVerifyCert(bizAppID, bizObjID);
        }
        Map verifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID);
        logger.info("kd.tsc.tsrbd.business.domain.license.TSRBDCertCommonHelper.verifyCert-1: {}",
                JSON.toJSONString(verifyCertMap));
        return verifyCertMap;
    }

    private static Map<String, Object> mockVerifyCert(String bizAppID, String bizObjID) {
        Map<String, Object> data = new HashMap<>(16);
        data.put("infoType", HRCertPromptInfoTypeEnum.NORMAL.getName());
        data.put("totalCount", String.valueOf(Integer.MAX_VALUE));
        data.put("usedCount", "0");
        return data;
    }

    /**
     * 校验证书，并返回校验结果
     * @param bizAppID - 应用ID
     * @param bizObjID - 单据标识/实体编码
     * @param pids - 具体的pids,不需要去重
     * @return 错误信息，主要来源于Certification,不含错误提示
     */
    public static Map<String, Object> verifyCertByPid(String bizAppID, String bizObjID, List<Long> pids) {
        if (!switchFlag) {
            return mockVerifyCertByPid(bizAppID, bizObjID, pids);
        }
        Map<String, Object> resultMap = new HashMap<>();
        // 1.参数校验
        validateParameter(bizAppID, bizObjID, pids);
        // The total quota check decides first; when it is FORBIDDEN, no detail rows are loaded and
        // STATE stays "FORBID" with an empty MSG and no NEXISTID or EXCEPTID keys.
        Map verifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID);
        // 状态
        String state = "FORBID";
        String errorMessage = "";
        if (!HRCertPromptInfoTypeEnum.FORBIDDEN.getName().equals(verifyCertMap.get("infoType"))) {
            String groupId = getGroupId(bizAppID, bizObjID);
            DynamicObject[] certDetails = loadCertDetail(groupId, pids);
            DynamicObject[] exceptionCertDetails = batchCheckSignStr(certDetails);
            List<Long> unCertDetails = getUnCertDetailDiffPids(pids, certDetails);
            // STATE depends only on whether every pid has a row; signature mismatches are put into
            // EXCEPTID only on the FAIL path, together with the pids lacking rows.
            if (unCertDetails.size() == 0) {
                state = "NORMAL";
            } else {
                state = "FAIL";
                resultMap.put("NEXISTID", unCertDetails);
                resultMap.put("EXCEPTID", getPidByCertDetail(exceptionCertDetails));
                // The message names the licence group via HRCertCommonHelper.getGroupName, filled
                // into the {0} placeholder of the localized text.
                errorMessage = MessageFormat.format(
                        ResManager.loadKDString("“{0}”许可校验异常，请联系管理员。", "TSRBDCertCommonHelper_0",
                                "tsc-tsrbd-business"), HRCertCommonHelper.getGroupName(groupId));
            }
        }
        resultMap.put("STATE", state);
        resultMap.put("DATA", verifyCertMap);
        resultMap.put("MSG", errorMessage);
        logger.info("kd.tsc.tsrbd.business.domain.license.TSRBDCertCommonHelper.verifyCert-2: {}",
                JSON.toJSONString(verifyCertMap));
        return resultMap;
    }

    /**
     * 构造{@link #verifyCertByPid(String, String, List)} 中的mock数据
     * @param bizAppID - 应用ID
     * @param bizObjID - 单据标识/实体编码
     * @param pids - 具体的pids,不需要去重
     * @return 错误信息，主要来源于Certification,不含错误提示
     */
    private static Map<String, Object> mockVerifyCertByPid(String bizAppID, String bizObjID, List<Long> pids) {
        // Unlike the prepare mock, this one reports no missing pids, so callers see every person
        // as passing.
        Map<String, Object> resultMap = new HashMap<>(16);
        Map<String, String> data = new HashMap<>(16);
        resultMap.put("STATE", "NORMAL");
        resultMap.put("NEXISTID", Collections.emptyList());
        resultMap.put("EXCEPTID", Collections.emptyList());
        data.put("infoType", HRCertPromptInfoTypeEnum.NORMAL.getName());
        data.put("totalCount", String.valueOf(Integer.MAX_VALUE));
        data.put("usedCount", "0");
        resultMap.put("DATA", data);
        return resultMap;
    }


    /**
     * 校验证书，参数为人员id
     *
     * @param bizAppID - 应用ID
     * @param bizObjID - 单据标识/实体编码
     * @param personIds - 人员id,不用去重
     * @return 错误信息，主要来源于Certification,不含错误提示
     */
    public static Map<String, Object> verifyCertByPersonId(String bizAppID, String bizObjID, List<Long> personIds) {
        if (!switchFlag) {
            // The flag-off branch returns the mock before any hrpi_person lookup, so the ids are
            // never converted.
            return mockVerifyCertByPid(bizAppID, bizObjID, personIds);
        }
        // 人员清单
        Map<Long, Long> personIdPidMap = convertPidByIds(personIds);
        // Inverse map that turns pids in the result back into person ids; Collectors.toMap throws
        // IllegalStateException if two person ids map to the same pid.
        Map<Long, Long> pidPersonIdMap = personIdPidMap.entrySet()
                .stream()
                .collect(Collectors.toMap(entry -> entry.getValue(), entry -> entry.getKey()));
        List<Long> pids = personIdPidMap.values().stream().collect(Collectors.toList());
        Map<String, Object> result = verifyCertByPid(bizAppID, bizObjID, pids);
        List<Long> allPersonId = Lists.newArrayList();

        // The NEXISTID and EXCEPTID lists are replaced with person ids and also gathered into
        // allPersonId so their names can go into the message.
        if (result.containsKey("NEXISTID")) {
            List<Long> notExistPids = (List<Long>) result.get("NEXISTID");
            allPersonId.addAll(convertPersonId(notExistPids, pidPersonIdMap));
            result.put("NEXISTID", convertPersonId(notExistPids, pidPersonIdMap));
        }
        if (result.containsKey("EXCEPTID")) {
            List<Long> exceptionPids = (List<Long>) result.get("EXCEPTID");
            allPersonId.addAll(convertPersonId(exceptionPids, pidPersonIdMap));
            result.put("EXCEPTID", convertPersonId(exceptionPids, pidPersonIdMap));
        }

        // Only when some person lacks a row or has a mismatched signature is MSG replaced with
        // text built from their names; otherwise the MSG from verifyCertByPid stays.
        if (allPersonId.size() > 0) {
            String personNames = getPersonName(allPersonId);
            String errorMessage = ResManager.loadKDString("{0}许可校验异常，无法执行该操作，请联系系统管理员确认许可信息。",
                    "TSRBDCertCommonHelper_0", "tsc-tsrbd-business", personNames);
            result.put("MSG", errorMessage);
        }

        return result;
    }

    /**
     * 行记录释放
     * 释放用户证书信息
     *
     * @param bizAppID - 应用ID
     * @param bizObjID - 单据标识/实体编码
     * @param personIds - 人员id
     */
    public static void releaseCertByPersonId(String bizAppID, String bizObjID, List<Long> personIds) {
        // Nothing is released while the flag is false, which matches the update mock that records
        // nothing.
        if (!switchFlag) {
            return;
        }
        // 人员清单
        Map<Long, Long> personIdPidMap = convertPidByIds(personIds);
        List<Long> pids = personIdPidMap.values().stream().collect(Collectors.toList());
        releaseCertByPid(bizAppID, bizObjID, pids);
    }

    /**
     * 释放用户证书信息
     *
     * @param bizAppID - 应用ID
     * @param bizObjID - 单据标识/实体编码
     * @param pids - 具体的pids,不需要去重
     */
    public static void releaseCertByPid(String bizAppID, String bizObjID, List<Long> pids) {
        if (!switchFlag) {
            return;
        }
        // 1.参数校验
        validateParameter(bizAppID, bizObjID, pids);
        String groupId = getGroupId(bizAppID, bizObjID);
        // validateParameter above ensures pids is non-empty, so loadCertDetail filters by pid and
        // does not return the whole group.
        DynamicObject[] certDetails = loadCertDetail(groupId, pids);
        // Release deletes the rows, so a later updateUsedCertCount for these pids treats them as
        // new and calls HRCertCommonHelper.updateUsedCertCount for them again.
        releaseCertDetails(certDetails);
        // The logged count is the number of requested pids, not the number of rows deleted.
        logger.info("kd.tsc.tsrbd.business.domain.license.TSRBDCertCommonHelper.releaseCert. count={}", pids.size());
    }

    /**
     * 通过人员id转换成人员主表id
     *
     * @param personIds:人员id
     * @return 用户id
     */
    public static Map<Long, Long> convertPidByIds(List<Long> personIds) {
        // Null is rejected here; an empty list is not checked and goes straight into the IN
        // filter.
        if (personIds == null) {
            throw new KDBizException("convertPidById parameter personId is null,please check!");
        }
        // Lists above 100000 ids are rejected before the IN query is built.
        if (personIds.size() > 100000) {
            throw new KDBizException("convertPidById parameter personId size > 100000,please check!");
        }
        QFilter qFilter = new QFilter("id", "in", personIds);
        DynamicObject[] hrpiPerson =
                BusinessDataServiceHelper.load("hrpi_person", "id,personindexid", new QFilter[] {qFilter});
        // Maps each hrpi_person id to its personindexid; ids with no matching person have no
        // entry.
        Map<Long, Long> pidMap = new HashMap<>();
        if (hrpiPerson != null) {
            for (DynamicObject person : hrpiPerson) {
                Long id = person.getLong("id");
                Long personindexid = person.getLong("personindexid");
                pidMap.put(id, personindexid);
            }
        }
        return pidMap;
    }

    /**
     * 校验每一条证书信息
     * @param groupId - 业务应用配置标识
     */
    public static void updateCertDetailShaStr(String groupId) {
        // 如果证书不足的话，直接return
        Map<String, String> map = HRCertCommonHelper.verifyCertCount(groupId);
        // A FORBIDDEN group is left untouched; otherwise every row of the group is re-signed.
        if (StringUtils.equals(map.get("infoType"), HRCertPromptInfoTypeEnum.FORBIDDEN.getName())){
            logger.info("kd.tsc.tsrbd.business.domain.license.TSRBDCertCommonHelper.updateCertDetailShaStr is FORBIDDEN!");
            return;
        }
        // Passing null pids makes loadCertDetail return every row of the group.
        DynamicObject[] dynamicObjects = loadCertDetail(groupId, null);
        List<DynamicObject> rows = new ArrayList<>(dynamicObjects.length);
        for (DynamicObject detail : dynamicObjects) {
            String pidStr = detail.getString("pid");
            // The signature uses the current request's account id, so rows are re-signed for
            // whichever account runs this method.
            String newShaStr = generateSignStr(pidStr, groupId);
            String oldShaStr = detail.getString("shastr");
            // 如果字符串不一样，则更新
            if (!StringUtils.equals(newShaStr, oldShaStr)) {
                detail.set("shastr", newShaStr);
                detail.set("modifytime", new Date());
                rows.add(detail);
            }
        }
        // Only rows whose signature changed are written, each with a new modifytime; an empty list
        // skips the update call.
        if (!rows.isEmpty()){
            HRTI_CERTHELPER.updateDatas(rows.toArray(new DynamicObject[rows.size()]));
        }
        logger.info("kd.tsc.tsrbd.business.domain.license.TSRBDCertCommonHelper.updateCertDetailShaStr count is {}"
                ,rows.size());
    }

    /**
     * 校验APPID、OBJID、pids参数值
     *
     * @param bizAppID - 应用ID
     * @param bizObjID - 单据标识/实体编码
     * @param pids - 具体的pids,不需要去重
     */
    private static void validateParameter(String bizAppID, String bizObjID, List<Long> pids) {
        // Only pids is checked; a null or empty list throws KDBizException, which also keeps
        // loadCertDetail from falling back to the whole group.
        if (pids == null || pids.size() == 0) {
            throw new KDBizException("updateUsedCertCount parameter pids is null or empty,please check!");
        }
    }

    /**
     * 获取groudId
     *
     * @param appId - 应用id
     * @param formId - formId
     * @return 业务应用配置id
     */
    private static String getGroupId(String appId, String formId) {
        return HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
    }

    /**
     * 签名规则：id、groudId、accountId
     *
     * @param pidStr: pid字符串
     * @param groudId  - 业务应用配置id
     * @return 返回签名字符串
     */
    private static String generateSignStr(String pidStr, String groudId) {
        RequestContext requestContext = RequestContext.get();
        String accountId = requestContext.getAccountId();
        // The salt is the group id and the account id joined by a hyphen, so group "g1" and
        // account "a1" give "g1-a1"; HRBizCertSignHelper.getSignData signs the pid string with it.
        String salt = MessageFormat.format("{0}-{1}", groudId, accountId);
        String shaStr = HRBizCertSignHelper.getSignData(pidStr, salt);
        return shaStr;
    }

    /**
     * Returns the rows whose stored shastr differs from a freshly computed signature; a null input
     * yields null, which getPidByCertDetail turns into an empty list.
     */
    private static DynamicObject[] batchCheckSignStr(DynamicObject[] certDetails) {

        DynamicObject[] exceptionCertDetails = null;
        if (certDetails != null) {
            List<DynamicObject> exceptionCertList = new ArrayList<>(certDetails.length);
            for (DynamicObject certDetail : certDetails) {
                if (!checkSignStr(certDetail)) {
                    exceptionCertList.add(certDetail);
                }
            }
            exceptionCertDetails = exceptionCertList.toArray(new DynamicObject[0]);
        }
        return exceptionCertDetails;
    }

    /**
     * 所需要的签名字符串相同，则为true；否则为false
     *
     * @param certDetail - 具体的certDetail
     * @return {@link boolean}
     */
    private static boolean checkSignStr(DynamicObject certDetail) {
        // The pid is read as a long and turned back into text, giving the same string that
        // batchInsertCertDetails signed.
        long pid = certDetail.getLong("pid");
        String pidStr = String.valueOf(pid);
        String groupId = certDetail.getString("groupId");
        String oldShaStr = certDetail.getString("shastr");
        String newShaStr = generateSignStr(pidStr, groupId);
        // 打印错误
        logger.error("kd.tsc.tsrbd.business.domain.license.TSRBDCertCommonHelper.checkSignStr pid={}", pid);
        if (!StringUtils.equals(newShaStr, oldShaStr)) {
            return false;
        }
        return true;
    }

    /**
     * 加载证书详情
     *
     * @param groupId - groupId
     * @param pids - 人员标识
     * @return {@link DynamicObject[]} 证书信息
     */
    private static DynamicObject[] loadCertDetail(String groupId, List<Long> pids) {

        String selectProperties = "id,pid,groupid,shastr,holdtime,modifytime";
        QFilter groupFilter = QFilter.of("groupid=?", groupId);
        // A null or empty pid list drops the pid filter and returns every row of the group;
        // updateCertDetailShaStr passes null to get exactly that.
        if (pids != null && pids.size() > 0) {
            QFilter pidFilter = new QFilter("pid", "in", pids);
            QFilter[] qFilters = {pidFilter, groupFilter};
            return HRTI_CERTHELPER.query(selectProperties, qFilters);
        } else {
            DynamicObject[] objects = HRTI_CERTHELPER.query(selectProperties, groupFilter.toArray());
            return objects;
        }
    }

    /**
     * 批量插入证书详情
     *
     * @param pids 人员pid - pids(不会为空)
     * @param groupId - 业务应用配置id
     */
    private static void batchInsertCertDetails(List<Long> pids, String groupId) {
        if (pids != null && pids.size() > 0) {
            // One id per pid is fetched in a single call, and pkIds[i] pairs with pids.get(i).
            long[] pkIds = IDService.get().genLongIds(pids.size());
            DynamicObject[] certDetails = new DynamicObject[pids.size()];
            for (int i = 0; i < pids.size(); i++) {
                DynamicObject certDetail = HRTI_CERTHELPER.generateEmptyDynamicObject();
                // One timestamp per row, so a new row starts with equal holdtime and modifytime.
                Date currentDate = new Date();
                certDetail.set("id", pkIds[i]);
                certDetail.set("pid", pids.get(i));
                // 签名字符串
                certDetail.set("shastr", generateSignStr(String.valueOf(pids.get(i)), groupId));
                certDetail.set("groupid", groupId);
                certDetail.set("holdtime", currentDate);
                certDetail.set("modifytime", currentDate);
                certDetails[i] = certDetail;
            }
            HRTI_CERTHELPER.save(certDetails);
        }
    }

    /**
     * 批量更新已用证书信息
     *
     * @param certDetails - 具体的行记录(不会为空)
     */
    private static void batchUpdateUsedCertDetails(DynamicObject[] certDetails) {
        if (certDetails != null && certDetails.length > 0) {
            for (DynamicObject certDetail : certDetails) {
                // 更新修改时间
                certDetail.set("modifytime", new Date());
            }
            // Only modifytime changes; pid, group and signature stay as stored.
            HRTI_CERTHELPER.updateDatas(certDetails);
        }
    }

    /**
     * 行记录释放，保存之前占用，禁止-正常
     * 删除用户证书信息
     *
     * @param certDetails - 具体的行记录(不会为空)
     */
    private static void releaseCertDetails(DynamicObject[] certDetails) {
        if (certDetails != null && certDetails.length > 0) {
            // Rows are deleted by primary key, collected from the records already loaded.
            List<Long> preDeleteDetailPks =
                    Arrays.stream(certDetails).map(row -> row.getLong("id")).collect(Collectors.toList());
            HRTI_CERTHELPER.delete(preDeleteDetailPks.toArray());
        }
    }

    /**
     * 拿到两个集合的差集
     *
     * @param sourcePids       - 原始pids
     * @param existPids  - 已被占用的pids
     * @return java.util.List<java.lang.Long>
     */
    private static List<Long> getUnCertDetailDiffPids(List<Long> sourcePids, DynamicObject[] existPids) {
        // Copies the list so the caller's list is not changed; removeAll drops every occurrence,
        // so sources [1,2,2,3] with a row for pid 2 give [1,3].
        List<Long> resultPidList = new ArrayList<>(sourcePids);
        resultPidList.removeAll(getPidByCertDetail(existPids));
        return resultPidList;
    }

    private static List<Long> getPidByCertDetail(DynamicObject[] certDetail) {
        // A null array, as batchCheckSignStr returns for null input, gives an immutable empty
        // list.
        if (certDetail == null) {
            return Collections.emptyList();
        }
        return Arrays.stream(certDetail).map(row -> row.getLong("pid")).collect(Collectors.toList());
    }

    private static List<Long> convertPersonId(List<Long> pids, Map<Long, Long> pidPersonIdMap) {
        // Returns an immutable empty list for null or empty input; a pid absent from the map
        // becomes a null entry, so positions stay aligned with the input.
        List<Long> list = Collections.emptyList();
        if (pids != null && pids.size() > 0) {
            list = new ArrayList<>(pids.size());
            for (Long row : pids) {
                list.add(pidPersonIdMap.get(row));
            }
        }
        return list;
    }

    /**
     * Names come out in the order load returns them, joined by "、": names A, B and C give "A、B、C",
     * and no match gives an empty string.
     */
    public static String getPersonName(List<Long> personIds) {
        StringBuilder names = new StringBuilder();
        QFilter qFilter = new QFilter("id", "in", personIds);
        DynamicObject[] personObjs =
                BusinessDataServiceHelper.load("hrpi_person", "id,name,number", qFilter.toArray());
        if (personObjs != null && personObjs.length > 0) {
            for (int i = 0; i < personObjs.length; i++) {
                names.append(personObjs[i].getString("name"));
                if (i != personObjs.length - 1) {
                    names.append("、");
                }
            }
        }
        return names.toString();
    }

}
