/*
 * Stand-in for the host's form view: a page of one entity, with its show parameters, a page cache
 * a data model over the page's data entity, controls by key, the control metadata it was sent and
 * the client actions it was asked for. Each view is known to the session by a new page id.
 */
package kd.bos.mvc.form;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.mvc.SessionManager;

public class FormView implements IFormView {

    private final FormShowParameter showParameter = new FormShowParameter();
    private final DynamicObject dataEntity;
    private final String entityId;
    private final String pageId = UUID.randomUUID().toString();
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Object> controls = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final List<String> clientActions = new ArrayList<>();

    public FormView(String entityId) {
        this.entityId = entityId;
        this.dataEntity = new DynamicObject(EntityMetadataCache.getDataEntityType(entityId));
        SessionManager.getCurrent().register(pageId, this);
    }

    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    public IDataModel getModel() {
        return () -> dataEntity;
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

    public <T> T getService(Class<T> serviceClass) {
        IClientViewProxy proxy = (action, params) -> clientActions.add(action + params);
        return serviceClass.cast(proxy);
    }

    public List<String> getClientActions() {
        return clientActions;
    }

    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    public void putControl(String key, Object control) {
        controls.put(key, control);
    }

    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }
}
