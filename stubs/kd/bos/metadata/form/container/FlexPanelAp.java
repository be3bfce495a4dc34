/*
 * Stand-in for the host's flex panel metadata: a key and its items; createControl() gives the
 * panel as a map whose "items" are the items' controls.
 */
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.metadata.form.control.LabelAp;

public class FlexPanelAp {

    private String key;
    private final List<LabelAp> items = new ArrayList<>();

    public void setKey(String key) {
        this.key = key;
    }

    public List<LabelAp> getItems() {
        return items;
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("id", key);
        control.put("items", items.stream().map(LabelAp::createControl).collect(Collectors.toList()));
        return control;
    }
}
