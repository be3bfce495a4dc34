/*
 * Stand-in for the host's form view: the members the library calls. kd.bos.mvc.form.FormView
 * implements it.
 */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {

    IDataModel getModel();

    FormShowParameter getFormShowParameter();

    String getEntityId();

    IPageCache getPageCache();

    void cacheFormShowParameter();

    <T> T getService(Class<T> serviceClass);

    <T> T getControl(String key);

    void updateControlMetadata(String key, java.util.Map<String, Object> metadata);
}
