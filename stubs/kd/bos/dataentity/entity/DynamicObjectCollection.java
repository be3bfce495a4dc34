/*
 * Stand-in for the host's entry collection: the rows of one entry of a data object.
 */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
