package ie.dratania.laundrie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import ie.dratania.laundrie.AppTestBase;
import ie.dratania.laundrie.ui.activity.LaunchActivity;
import ie.dratania.laundrie.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LaunchTest extends AppTestBase {

    @Test
    public void freshStartGoesThroughUpdateCheckToWelcome() {
        LaunchActivity launch = start(LaunchActivity.class);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(WelcomeActivity.class.getName(), next[0].getComponent().getClassName());
        // routed from the update check's answer, not from its error path
        assertTrue(ShadowLog.getLogsForTag(LaunchActivity.TAG).get(0).msg.startsWith("onNoUpdate"));
    }
}
