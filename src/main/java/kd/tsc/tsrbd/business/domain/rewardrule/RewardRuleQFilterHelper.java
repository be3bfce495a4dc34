/*
 * Builds the query filters of the reward rule data helper; every value is passed as a parameter.
 */
package kd.tsc.tsrbd.business.domain.rewardrule;

import java.util.Collection;

import kd.bos.orm.query.QFilter;

public class RewardRuleQFilterHelper {

    /**
     * 奖金规则id过滤
     */
    public static QFilter queryByIds(Collection<Long> ids) {
        return new QFilter("id", "in", ids);
    }

    /**
     * 职位族方案：职位方案与职位族
     */
    public static QFilter queryJobFamilyScmQFilter(long jobScm, long jobFamily) {
        return QFilter.of("jobscm = ?", jobScm).and(QFilter.of("jobfamily = ?", jobFamily));
    }

    /**
     * 职等：所属职等方案
     */
    public static QFilter queryJobGradeByJobGradeScmQFilter(long jobGradeScm) {
        return QFilter.of("jobgradescm = ?", jobGradeScm);
    }

    /**
     * 职级：所属职级方案
     */
    public static QFilter queryJobLevelByJobLevelScmQFilter(long jobLevelScm) {
        return QFilter.of("joblevelscm = ?", jobLevelScm);
    }

    private RewardRuleQFilterHelper() {
    }
}
