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
}
