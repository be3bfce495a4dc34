/*
 * Stand-in for the host's form view: a page of one entity, with its show parameters and a data
 * model over the page's data entity.
 */
package kd.bos.mvc.form;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

public class FormView implements IFormView {

    private final FormShowParameter showParameter = new FormShowParameter();
    private final DynamicObject dataEntity;

    public FormView(String entityId) {
        this.dataEntity = new DynamicObject(EntityMetadataCache.getDataEntityType(entityId));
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
}
