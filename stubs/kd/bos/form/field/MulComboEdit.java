/*
 * Stand-in for the host's multi-select combo control: the items it offers.
 */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

public class MulComboEdit {

    private List<ComboItem> comboItems = new ArrayList<>();

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }
}
