/*
 * Stand-in on the JVM for the interface that Realm's annotation processor generates for
 * AddFormModel: the realmGet$/realmSet$ accessors of its stored fields, which the model implements
 * on its own fields (the JVM Realm stand-in reads and writes those fields directly).
 */
package io.realm;

public interface sk_evlenex_autobazar_db_realm_model_lookuptables_AddFormModelRealmProxyInterface {
    int realmGet$display();
    String realmGet$group();
    long realmGet$idCategory();
    Long realmGet$idParam();
    String realmGet$input();
    boolean realmGet$isRequired();
    String realmGet$key();
    String realmGet$label();
    int realmGet$order();
    int realmGet$type();
    Integer realmGet$value();
    void realmSet$display(int display);
    void realmSet$group(String group);
    void realmSet$idCategory(long idCategory);
    void realmSet$idParam(Long idParam);
    void realmSet$input(String input);
    void realmSet$isRequired(boolean isRequired);
    void realmSet$key(String key);
    void realmSet$label(String label);
    void realmSet$order(int order);
    void realmSet$type(int type);
    void realmSet$value(Integer value);
}
