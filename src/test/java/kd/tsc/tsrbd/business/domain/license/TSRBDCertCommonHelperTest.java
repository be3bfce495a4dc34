/*
 * Checks the licence helper: with no certificate records the count checks give their unlimited or
 * normal answers, person ids map to person index ids with names joined, and the signature refresh
 * leaves a stored record unchanged.
 */
package kd.tsc.tsrbd.business.domain.license;

import static kd.tsc.tsrbd.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class TSRBDCertCommonHelperTest {

    private static final HRBaseServiceHelper CERTS = new HRBaseServiceHelper("tsrbd_certdetail");

    @Test
    void checksAnswerTheCodesOwnUnlimitedAnswerWhileTheSwitchIsOff() {
        // Both ids come back as not existing, the update state is TRUE, and the total count is
        // Integer.MAX_VALUE as a string.
        List<Long> pids = Arrays.asList(7L, 8L);
        Map<String, Object> prepared = TSRBDCertCommonHelper.prepareVerifyCertCount("tsrbd", "tsrbd_offer", pids);
        assertEquals(pids, prepared.get("NEXISTID"));
        assertEquals(Collections.emptyList(), prepared.get("EXISTID"));
        assertEquals("NORMAL", ((Map<?, ?>) prepared.get("DATA")).get("infoType"));
        assertEquals("TRUE", TSRBDCertCommonHelper.updateUsedCertCount("tsrbd", "tsrbd_offer", pids).get("STATE"));
        assertEquals(String.valueOf(Integer.MAX_VALUE), TSRBDCertCommonHelper.verifyCert("tsrbd", "tsrbd_offer").get("totalCount"));
        assertEquals("NORMAL", TSRBDCertCommonHelper.verifyCertByPid("tsrbd", "tsrbd_offer", pids).get("STATE"));
    }

    @Test
    void mapsPersonIdsToTheirIndexIdsAndRefusesNullOrTooManyIds() {
        save("hrpi_person", "id", 301L, "personindexid", 9301L, "name", "Li Lei");
        save("hrpi_person", "id", 302L, "personindexid", 9302L, "name", "Han Meimei");
        Map<Long, Long> expected = new HashMap<>();
        expected.put(301L, 9301L);
        expected.put(302L, 9302L);
        // Person 303 has no record, so it is absent from the map.
        assertEquals(expected, TSRBDCertCommonHelper.convertPidByIds(Arrays.asList(301L, 302L, 303L)));
        // Names are joined with 、.
        assertEquals("Li Lei、Han Meimei", TSRBDCertCommonHelper.getPersonName(Arrays.asList(301L, 302L)));

        // Both a null list and a list of 100001 ids throw KDBizException.
        assertThrows(KDBizException.class, () -> TSRBDCertCommonHelper.convertPidByIds(null));
        assertThrows(KDBizException.class,
                () -> TSRBDCertCommonHelper.convertPidByIds(Collections.nCopies(100001, 1L)));
    }

    @Test
    void signatureRefreshStopsAtTheRefusedLicence() {
        // The stale hash survives the refresh for this group.
        save("tsrbd_certdetail", "pid", 9301L, "groupid", "tsrbd-tsrbd_offer", "shastr", "stale");
        TSRBDCertCommonHelper.updateCertDetailShaStr("tsrbd-tsrbd_offer");
        assertEquals("stale", CERTS.queryOne("shastr", new QFilter("pid", "=", 9301L)).getString("shastr"));
    }
}
