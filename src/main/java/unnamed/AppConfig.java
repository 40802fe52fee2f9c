package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import standin.SignInService;

/**
 * Several roles, one constructor each: the current configuration (four booleans), the Sony
 * Ericsson location handler (twelve booleans), the startup guard (MapController), a route step
 * (type, time, mode, width, height) and the route option catalog. The statics hold the current
 * configuration, the feature flags and the sign-in state.
 */
public class AppConfig implements PlatformHandler {
    private static AppConfig current;
    private static AppConfig catalog;
    private static final Hashtable values = new Hashtable();

    // configuration
    private boolean noDirections;
    private boolean noSatellite;
    private boolean noTraffic;
    private boolean legacyUi;
    private boolean migrationNeeded;
    private int readCount;
    private int writeCount;

    // startup guard
    public boolean shown;
    public AppConfig previous;

    // route step
    public int typeCode;
    private long time;
    private String modeName;
    private int width;
    private int height;

    // option catalog: id -> entry
    private Hashtable options;

    public AppConfig(boolean noDirections, boolean noSatellite, boolean noTraffic, boolean legacyUi) {
        this.noDirections = noDirections;
        this.noSatellite = noSatellite;
        this.noTraffic = noTraffic;
        this.legacyUi = legacyUi;
    }

    public AppConfig(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g, boolean h,
            boolean i, boolean j, boolean k, boolean l) {
    }

    /**
     * Taken once startup has shown the map; shown is whether a view already came up by then, in
     * which case nothing more is shown at startup.
     */
    public AppConfig(MapController controller) {
        this.previous = current;
        this.shown = controller.hasActiveView();
    }

    public AppConfig(int type, long time, String modeName, int width, int height) {
        this.typeCode = type;
        this.time = time;
        this.modeName = modeName;
        this.width = width;
        this.height = height;
    }

    private AppConfig(Hashtable options) {
        this.options = options;
    }

    //
    // current configuration
    //

    public static void install(AppConfig config) {
        current = config;
    }

    public static AppConfig getCurrent() {
        return current;
    }

    public static AppConfig getSettings() {
        return current;
    }

    public static boolean hasDirections() {
        return !current.noDirections;
    }

    public static boolean hasSatellite() {
        return !current.noSatellite;
    }

    public static boolean hasTraffic() {
        return !current.noTraffic;
    }

    public boolean isLegacyUi() {
        return legacyUi;
    }

    /**
     * The "Server" application property, else the googlenav.server system property, else a
     * server on this machine.
     */
    public String getServer() {
        String server = StringTable.getInstance().getProperty("Server");
        if (StringUtil.isEmpty(server)) {
            server = System.getProperty("googlenav.server");
        }
        return StringUtil.isEmpty(server) ? "http://127.0.0.1:8642/" : server;
    }

    public int getRecordLimit() {
        return StringTable.getInstance().getInt("RecordLimit", 50);
    }

    private static Navigator store() {
        return StringTable.getInstance().getNavigator();
    }

    /**
     * True when the store was last used by another version.
     */
    public boolean needsUpgrade() {
        byte[] version = store().getSetting("Version");
        return version == null || !new String(version).equals(StringTable.getInstance().getAppVersion());
    }

    /**
     * Records the new version; data saved by the older one must be migrated.
     */
    public void upgrade() {
        migrationNeeded = true;
        store().putSetting("Version", StringTable.getInstance().getAppVersion().getBytes());
    }

    public boolean isMigrationNeeded() {
        return migrationNeeded;
    }

    public void setReadCount(int count) {
        readCount = count;
    }

    public void setWriteCount(int count) {
        writeCount = count;
    }

    /**
     * Stores the traffic counters with the settings.
     */
    public void flush() {
        Navigator store = store();
        store.putSetting("ReadCount", String.valueOf(readCount).getBytes());
        store.putSetting("WriteCount", String.valueOf(writeCount).getBytes());
        store.commit();
    }

    public static void saveAll() {
        current.flush();
    }

    public static Navigator getPrimaryStore() {
        return store();
    }

    public static Navigator getSecondaryStore() {
        return store();
    }

    //
    // sign-in
    //

    public static Object getValue(String key) {
        return values.get(key);
    }

    public static void clearAuthState() {
        values.clear();
    }

    /**
     * Signs in with the sign-in service on another thread: the token it gives is stored under
     * key; a refusal clears key. Either way cb hears back.
     */
    public static void authenticate(final String email, final String password, final String service, final String key,
            final SessionManager cb, String accountType, String db, String profile) {
        new Thread() {
            public void run() {
                String token = SignInService.signIn(email, password, service);
                if (token == null) {
                    values.remove(key);
                    Log.logError("Auth", new AuthException(new Cause("sign-in refused")));
                } else {
                    values.put(key, token);
                }
                cb.restart();
            }
        }.start();
    }

    /**
     * Image bytes as received; none gives an empty array.
     */
    public static byte[] decode(byte[] data) {
        return data == null ? new byte[0] : data;
    }

    /**
     * The protocol code of a position: 0 for none (negative), else one more than the position.
     */
    public static int toCode(int position) {
        return position < 0 ? 0 : position + 1;
    }

    //
    // route step
    //

    public int getType() {
        return typeCode;
    }

    public long getTime() {
        return time;
    }

    public String getModeName() {
        return modeName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    //
    // option catalog
    //

    private static final Table CHOICE = new Table().put(Table.OPTIONAL | Table.STRING, 6, null);
    private static final Table OPTION = new Table().put(Table.OPTIONAL | Table.INT, 1, null)
            .put(Table.OPTIONAL | Table.STRING, 2, null).put(Table.OPTIONAL | Table.INT, 3, null)
            .put(Table.REPEATED | Table.MESSAGE, 4, CHOICE).put(Table.OPTIONAL | Table.INT, 7, null);

    /**
     * The route options from the options resource, lines of "id|type|title|default|choice,choice"
     * where type 0 is a checkbox and 1 a choice group.
     */
    public static AppConfig getOptionCatalog() {
        if (catalog == null) {
            Hashtable options = new Hashtable();
            String[] lines = StringUtil.split(StringTable.readResource("/options.txt"), '\n');
            for (int i = 0; i < lines.length; i++) {
                String[] fields = StringUtil.split(lines[i].trim(), '|');
                if (fields.length < 4) {
                    continue;
                }
                ProtoWriter entry = new ProtoWriter(OPTION);
                int id = Integer.parseInt(fields[0]);
                entry.setInt(1, id);
                entry.setInt(3, Integer.parseInt(fields[1]));
                entry.set(2, fields[2]);
                entry.setInt(7, Integer.parseInt(fields[3]));
                String[] choices = fields.length > 4 ? StringUtil.split(fields[4], ',') : new String[0];
                for (int j = 0; j < choices.length; j++) {
                    ProtoWriter choice = entry.newChild(4);
                    choice.set(6, choices[j]);
                    entry.add(4, choice);
                }
                options.put(new Integer(id), entry);
            }
            catalog = new AppConfig(options);
        }
        return catalog;
    }

    /**
     * The catalog entries of the given ids, in their order; unknown ids are left out.
     */
    public Vector resolve(int[] ids) {
        Vector entries = new Vector();
        for (int i = 0; i < ids.length; i++) {
            Object entry = options.get(new Integer(ids[i]));
            if (entry != null) {
                entries.addElement(entry);
            }
        }
        return entries;
    }
}
