/*
 * Stand-in for the host's form view: a page of one entity, with its show parameters, a page cache
 * and a data model over the page's data entity. Each view is known to the session by a new page id.
 */
package kd.bos.mvc.form;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.mvc.SessionManager;

public class FormView implements IFormView {

    private final FormShowParameter showParameter = new FormShowParameter();
    private final DynamicObject dataEntity;
    private final String entityId;
    private final String pageId = UUID.randomUUID().toString();
    private final Map<String, String> cache = new HashMap<>();

    public FormView(String entityId) {
        this.entityId = entityId;
        this.dataEntity = new DynamicObject(EntityMetadataCache.getDataEntityType(entityId));
        SessionManager.getCurrent().register(pageId, this);
    }

    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    public IDataModel getModel() {
        return dataEntity::get;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getPageId() {
        return pageId;
    }

    public IPageCache getPageCache() {
        return new IPageCache() {
            public String get(String key) {
                return cache.get(key);
            }

            public void put(String key, String value) {
                cache.put(key, value);
            }
        };
    }

    public void cacheFormShowParameter() {
        cache.put("formShowParameter", JSON.toJSONString(showParameter.getCustomParams()));
    }
}
