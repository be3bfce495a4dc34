/*
 * Hands out the service of a configuration kind: "operate" or "field".
 */
package kd.tsc.tsrbd.business.domain.process.service.cfg.factory;

import kd.tsc.tsrbd.business.domain.process.service.cfg.ProcessConfigTypeService;
import kd.tsc.tsrbd.business.domain.process.service.cfg.type.FieldConfigService;
import kd.tsc.tsrbd.business.domain.process.service.cfg.type.OperateConfigService;

/**
 * Maps a configuration kind name to a new service instance on each call.
 */
public class ProcessConfigFactory {

    /**
     * Matching is exact and case-sensitive; any other name, null included, returns null, so
     * callers must check the result.
     */
    public static ProcessConfigTypeService getTypeService(String type) {
        if ("operate".equals(type)) {
            return new OperateConfigService();
        }
        return "field".equals(type) ? new FieldConfigService() : null;
    }

    private ProcessConfigFactory() {
    }
}
