/*
 * Checks how a nickname carrying a revision suffix is split at the "~_$" marker: trimMarker keeps
 * only the text before it and a name without it unchanged, and the revision is the number after
 * it. A nickname with nothing before the marker, or no nickname at all, gives revision 0.
 */
package jp.co.telvezo.optialib.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void trimMarkerCutsAtTheMarker() {
        assertEquals("taro", AppPreferences.trimMarker("taro~_$3"));
        assertEquals("taro", AppPreferences.trimMarker("taro"));
        assertEquals("", AppPreferences.trimMarker("~_$3"));
    }

    @Test
    public void nicknameRevisionIsTheNumberAfterTheMarker() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The static getters reflect what was set on the instance, so they read the singleton's
        // stored nickname.
        prefs.setNickname("taro~_$12");
        assertEquals(12, AppPreferences.getNicknameRevision());
        assertEquals("taro", AppPreferences.getNicknameTrimmed());
        // Although a number follows the marker, the empty name before it makes the revision 0,
        // unlike 12 for the value above.
        prefs.setNickname("~_$5");
        assertEquals(0, AppPreferences.getNicknameRevision());
        prefs.clearNickname();
        assertEquals(0, AppPreferences.getNicknameRevision());
    }
}
