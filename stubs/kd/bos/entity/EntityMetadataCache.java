/*
 * Stand-in for the host's metadata cache: hands out the entity type of a number.
 */
package kd.bos.entity;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String name) {
        return new MainEntityType(name);
    }
}
