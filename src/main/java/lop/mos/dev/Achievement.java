package lop.mos.dev;

/**
 * One achievement listed in data.xml. The id is the key that SettingsService.addAchievement stores.
 */
public class Achievement {

    String id;
    private String name;
    private String description;

    public Achievement(String name, String description, String id) {
        this.name = name;
        this.description = description;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
