package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.googlenav.GoogleNav;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/**
 * A start from startApp, behind the check, on a Sony Ericsson id; then a URL launch and destroy.
 */
public class StartupTest {
    private static StandInServer server;
    private static GoogleNav midlet;

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.start(0);
        TestHost.properties.put("PlatformID", "Sony_Ericsson-photomap");
        System.setProperty("microedition.profile", "SonyEricssonK800/1");
        midlet = TestHost.start("http://127.0.0.1:" + server.port + "/");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void startupReachesTheMapCanvasBehindTheCheck() throws Exception {
        MapController controller = TestHost.controller(midlet);
        assertNotNull(controller.getController());
        assertTrue(TestHost.canvas() instanceof Callback);
        assertEquals("the check refused once", 1, TestHost.destroyRequests);
        assertNotNull("the connection was started", InputModel.getActive());
    }

    @Test
    public void sonyEricssonIdTakesTheModelFromTheProfile() {
        assertEquals("Sony_Ericsson-K800", midlet.getPlatformId());
        assertTrue(HandlerRegistry.getHandler() instanceof AppConfig);
    }
}
