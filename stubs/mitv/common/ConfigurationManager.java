package mitv.common;

/**
 * Stand-in for the TV platform's configuration service, which only the TV's firmware has. A TV
 * config key reads the system property "mitv.config.KEY"; an unset key gives null.
 */
public class ConfigurationManager {

    private static final ConfigurationManager INSTANCE = new ConfigurationManager();

    public static ConfigurationManager getInstance() {
        return INSTANCE;
    }

    public String queryTvConfigByKey(String key) {
        return System.getProperty("mitv.config." + key);
    }
}
