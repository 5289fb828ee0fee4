/*
 * Checks that Json parses only well-formed text, that putSafe chains past values it cannot store,
 * and that Debug logs through Robolectric's ShadowLog.
 */
package com.t4f.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.t4f.debug.Debug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JsonTest {

    @Test
    public void jsonParsesOnlyGoodText() {
        // Null and malformed text give null rather than throwing.
        assertNull(Json.json(null));
        assertNull(Json.json("{"));
        assertNull(Json.json("{bad"));
        assertEquals(1, Json.json("{\"a\":1}").optInt("a"));
    }

    @Test
    public void putSafeChainsAndSkipsWhatFails() {
        // NaN is not stored, yet putSafe still returns the Json, so the chain goes on to c.
        Json json = new Json().putSafe("a", 1).putSafe("b", Double.NaN).putSafe("c", "x");

        assertEquals(1, json.optInt("a"));
        assertFalse(json.has("b"));
        assertEquals("x", json.optString("c"));
    }

    @Test
    public void debugLogsUnderUnityUnlessTheMessageIsNull() {
        Debug.D("hello");
        // A null message logs nothing, and the one-argument form uses the tag Unity.
        Debug.D("Game", null);

        assertEquals("hello", ShadowLog.getLogsForTag("Unity").get(0).msg);
        assertEquals(0, ShadowLog.getLogsForTag("Game").size());
    }
}
