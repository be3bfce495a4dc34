package example;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.domain.config.service.BizConfigParamHelper;
import kd.tsc.tsrbd.business.domain.label.service.PortraitServiceHelper;

/**
 * Calls the library's jobs the way the host would, on the stand-in host in stubs/, and prints what comes back.
 */
public class Example {

    public static void main(String[] args) {
        PortraitServiceHelper.createPortrait(1001L, 1L, "{\"prominent\":\"Java, 8 years\",\"focus\":\"payments\"}");
        PortraitServiceHelper.createPortrait(1002L, 1L, "{\"prominent\":\"UX research\",\"focus\":\"mobile\"}");
        PortraitServiceHelper.createPortrait(1001L, 1L, "{\"prominent\":\"Java, 9 years\",\"focus\":\"risk\"}");
        System.out.println("portrait 1001: " + PortraitServiceHelper.getPortraitDetail(1001L, 1L));
        System.out.println("overview 1001: " + PortraitServiceHelper.getPortraitOverView(1001L, 1L));
        System.out.println("overview 1002: " + PortraitServiceHelper.getPortraitOverView(1002L, 1L));
        System.out.println("portrait 1003: " + PortraitServiceHelper.getPortraitDetail(1003L, 1L));

        HRBaseServiceHelper params = new HRBaseServiceHelper("tsrbd_bizconfigparam");
        DynamicObject param = params.generateEmptyDynamicObject("tsrbd_bizconfigparam");
        param.set("formid", "tsrbd_offer");
        param.set("key", "maxresend");
        param.set("value", 3);
        params.saveOne(param);
        BizConfigParamHelper config = new BizConfigParamHelper();
        System.out.println("config tsrbd_offer: " + config.get("tsrbd_offer") + ", maxresend=" + config.get("tsrbd_offer", "maxresend"));
    }
}
