/*
 * Part of the stand-in server (see StandInServer): starts it once per test JVM, from Surefire's
 * class loader outside any Robolectric sandbox, before the first test.
 */
package standin;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class ServerRunListener extends RunListener {
    @Override
    public void testRunStarted(Description d) throws Exception {
        StandInServer.startForApp();
    }

    @Override
    public void testRunFinished(Result r) {
        StandInServer.stop();
    }
}
