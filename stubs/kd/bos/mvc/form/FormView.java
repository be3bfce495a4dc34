/*
 * Stand-in for the host's form view: a page of one entity, with its show parameters, a page cache
 * a data model over the page's data entity and its entry rows, controls by key, the control
 * metadata it was sent and the client actions it was asked for. Each view is known to the session
 * by a new page id. It keeps the notices and confirms it showed, whether it is closed, what is
 * visible, and runs operations: each validator may refuse one with a message (an empty message
 * stands for a refusal without one, as the host's permission check gives), and "save" then writes
 * the data entity to the store.
 */
package kd.bos.mvc.form;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.mvc.SessionManager;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FormView implements IFormView {

    private final FormShowParameter showParameter = new FormShowParameter();
    private final DynamicObject dataEntity;
    private final String entityId;
    private final String pageId = UUID.randomUUID().toString();
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Object> controls = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final List<String> clientActions = new ArrayList<>();
    private final Map<String, String> entryOfField = new HashMap<>();
    private final List<String> notices = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, OperateOption> operations = new HashMap<>();
    private final List<Function<DynamicObject, String>> validators = new ArrayList<>();
    private IFormView parentView;
    private boolean closed;

    public FormView(String entityId) {
        this.entityId = entityId;
        this.dataEntity = new DynamicObject(EntityMetadataCache.getDataEntityType(entityId));
        SessionManager.getCurrent().register(pageId, this);
    }

    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    public IDataModel getModel() {
        return new IDataModel() {
            public DynamicObject getDataEntity() {
                return dataEntity;
            }

            public DynamicObject getDataEntity(boolean includeEntryData) {
                return dataEntity;
            }

            public DynamicObjectCollection getEntryEntity(String entryKey) {
                return dataEntity.getDynamicObjectCollection(entryKey);
            }

            // The value goes straight into the data entity, so no property-changed event reaches
            // plugins, unlike the host's model, which raises one on each setValue.
            public void setValue(String key, Object value) {
                dataEntity.set(key, value);
            }

            public void setValue(String key, Object value, int rowIndex) {
                String entryKey = entryOfField.get(key);
                if (entryKey == null) {
                    throw new IllegalArgumentException("no entry of " + entityId + " holds " + key);
                }
                // The field must first be laid out with declareEntry, or this throws
                // IllegalArgumentException, and a row index past the entry's size throws
                // IndexOutOfBoundsException.
                getEntryEntity(entryKey).get(rowIndex).set(key, value);
            }

            public void deleteEntryData(String entryKey) {
                getEntryEntity(entryKey).clear();
            }

            public void batchCreateNewEntryRow(String entryKey, int rowCount) {
                for (int i = 0; i < rowCount; i++) {
                    getEntryEntity(entryKey).add(new DynamicObject(EntityMetadataCache.getDataEntityType(entryKey)));
                }
            }
        };
    }

    /** Lays out an entry of the page: the fields its rows hold, as the host's form metadata does. */
    public FormView declareEntry(String entryKey, String... fieldKeys) {
        for (String fieldKey : fieldKeys) {
            entryOfField.put(fieldKey, entryKey);
        }
        return this;
    }

    public IFormView getParentView() {
        return parentView;
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    public void sendFormAction(IFormView view) {
        // This only records the target's page id, where the host pushes that view's pending
        // actions to the client, and a view that is not a FormView fails the cast.
        clientActions.add("sendFormAction" + ((FormView) view).getPageId());
    }

    public void showErrorNotification(String message) {
        // Notices and confirms are only kept in order for getNotices, and none is shown on the
        // client as in the host.
        notices.add("error:" + message);
    }

    public void showOperationResult(OperationResult result) {
        notices.add("result:" + result.getMessage());
    }

    public void showSuccessNotification(String message) {
        notices.add("success:" + message);
    }

    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        notices.add("confirm:" + options + ":" + listener.getCallBackId() + ":" + message);
    }

    public List<String> getNotices() {
        return notices;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    public Boolean isVisible(String key) {
        return visible.get(key);
    }

    public void addValidator(Function<DynamicObject, String> validator) {
        validators.add(validator);
    }

    public OperationResult invokeOperation(String operationKey, OperateOption option) {
        // Only the validators added here run, in order, where the host runs the operation's own
        // checks and plugins, and only "save" writes anything.
        operations.put(operationKey, option);
        for (Function<DynamicObject, String> validator : validators) {
            String message = validator.apply(dataEntity);
            if (message != null) {
                return new OperationResult(false, message.isEmpty() ? null : message);
            }
        }
        if ("save".equals(operationKey)) {
            new HRBaseServiceHelper(entityId).saveOne(dataEntity);
        }
        return new OperationResult(true, null);
    }

    public OperateOption getOperateOption(String operationKey) {
        return operations.get(operationKey);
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
        // Any class but IClientViewProxy fails the cast, unlike the host, which hands out the
        // service asked for, and actions are recorded, never sent.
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
