/*
 * Stores and reads one JSON text portrait per tag object in the tsrbd_portrait entity, keyed by
 * the pair of tag object id and tag object type id. createPortrait replaces the rows for a pair.
 * getPortraitDetail returns the raw text for the pair, and getPortraitOverView parses that text
 * and copies out its prominent and focus fields.
 */
package kd.tsc.tsrbd.business.domain.label.service;

import com.alibaba.fastjson.JSONObject;

import dm.jdbc.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @Description 人才画像相关操作
 */
public class PortraitServiceHelper {
    /**
     * Private constructor; every member is static and shares the one helper bound to
     * tsrbd_portrait.
     */
    private PortraitServiceHelper() {
    }

    /**
     * 人才画像相关操作
     */
    private static HRBaseServiceHelper portraitServiceHelper = new HRBaseServiceHelper("tsrbd_portrait");

    /**
     * 人才画像详情
     *
     * @param tagObjId:     标签对象id
     * @param tagObjTypeId: 标签对象类型id
     * @return 人才画像信息
     */
    public static String getPortraitDetail(Long tagObjId, Long tagObjTypeId) {
        List<QFilter> qFilters = new ArrayList<>();
        // Both filters must match, so a portrait is found only by the pair of ids, not by either
        // id alone.
        qFilters.add(new QFilter("tagobjid", "=", tagObjId));
        qFilters.add(new QFilter("tagobjtypeid", "=", tagObjTypeId));
        String selectProperties = "portrait";
        // queryOne returns null when no row matches the pair; that case is passed on as a null
        // result rather than an empty string.
        DynamicObject dynamicObject =
                portraitServiceHelper.queryOne(selectProperties, qFilters.toArray(new QFilter[0]));
        if (null == dynamicObject) {
            return null;
        }
        // The selected field name is also the key read back, so changing selectProperties changes
        // both.
        return dynamicObject.getString(selectProperties);
    }

    /**
     * 人才画像中标签对象总结和专注领域
     *
     * @param tagObjId:     标签对象id
     * @param tagObjTypeId: 标签对象类型id
     * @return 人才画像信息
     */
    public static Map<String, Object> getPortraitOverView(Long tagObjId, Long tagObjTypeId) {
        String portrait = getPortraitDetail(tagObjId, tagObjTypeId);
        // Sized for the two keys below; with a null or empty portrait the map is returned empty
        // instead of null.
        Map<String, Object> portraitMap = new HashMap<>(2);
        if (StringUtil.isNotEmpty(portrait)) {
            // A key missing from the JSON is still put into the map, with a null value.
            JSONObject jsonObject = JSONObject.parseObject(portrait);
            portraitMap.put("prominent", jsonObject.get("prominent"));
            portraitMap.put("focus", jsonObject.get("focus"));
        }
        return portraitMap;
    }

    /**
     * 创建人才画像
     *
     * @param tagObjId:     标签对象id
     * @param tagObjTypeId: 标签对象类型id
     * @param portrait:     人才画像详情
     */
    public static void createPortrait(Long tagObjId, Long tagObjTypeId, String portrait) {
        List<QFilter> qFilters = new ArrayList<>(2);
        qFilters.add(new QFilter("tagobjid", "=", tagObjId));
        qFilters.add(new QFilter("tagobjtypeid", "=", tagObjTypeId));
        // Existing rows for the pair are deleted first, so the save below replaces them rather
        // than adding another row.
        DeleteServiceHelper.delete("tsrbd_portrait", qFilters.toArray(new QFilter[0]));
        DynamicObject portraitObj = portraitServiceHelper.generateEmptyDynamicObject("tsrbd_portrait");
        // The primary key is generated for the entity up front and set on the new object before
        // saveOne.
        long fid = ORM.create().genLongId("tsrbd_portrait");
        portraitObj.set("id", fid);
        portraitObj.set("tagobjid", tagObjId);
        portraitObj.set("tagobjtypeid", tagObjTypeId);
        portraitObj.set("portrait", portrait);
        portraitServiceHelper.saveOne(portraitObj);
    }
}
