/*
 * Stand-in for the host's label metadata; createControl() gives its settings as a map.
 */
package kd.bos.metadata.form.control;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.Style;

public class LabelAp {

    private final Map<String, Object> control = new LinkedHashMap<>();

    public void setKey(String key) {
        control.put("id", key);
    }

    public void setName(LocaleString name) {
        control.put("text", name.getLocaleValue());
    }

    public void setForeColor(String foreColor) {
        control.put("fc", foreColor);
    }

    public void setFontSize(int fontSize) {
        control.put("fs", fontSize);
    }

    public void setStyle(Style style) {
        control.put("s", style.toString());
    }

    public void setClickable(boolean clickable) {
        control.put("clickable", clickable);
    }

    public Map<String, Object> createControl() {
        return new LinkedHashMap<>(control);
    }
}
