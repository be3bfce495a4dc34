/*
 * Stand-in for the host's form view: the members the library calls. kd.bos.mvc.form.FormView
 * implements it.
 */
package kd.bos.form;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;

public interface IFormView {

    IDataModel getModel();

    FormShowParameter getFormShowParameter();

    String getEntityId();

    IPageCache getPageCache();

    void cacheFormShowParameter();

    <T> T getService(Class<T> serviceClass);

    <T> T getControl(String key);

    void updateControlMetadata(String key, java.util.Map<String, Object> metadata);

    IFormView getParentView();

    void sendFormAction(IFormView view);

    void showErrorNotification(String message);

    void showOperationResult(OperationResult result);

    void showSuccessNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void close();

    void setVisible(Boolean visible, String... keys);

    OperationResult invokeOperation(String operationKey, OperateOption option);
}
