package kd.taxc.bdtaxr.common.enums;

/**
 * 申报表模型
 */
public enum MultiTableEnum {
    /**
     * The model that holds the consumption tax declarations' rows.
     */
    TSCOO1("TSCOO1");

    private final String model;

    MultiTableEnum(String model) {
        this.model = model;
    }

    /**
     * The model number, used as the entity name for queries and deletes.
     */
    public String getModel() {
        return model;
    }
}
