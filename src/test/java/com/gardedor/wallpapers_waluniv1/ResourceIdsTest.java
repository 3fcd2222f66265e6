/*
 * Checks that the R constants compiled into the tests equal the ids the packaged resources resolve
 * to. It walks every nested R class except styleable and looks each int field up by name and type
 * in the app package. Only names the resource table knows are compared; getIdentifier returns 0
 * for the rest, so they are skipped.
 */
package com.gardedor.wallpapers_waluniv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void packedResourcesKeepTheCommittedRIds() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int defined = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // styleable fields hold attribute indices and int arrays, not resource ids.
                if (field.getType() != int.class || type == R.styleable.class) {
                    continue;
                }
                int packed = resources.getIdentifier(field.getName(), type.getSimpleName(), "com.gardedor.wallpapers_waluniv1");
                if (packed != 0) {
                    assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), packed);
                    defined++;
                }
            }
        }
        // More than 100 matches shows the loop really compared ids, rather than skipping every
        // field because lookups returned 0.
        assertTrue(defined > 100);
    }
}
