/*
 * One kind of settings (operate or field) on the recruitment-process configuration page.
 */
package kd.tsc.tsrbd.business.domain.process.service.cfg;

import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;

public interface ProcessConfigTypeService {

    /** Shows the stages (id to name) as the page's left tree and answers their ids in order. */
    List<Long> initLeftTreeData(Map<Long, String> stageMap, IFormView view);

    /** Fills this kind's grid with the cached settings of the selected stage. */
    void initData(IFormView view);
}
