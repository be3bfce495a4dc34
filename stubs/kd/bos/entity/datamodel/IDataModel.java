/*
 * Stand-in for the host's page data model: the page's data entity.
 */
package kd.bos.entity.datamodel;

public interface IDataModel {

    Object getValue(String key);
}
