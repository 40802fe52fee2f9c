package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.googlenav.GoogleNav;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.StandInServer;

/**
 * A start from startApp, behind the check, on a Sony Ericsson id; then a URL launch, and destroy
 * last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest {
    private static StandInServer server;
    private static GoogleNav midlet;

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.start(0);
        // Both are set before start so the MIDlet reads them on startup; the second test shows the
        // model taken from microedition.platform.
        TestHost.properties.put("PlatformID", "Sony_Ericsson-photomap");
        TestHost.systemProperties.put("microedition.platform", "SonyEricssonK800/1");
        midlet = TestHost.start("http://127.0.0.1:" + server.port + "/");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void aStartupReachesTheMapCanvasBehindTheCheck() throws Exception {
        MapController controller = TestHost.controller(midlet);
        assertNotNull(controller.getController());
        assertTrue(TestHost.canvas() instanceof Callback);
        // TestHost's getAppProperty hands the check a placeholder, so it refuses and asks for
        // destroy once, while the app keeps running.
        assertEquals("the check refused once", 1, TestHost.destroyRequests);
        assertNotNull("the connection was started", InputModel.getActive());
    }

    @Test
    public void bSonyEricssonIdTakesTheModelFromThePlatform() {
        assertEquals("Sony_Ericsson-K800", midlet.getPlatformId());
        assertTrue(HandlerRegistry.getHandler() instanceof AppConfig);
    }

    /**
     * launchUrl waits for the log upload to be acknowledged, not for the 3.5 s cap.
     */
    @Test
    public void cLaunchUrlWaitsForTheLogUpload() throws Exception {
        long start = System.currentTimeMillis();
        midlet.launchUrl("http://www.example.org/page");
        // Waits up to 6 s for the platform request, then requires that it came in under 3.5 s.
        while (TestHost.platformRequests.isEmpty() && System.currentTimeMillis() - start < 6000) {
            Thread.sleep(50);
        }
        assertEquals("http://www.example.org/page", TestHost.platformRequests.lastElement());
        assertTrue(System.currentTimeMillis() - start < 3500);
    }

    /**
     * Destroy keeps the map position in the navigator data and saves the settings.
     */
    @Test
    public void dDestroyKeepsTheNavigatorData() throws Exception {
        midlet.destroyApp(true);
        Navigator saved = new Navigator();
        // After destroy, a fresh Navigator reads the saved map position and settings, and no input
        // model stays active.
        assertEquals("0.000000,0.000000|2", saved.getData());
        assertNotNull(saved.getSetting("ReadCount"));
        assertEquals(null, InputModel.getActive());
    }
}
