/*
 * Stand-in for the host's page cache: string values by key, kept with the page.
 */
package kd.bos.form;

public interface IPageCache {

    String get(String key);

    void put(String key, String value);
}
