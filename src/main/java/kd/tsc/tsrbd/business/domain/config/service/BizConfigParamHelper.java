/*
 * Reads parameterized configuration for a business object. Both get methods load the object's full
 * key-value map through one BizConfigCache built over BizConfigUtils. The single-key form then
 * picks one entry from that map and logs the form id, key and value.
 */
package kd.tsc.tsrbd.business.domain.config.service;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tsc.tsrbd.business.domain.config.bizconfig.template.BizConfigCache;
import kd.tsc.tsrbd.business.domain.config.bizconfig.template.BizConfigUtils;

/**
 * <p>如需使用参数化配置，<b>必须在设计器配置具体的参数</b>，
 * {@link BizConfigParamHelper}按key读取某一个配置，
 * 为防止sql过多，使用缓存等技术
 */
public class BizConfigParamHelper {

    private final BizConfigCache bizConfigCache = new BizConfigCache(new BizConfigUtils());

    private static final Log LOGGER = LogFactory.getLog(BizConfigParamHelper.class);

    /**
     * 获取某个业务对象下面所有配置项到内存缓存中
     *
     * @param formId 业务对象标识
     * @return 配置信息
     */
    public Map<String, Object> get(String formId) {
        return bizConfigCache.loadParametersFromCache(formId);
    }

    /**
     * 获取某个业务对象下面给定的配置项到内存缓存中
     *
     * @param formId 业务对象标识
     * @param key 配置项key
     * @return 配置值，可以为任意类型（多选、组件等）
     */
    public Object get(String formId, String key) {
        Map<String, Object> map = bizConfigCache.loadParametersFromCache(formId);
        // A key absent from the map yields null, which is logged and returned as is.
        Object obj = map.get(key);
        LOGGER.info("BizConfigParamHelper formId: {}, key: {}, value: {}", formId, key, obj);
        return obj;
    }
}
