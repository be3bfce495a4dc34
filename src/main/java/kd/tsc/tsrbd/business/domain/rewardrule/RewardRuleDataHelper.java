/*
 * Loads reward rule records and related job data through the platform's service helpers, and
 * decides whether an offer's job level and grade fall inside the range set on an onboarding
 * record. A caller passes the offer's level and grade ids plus a tuple of job scheme, level and
 * grade records. The ids are looked up in those arrays, and the pair must match one scheme's level
 * and grade scheme. Each sequence number is then checked against the onboarding record's low and
 * high bounds, where a missing bound leaves that side of the range open. One shared instance,
 * created lazily by a holder class, serves all calls against the reward rule entity.
 */
package kd.tsc.tsrbd.business.domain.rewardrule;

import java.util.Collection;

import javax.annotation.Nonnull;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;

import org.apache.flink.api.java.tuple.Tuple3;

/**
 * 奖金规则数据帮助类
 */
public class RewardRuleDataHelper extends HRBaseServiceHelper {

    /**
     * Marks an absent sequence number or bound; isWithin treats a bound equal to it as open and a
     * target equal to it as a failure.
     */
    private static final Integer NO_DATA = -1;

    /**
     * Private so that the holder's single instance is the only one, bound to the tsrbd_rewardrule
     * entity that loadSingle and loadDynamicObjectArray read.
     */
    private RewardRuleDataHelper() {
        super("tsrbd_rewardrule");
    }

    /**
     * The JVM initialises this nested class on first access, which creates the instance lazily and
     * thread-safely without locking.
     */
    private static class RewardRuleDataHelperHolder {
        private final static RewardRuleDataHelper REWARD_RULE_DATA_HELPER = new RewardRuleDataHelper();
    }

    public static RewardRuleDataHelper getInstance() {
        return RewardRuleDataHelperHolder.REWARD_RULE_DATA_HELPER;
    }


    /**
     * 根据id集合查询多条奖金规则数据
     */
    public DynamicObject[] queryRewardRuleByIds(Collection<Long> ids) {
        return loadDynamicObjectArray(RewardRuleQFilterHelper.queryByIds(ids).toArray());
    }

    /**
     * 根据职位方案和职位族查询职位族方案信息
     */
    public DynamicObject queryJobFamilyScm(long jobScm, long jobFamily) {
        HRBaseServiceHelper serviceHelper =
                new HRBaseServiceHelper("hbjm_jobfamilyscm");
        return serviceHelper.queryOne("id,name,number,jobseq,jobfamily,createorg,jobgradescm,joblevelscm",
                RewardRuleQFilterHelper.queryJobFamilyScmQFilter(jobScm, jobFamily));
    }

    /**
     * Returns false when either id is absent from its array, or when no scheme record pairs the
     * level's level scheme with the grade's grade scheme. Otherwise the range test on the
     * onboarding record decides.
     */
    public boolean jobLeveAndGradeWithin(DynamicObject onBoard, Long offerLevelId, Long offerGradeId,
            Tuple3<DynamicObject[], DynamicObject[], DynamicObject[]> jobLevelAndGrade) {
        // Tuple positions are fixed: 0 holds the scheme records, 1 the levels and 2 the grades.
        DynamicObject[] jobScmhrs = jobLevelAndGrade.getField(0);
        DynamicObject[] levels = jobLevelAndGrade.getField(1);
        DynamicObject[] grades = jobLevelAndGrade.getField(2);
        DynamicObject targetLevel = filterJobData(offerLevelId, levels);
        DynamicObject targetGrade = filterJobData(offerGradeId, grades);
        if (null == targetLevel || targetGrade == null) {
            return false;
        }
        if (isMatchScmHr(jobScmhrs, targetLevel, targetGrade)) {
            return jobLeveAndGradeWithin(targetLevel, targetGrade, onBoard);
        }
        return false;
    }

    /**
     * Compares ids by value, so a match needs one scheme record carrying both the same level
     * scheme and the same grade scheme; an empty array gives false.
     */
    private boolean isMatchScmHr(DynamicObject[] jobScmhrs,@Nonnull DynamicObject targetLevel,@Nonnull DynamicObject targetGrade) {
        long levelId = targetLevel.getLong("joblevelscm.id");
        long gradeId = targetGrade.getLong("jobgradescm.id");
        for (DynamicObject jobScmhr : jobScmhrs) {
            long scmLevelId = jobScmhr.getLong("joblevelscm.id");
            long scmGradeId = jobScmhr.getLong("jobgradescm.id");
            if (levelId == scmLevelId && scmGradeId == gradeId) {
                return true;
            }
        }
        return false;
    }


    /**
     * Reads four optional bounds from the onboarding record and the sequence numbers of the target
     * level and grade, then requires both to pass isWithin.
     */
    public boolean jobLeveAndGradeWithin(DynamicObject targetLevel, DynamicObject targetGrade,
            DynamicObject onBoard) {
        // Bounds start as NO_DATA and stay so when the referenced object is empty, which makes
        // that side of the range unbounded.
        int lowLevelNum = NO_DATA;
        int highLevelNum = NO_DATA;
        int lowGradeNum = NO_DATA;
        int highGradeNum = NO_DATA;

        DynamicObject lowJobGrade = onBoard.getDynamicObject("lowjobgrade1");
        DynamicObject highJobGrade = onBoard.getDynamicObject("highjobgrade1");
        DynamicObject lowJobLevel = onBoard.getDynamicObject("classlevellow1");
        DynamicObject highJobLevel = onBoard.getDynamicObject("classlevelhigh1");

        if (!HRObjectUtils.isEmpty(lowJobGrade)) {
            lowGradeNum = lowJobGrade.getInt("jobgradeseq");
        }
        if (!HRObjectUtils.isEmpty(highJobGrade)) {
            highGradeNum = highJobGrade.getInt("jobgradeseq");
        }
        if (!HRObjectUtils.isEmpty(lowJobLevel)) {
            lowLevelNum = lowJobLevel.getInt("joblevelseq");
        }
        if (!HRObjectUtils.isEmpty(highJobLevel)) {
            highLevelNum = highJobLevel.getInt("joblevelseq");
        }
        
        int targetLevelNum = NO_DATA;
        int targetGradeNum = NO_DATA;
        if (!HRObjectUtils.isEmpty(targetLevel)) {
            targetLevelNum = targetLevel.getInt("joblevelseq");
        }

        if (!HRObjectUtils.isEmpty(targetGrade)) {
            targetGradeNum = targetGrade.getInt("jobgradeseq");
        }

        boolean inLevel = isWithin(targetLevelNum, lowLevelNum, highLevelNum);
        boolean inGrade = isWithin(targetGradeNum, lowGradeNum, highGradeNum);
        if (inLevel && inGrade) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With lowNum 3 and highNum NO_DATA, target 5 passes. With both bounds set to 3 and 4, target
     * 5 fails. With neither bound set, every target fails.
     */
    private boolean isWithin(int target, int lowNum, int highNum) {
        if (target == NO_DATA) {
            return false;
        }
        if (lowNum != NO_DATA && highNum == NO_DATA) {
            if (target >= lowNum) {
                return true;
            }
        } else if (highNum != NO_DATA && lowNum == NO_DATA) {
            if (target <= highNum) {
                return true;
            }
        } else if (highNum > NO_DATA && lowNum > NO_DATA) {
            if (target >= lowNum && target <= highNum) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan by primary id; returns the first match, or null so the caller can reject the
     * offer.
     */
    private DynamicObject filterJobData(long targetId, DynamicObject[] jobLevelAndGrades) {
        for (DynamicObject dynamicObject : jobLevelAndGrades) {
            long jobLevelId = dynamicObject.getLong("id");
            if (jobLevelId == targetId) {
                return dynamicObject;
            }
        }
        return null;
    }

    /**
     * 根据招聘流程id查询其分录数据集合
     */
    public DynamicObjectCollection queryRecrustgByRqmtproc(long rqmtproc) {
        HRBaseServiceHelper dbServiceRqmtproc =
                new HRBaseServiceHelper("tsrbd_rqmtproc");

        DynamicObject dynamicObject = dbServiceRqmtproc.queryOne(Long.valueOf(rqmtproc));

        return dynamicObject.getDynamicObjectCollection("entryentity");
    }


    /**
     * Returns null when the management record lacks a recruitment process or a reward rule.
     * Otherwise it reloads the full reward rule and returns the first entryentity2 row whose
     * rqmtproc id equals the process id, or null if none does.
     */
    public DynamicObject getResultByPosManage(DynamicObject manageInfo) {
        long posManageRecProcId;
        long rqmtProcId;
        DynamicObject rewardRule;
        DynamicObject recProc;
        rewardRule = manageInfo.getDynamicObject("rewardrule");
        recProc = manageInfo.getDynamicObject("recruproc");
        if (HRObjectUtils.isEmpty(recProc)) {
            return null;
        }
        if (HRObjectUtils.isEmpty(rewardRule)) {
            return null;
        }
        posManageRecProcId = recProc.getLong("id");
        // Reloaded by id so that the entryentity2 rows are available on the object being scanned.
        rewardRule = this.loadSingle(rewardRule.getLong("id"));
        DynamicObjectCollection results = rewardRule.getDynamicObjectCollection("entryentity2");
        
        for (DynamicObject result : results) {
            rqmtProcId = result.getLong("rqmtproc.id");
            if (posManageRecProcId == rqmtProcId) {
                return result;
            }
        }
        return null;
    }

    /**
     * 根据职等方案id获取所有相关职等
     */
    public DynamicObject[] queryJobGrade(long jobGrade) {
        HRBaseServiceHelper jobGradeHelper = new HRBaseServiceHelper("hbjm_jobgradehr");
        QFilter qFilter = RewardRuleQFilterHelper.queryJobGradeByJobGradeScmQFilter(jobGrade);
        // Selects only jobgradeseq and sorts ascending by it.
        return jobGradeHelper.query("jobgradeseq", qFilter.toArray(), "jobgradeseq");
    }

    /**
     * 根据职级方案id获取所有相关职级
     */
    public DynamicObject[] queryJobLevel(long jobLevel) {
        HRBaseServiceHelper jobLevelHelper = new HRBaseServiceHelper("hbjm_joblevelhr");
        QFilter qFilter = RewardRuleQFilterHelper.queryJobLevelByJobLevelScmQFilter(jobLevel);
        // Selects only joblevelseq and sorts ascending by it.
        return jobLevelHelper.query("joblevelseq", qFilter.toArray(), "joblevelseq");
    }

    /**
     * 判断该数据的使用组织与创建组织是否为同一个组织
     */
    public boolean checkIsCreateOrgForCtrl(IFormView view) {
        // The custom page parameter takes precedence; the model's useOrg field is read only when
        // the parameter is null.
        String useOrgID = (String) view.getFormShowParameter().getCustomParam("useorgId");
        DynamicObject createOrg = (DynamicObject) view.getModel().getValue("createorg");
        if (null == useOrgID&&null!=view.getModel().getValue("useOrg")) {
            useOrgID = ((DynamicObject) view.getModel().getValue("useOrg")).getPkValue().toString();
        }
        if (null != createOrg && StringUtils.isNotEmpty(useOrgID)) {
            // Both ids are compared as strings, so the create org's primary key is converted with
            // String.valueOf.
            String createOrgId = String.valueOf(createOrg.getPkValue());
            if (!createOrgId.equals(useOrgID)) {
                return false;
            }
        }
        return true;
    }




}
