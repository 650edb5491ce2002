/*
 * Checks under Robolectric that the manifest makes the running application exactly a
 * VingaApplication; a subclass would fail the class comparison.
 */
package obtaVan.verticalhorizontal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VingaApplicationTest {

    @Test
    public void theAppStartsAsVingaApplicationFromTheManifest() {
        assertEquals(VingaApplication.class, RuntimeEnvironment.getApplication().getClass());
    }
}
