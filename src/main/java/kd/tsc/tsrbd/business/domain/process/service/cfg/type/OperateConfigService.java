/*
 * Operate-settings counterpart of the field loader: it rebuilds the operate grid from the JSON
 * rows cached under "operate" plus the view's key and switches visibility to it.
 */
package kd.tsc.tsrbd.business.domain.process.service.cfg.type;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.business.domain.process.service.cfg.AbstractProcessConfigTypeService;

/**
 * <p>
 * 类的功能描述：招聘流程页面配置 - 操作配置部分
 * </p>
 */
public class OperateConfigService extends AbstractProcessConfigTypeService {

	@Override
	public void initData(IFormView formView) {

		String cache = formView.getPageCache().get("operate" + getPkValue(formView));
		// Without cached rows, the grid and visibility stay as they were.
		if (HRStringUtils.isEmpty(cache)) {
			return;
		}
		List<JSONObject> list = JSONObject.parseObject(cache, List.class);
		// Rows are recreated so that index i matches JSON element i, and each row receives the
		// operate id and its list-display flag.
		formView.getModel().deleteEntryData("opentryentity");
		formView.getModel().batchCreateNewEntryRow("opentryentity", list.size());
		int index = 0;
		for (JSONObject jsonObject : list){
			JSONObject operate = jsonObject.getJSONObject("operate");
			formView.getModel().setValue("operate",operate.get("id"),index);
			formView.getModel().setValue("islistdisplay",jsonObject.get("islistdisplay"),index);
			index++;
		}
		formView.setVisible(Boolean.TRUE,"opentryentity");
		formView.setVisible(Boolean.FALSE,"fieldentryentity");

	}


}
