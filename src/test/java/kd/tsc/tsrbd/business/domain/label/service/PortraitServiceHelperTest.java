/*
 * Checks that portraits are kept per pair of ids, that saving again for the same pair replaces the
 * stored JSON, and how the detail and overview read it back.
 */
package kd.tsc.tsrbd.business.domain.label.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class PortraitServiceHelperTest {

    @Test
    void createReplacesThePortraitOfTheSameObject() {
        PortraitServiceHelper.createPortrait(11L, 2L, "{\"prominent\":\"a\",\"focus\":\"b\"}");
        PortraitServiceHelper.createPortrait(12L, 2L, "{\"prominent\":\"other\"}");
        PortraitServiceHelper.createPortrait(11L, 2L, "{\"prominent\":\"c\",\"focus\":\"d\",\"skills\":[]}");

        assertEquals("{\"prominent\":\"c\",\"focus\":\"d\",\"skills\":[]}", PortraitServiceHelper.getPortraitDetail(11L, 2L));
        Map<String, Object> overview = PortraitServiceHelper.getPortraitOverView(11L, 2L);
        // The overview keeps only prominent and focus; skills from the stored JSON is left out.
        assertEquals(2, overview.size());
        assertEquals("c", overview.get("prominent"));
        assertEquals("d", overview.get("focus"));
    }

    @Test
    void noPortraitGivesNullDetailAndEmptyOverview() {
        PortraitServiceHelper.createPortrait(21L, 2L, "{\"prominent\":\"a\"}");

        // An unknown pair gives a null detail and an empty overview map.
        assertNull(PortraitServiceHelper.getPortraitDetail(21L, 3L));
        assertTrue(PortraitServiceHelper.getPortraitOverView(22L, 2L).isEmpty());
    }
}
