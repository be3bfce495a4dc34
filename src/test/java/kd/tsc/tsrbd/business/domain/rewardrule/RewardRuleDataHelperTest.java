/*
 * Tests the reward rule data helper, one instance shared by all tests here. The query test saves
 * records and checks filtering by scheme and ordering by sequence. The bounds test builds unsaved
 * rows and traces how jobLeveAndGradeWithin checks a level and grade id against the schemes and
 * the onboarding bounds. The last tests pick a rule entry by recruitment process and compare use
 * and create orgs.
 */
package kd.tsc.tsrbd.business.domain.rewardrule;

import static kd.tsc.tsrbd.Records.row;
import static kd.tsc.tsrbd.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.apache.flink.api.java.tuple.Tuple3;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class RewardRuleDataHelperTest {

    private final RewardRuleDataHelper helper = RewardRuleDataHelper.getInstance();

    /**
     * Collects one long property from each row in array order, for checking sequence order.
     */
    private static long[] seqs(DynamicObject[] rows, String key) {
        return Arrays.stream(rows).mapToLong(r -> r.getLong(key)).toArray();
    }

    @Test
    void queriesReadTheRecordsOfOneSchemeSortedBySequence() {
        DynamicObject rule = save("tsrbd_rewardrule", "name", "r1");
        save("tsrbd_rewardrule", "name", "r2");
        save("hbjm_jobfamilyscm", "jobscm", 1L, "jobfamily", 2L, "name", "dev");
        save("hbjm_jobfamilyscm", "jobscm", 1L, "jobfamily", 3L, "name", "ops");
        save("hbjm_jobgradehr", "jobgradescm", 40L, "jobgradeseq", 3);
        save("hbjm_jobgradehr", "jobgradescm", 40L, "jobgradeseq", 1);
        save("hbjm_jobgradehr", "jobgradescm", 41L, "jobgradeseq", 2);
        save("hbjm_joblevelhr", "joblevelscm", 50L, "joblevelseq", 9);
        save("hbjm_joblevelhr", "joblevelscm", 50L, "joblevelseq", 4);
        DynamicObject proc = save("tsrbd_rqmtproc", "name", "p");
        proc.getDynamicObjectCollection("entryentity").add(row("tsrbd_rqmtproc_entry", "name", "screen"));
        new HRBaseServiceHelper("tsrbd_rqmtproc").saveOne(proc);

        // Only the rule asked for comes back, not r2.
        DynamicObject[] rules = helper.queryRewardRuleByIds(Arrays.asList(rule.getLong("id")));
        assertEquals(1, rules.length);
        assertEquals("r1", rules[0].getString("name"));
        // Arguments are scheme then family: scheme 1 with family 3 finds ops, scheme 2 finds
        // nothing.
        assertEquals("ops", helper.queryJobFamilyScm(1L, 3L).getString("name"));
        assertNull(helper.queryJobFamilyScm(2L, 3L));
        // Grades of scheme 40 come back sorted 1, 3 without scheme 41's grade 2; levels of scheme
        // 50 come back 4, 9.
        assertTrue(Arrays.equals(new long[]{1, 3}, seqs(helper.queryJobGrade(40L), "jobgradeseq")));
        assertTrue(Arrays.equals(new long[]{4, 9}, seqs(helper.queryJobLevel(50L), "joblevelseq")));
        // The process's entry row is returned by process id.
        assertEquals("screen", helper.queryRecrustgByRqmtproc(proc.getLong("id")).get(0).getString("name"));
    }

    @Test
    void anOfferMustLieInsideTheOnboardingBoundsOfAMatchingScheme() {
        // The one scheme pairs level scheme 60 with grade scheme 70; level 3 sits in scheme 61,
        // which no scheme uses.
        DynamicObject levelScm = row("hbjm_joblevelscm", "id", 60L);
        DynamicObject gradeScm = row("hbjm_jobgradescm", "id", 70L);
        DynamicObject[] scms = {row("hbjm_jobscmhr", "joblevelscm", levelScm, "jobgradescm", gradeScm)};
        DynamicObject[] levels = {row("hbjm_joblevelhr", "id", 1L, "joblevelseq", 2, "joblevelscm", levelScm),
            row("hbjm_joblevelhr", "id", 2L, "joblevelseq", 5, "joblevelscm", levelScm),
            row("hbjm_joblevelhr", "id", 3L, "joblevelseq", 3, "joblevelscm", row("hbjm_joblevelscm", "id", 61L))};
        DynamicObject[] grades = {row("hbjm_jobgradehr", "id", 11L, "jobgradeseq", 7, "jobgradescm", gradeScm)};
        Tuple3<DynamicObject[], DynamicObject[], DynamicObject[]> data = Tuple3.of(scms, levels, grades);
        // Bounds: level sequence 2 to 4, the lower bound being level 1 itself, and grade sequence
        // 6 to 8.
        DynamicObject onBoard = row("tsrbd_onboard", "classlevellow1", levels[0], "classlevelhigh1",
                row("hbjm_joblevelhr", "joblevelseq", 4), "lowjobgrade1", row("hbjm_jobgradehr", "jobgradeseq", 6),
                "highjobgrade1", row("hbjm_jobgradehr", "jobgradeseq", 8));

        // Level 1 (seq 2) with grade 11 (seq 7) passes, the lower bound counting as inside; level
        // 2 (seq 5) exceeds 4; level 9 and grade 12 are not in the data; level 3 (seq 3) fits but
        // its scheme 61 matches none.
        assertTrue(helper.jobLeveAndGradeWithin(onBoard, 1L, 11L, data));
        assertFalse(helper.jobLeveAndGradeWithin(onBoard, 2L, 11L, data));
        assertFalse(helper.jobLeveAndGradeWithin(onBoard, 9L, 11L, data));
        assertFalse(helper.jobLeveAndGradeWithin(onBoard, 1L, 12L, data));
        assertFalse(helper.jobLeveAndGradeWithin(onBoard, 3L, 11L, data));

        // Without an upper level bound, seq 5 passes; once the lower bound is also removed the
        // check fails.
        onBoard.set("classlevelhigh1", null);
        assertTrue(helper.jobLeveAndGradeWithin(onBoard, 2L, 11L, data));
        onBoard.set("classlevellow1", null);
        assertFalse(helper.jobLeveAndGradeWithin(onBoard, 2L, 11L, data));
    }

    @Test
    void getResultByPosManageFindsTheRowOfTheProcess() {
        DynamicObject rule = save("tsrbd_rewardrule", "name", "r3");
        rule.getDynamicObjectCollection("entryentity2").add(row("tsrbd_rewardrule_e2", "rqmtproc", row("tsrbd_rqmtproc", "id", 80L), "amount", 100));
        rule.getDynamicObjectCollection("entryentity2").add(row("tsrbd_rewardrule_e2", "rqmtproc", row("tsrbd_rqmtproc", "id", 81L), "amount", 200));
        helper.saveOne(rule);

        DynamicObject manage = row("tsrbd_posmanage", "rewardrule", row("tsrbd_rewardrule", "id", rule.getLong("id")),
                "recruproc", row("tsrbd_rqmtproc", "id", 81L));
        // The entry for process 81 is chosen, amount 200; a missing process or rule gives null.
        assertEquals(200L, helper.getResultByPosManage(manage).getLong("amount"));
        manage.set("recruproc", null);
        assertNull(helper.getResultByPosManage(manage));
        manage.set("recruproc", row("tsrbd_rqmtproc", "id", 81L));
        manage.set("rewardrule", null);
        assertNull(helper.getResultByPosManage(manage));
    }

    @Test
    void checkIsCreateOrgForCtrlComparesTheUseOrgWithTheCreateOrg() {
        FormView view = new FormView("tsrbd_rewardrule");
        view.getDataEntity().set("createorg", row("bos_org", "id", 100L));
        view.getDataEntity().set("useOrg", row("bos_org", "id", 101L));
        // With useOrg 101 against createorg 100 the check fails; the custom param useorgId "100"
        // makes it pass, so that param decides the result here.
        assertFalse(helper.checkIsCreateOrgForCtrl(view));
        view.getFormShowParameter().setCustomParam("useorgId", "100");
        assertTrue(helper.checkIsCreateOrgForCtrl(view));
    }
}
