/*
 * Checks the organisation data permission service against records saved once before all tests.
 * User 7 holds rows for orgs 301 and 302 on the offer entity plus a row for org 303 on another
 * entity, and user 8 holds one all-org row. perm fills the user, app, entity and permission item,
 * then appends the caller's pairs through concat.
 */
package kd.tsc.tsrbd.business.application.external.auth;

import static kd.tsc.tsrbd.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class TSCBizDataPermServiceTest {

    private static void perm(long userId, Object... pairs) {
        save("hrcs_orgperm", concat(new Object[]{"userid", userId, "appid", "tsrbd", "entitynumber", "tsrbd_offer",
                "permitemid", "47150e89000000ac"}, pairs));
    }

    private static Object[] concat(Object[] a, Object[] b) {
        // copyOf pads with nulls up to the combined length and arraycopy fills that tail, so eight
        // fixed entries plus two caller entries give ten, read in pairs by Records.save.
        Object[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @BeforeAll
    static void store() {
        save("haos_adminorg", "id", 301L, "enable", "1");
        // Org 302 is saved with enable "0", yet it stays in both users' lists, while
        // getAllAdminOrgs(true) returns only 301.
        save("haos_adminorg", "id", 302L, "enable", "0");
        perm(7L, "orgid", 301L);
        perm(7L, "orgid", 302L);
        // This row names another entity, so org 303 must not pass the offer filter.
        save("hrcs_orgperm", "userid", 7L, "appid", "tsrbd", "entitynumber", "tsrbd_other", "permitemid",
                "47150e89000000ac", "orgid", 303L);
        perm(8L, "allorg", true);
    }

    @Test
    void aUserWithSomeOrgsGetsAnInFilterAndThatList() {
        assertFalse(TSCBizDataPermService.getUserAdminOrgs(7L, "tsrbd", "tsrbd_offer", "47150e89000000ac", null, null)
                .isHasAllOrgPerm());
        QFilter filter = TSCBizDataPermService.getUserAdminOrgsQFilter(7L, "tsrbd", "tsrbd_offer", "47150e89000000ac",
                null, null, "org");
        DynamicObject offer = new HRBaseServiceHelper("tsrbd_offer").generateEmptyDynamicObject("tsrbd_offer");
        // An int 302 still passes, so the filter matches the long org ids across numeric types.
        offer.set("org", 302);
        assertTrue(filter.test(offer));
        offer.set("org", 303L);
        assertFalse(filter.test(offer));
        assertEquals(Arrays.asList(301L, 302L), TSCBizDataPermService.getUserAdminOrgList(7L, "tsrbd", "tsrbd_offer",
                "47150e89000000ac", null, null));
    }

    @Test
    void aUserWithAllOrgsGetsNoFilterAndEveryAdminOrg() {
        // A null filter means the all-org user gets no org restriction.
        assertNull(TSCBizDataPermService.getUserAdminOrgsQFilter(8L, "tsrbd", "tsrbd_offer", "47150e89000000ac",
                null, null, "org"));
        List<Long> all = TSCBizDataPermService.getUserAdminOrgList(8L, "tsrbd", "tsrbd_offer", "47150e89000000ac", null, null);
        assertEquals(Arrays.asList(301L, 302L), all);
        assertEquals(Arrays.asList(301L), TSCBizDataPermService.getAllAdminOrgs(true));
    }
}
