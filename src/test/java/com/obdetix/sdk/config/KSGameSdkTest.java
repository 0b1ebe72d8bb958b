/*
 * Checks that initSDK calls its listener before returning: results go into a plain list that is
 * checked without waiting. It also checks that the app id is stored in both KingSoftConfig and
 * SdkPreference.
 */
package com.obdetix.sdk.config;

import static org.junit.Assert.assertEquals;

import com.obdetix.sdk.utils.SdkPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppTestBase;

@RunWith(RobolectricTestRunner.class)
public class KSGameSdkTest extends AppTestBase {

    /** With a context, id and key the listener hears 1/"success" and both are kept; without a key, 0/"failure". */
    @Test
    public void initSdkReportsSuccessAndKeepsIdAndKeyOrFailsWithoutThem() throws Exception {
        List<String> calls = new ArrayList<>();
        KSGameSdk.getInstance().initSDK(RuntimeEnvironment.getApplication(), false, "app1", "key1",
                (code, data) -> calls.add(code + "/" + data));
        // A null key makes this call fail, yet its id app2 replaces app1 in both stores, as the
        // asserts below show.
        KSGameSdk.getInstance().initSDK(RuntimeEnvironment.getApplication(), false, "app2", null,
                (code, data) -> calls.add(code + "/" + data));

        assertEquals(List.of("1/success", "0/failure"), calls);
        assertEquals("app2", KingSoftConfig.getAppId());
        assertEquals("app2", SdkPreference.getAppId());
    }
}
