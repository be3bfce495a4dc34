/*
 * Fills a configuration view's field-settings grid from the JSON rows cached under "field" plus
 * the view's key, then shows that grid and hides the operate grid.
 */
package kd.tsc.tsrbd.business.domain.process.service.cfg.type;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.business.domain.process.service.cfg.AbstractProcessConfigTypeService;

public class FieldConfigService extends AbstractProcessConfigTypeService {


	@Override
	public void initData(IFormView formView) {
		IPageCache pageCache = formView.getPageCache();
		String cache = pageCache.get("field" + getPkValue(formView));
		// Without a cache entry, the grid contents and visibility stay unchanged.
		if (HRStringUtils.isEmpty(cache)) {
			return;
		}
		List<JSONObject> list = JSONObject.parseObject(cache, List.class);
		IDataModel model = formView.getModel();
		// Clearing and then creating list.size() rows lets row index i take JSON element i.
		model.deleteEntryData("fieldentryentity");
		model.batchCreateNewEntryRow("fieldentryentity", list.size());
		int index = 0;
		for (JSONObject jsonObject : list){
			JSONObject field = jsonObject.getJSONObject("field");
			model.setValue("field",field.get("id"),index);
			model.setValue("isdisplay",jsonObject.get("isdisplay"),index);
			index++;
		}
		formView.setVisible(Boolean.TRUE,"fieldentryentity");
		formView.setVisible(Boolean.FALSE,"opentryentity");
	}


}
