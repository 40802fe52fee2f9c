/*
 * Starts the app, stores a setting, calls requestExit, then checks through a new Navigator that
 * the saved data is empty, the setting is gone and no InputModel is active.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.googlenav.GoogleNav;

import org.junit.Test;

import standin.StandInServer;

/**
 * An explicit exit discards what a destroy would keep.
 */
public class ExitTest {
    @Test
    public void exitBlanksAndResetsTheNavigator() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            GoogleNav midlet = TestHost.start("http://127.0.0.1:" + server.port + "/");
            Navigator store = StringTable.getInstance().getNavigator();
            store.putSetting("EnableMyLocation", new byte[] {1});
            midlet.requestExit();
            Navigator saved = new Navigator();
            assertEquals("", saved.getData());
            assertNull(saved.getSetting("EnableMyLocation"));
            assertNull(InputModel.getActive());
        } finally {
            server.stop();
        }
    }
}
