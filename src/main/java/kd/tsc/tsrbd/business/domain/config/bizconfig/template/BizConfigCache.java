/*
 * Keeps the parameters loaded per business object, so that each form id reaches the store once.
 */
package kd.tsc.tsrbd.business.domain.config.bizconfig.template;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BizConfigCache {

    private final BizConfigUtils bizConfigUtils;

    private final Map<String, Map<String, Object>> cache = new ConcurrentHashMap<>();

    public BizConfigCache(BizConfigUtils bizConfigUtils) {
        this.bizConfigUtils = bizConfigUtils;
    }

    public Map<String, Object> loadParametersFromCache(String formId) {
        return cache.computeIfAbsent(formId, bizConfigUtils::loadParameters);
    }
}
