/*
 * Common part of the configuration kinds: the left tree is the page's "entryentity", one row per
 * stage (id, name), and the selected stage's id is kept in the page cache.
 */
package kd.tsc.tsrbd.business.domain.process.service.cfg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;

public abstract class AbstractProcessConfigTypeService implements ProcessConfigTypeService {

    private static final String TREE_ENTRY = "entryentity";

    private static final String SELECTED_STAGE = "selectedstage";

    @Override
    public List<Long> initLeftTreeData(Map<Long, String> stageMap, IFormView view) {
        IDataModel model = view.getModel();
        model.deleteEntryData(TREE_ENTRY);
        model.batchCreateNewEntryRow(TREE_ENTRY, stageMap.size());
        int index = 0;
        for (Map.Entry<Long, String> stage : stageMap.entrySet()) {
            model.setValue("id", stage.getKey(), index);
            model.setValue("name", stage.getValue(), index);
            index++;
        }
        List<Long> stageIds = new ArrayList<>(stageMap.keySet());
        view.getPageCache().put(SELECTED_STAGE, String.valueOf(stageIds.get(0)));
        return stageIds;
    }

    /** The id of the stage selected in the left tree, or null before the tree is shown. */
    protected Long getPkValue(IFormView view) {
        String selected = view.getPageCache().get(SELECTED_STAGE);
        return HRStringUtils.isEmpty(selected) ? null : Long.valueOf(selected);
    }
}
