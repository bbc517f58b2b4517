/*
 * Checks that the network plugins are registered for ServiceLoader on the test classpath. For the
 * insight SDK it also checks that a lookup answered without an interstitial insight returns null
 * and leaves nothing pending for the unit.
 */
package adsmanager.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adsmanager.core.configuration.MediationId;
import adsmanager.core.mediation.aps.ApsNetwork;
import adsmanager.core.mediation.aps.IApsMediationBinding;
import adsmanager.core.mediation.max.IMaxExternalMediationReporter;
import adsmanager.core.mediation.nefta.INeftaSdk;
import adsmanager.core.mediation.nefta.NeftaInsight;
import adsmanager.network.nefta.max.NeftaMaxReporter;
import adsmanager.network.nefta.max.NeftaSdk;
import adsmanager.network.nefta.max.NeftaSettings;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;

public class PluginRegistrationTest {
    @Test
    public void apsBindingIsFoundByServiceLoader() {
        List<IApsMediationBinding> bindings = new ArrayList<>();
        // Loading through the interface's own class loader finds the providers declared in the
        // service files visible to that loader. Exactly one binding must be registered.
        ServiceLoader.load(IApsMediationBinding.class, IApsMediationBinding.class.getClassLoader()).forEach(bindings::add);
        assertEquals(1, bindings.size());
        // The single binding must report the MAX mediation and the MAX APS network.
        assertEquals(MediationId.MAX, bindings.get(0).getMediation());
        assertEquals(ApsNetwork.MAX, bindings.get(0).getApsNetwork());
    }

    @Test
    public void neftaPluginsAreFoundAndPassOnAnAnswerWithoutInsight() throws InterruptedException {
        // The first provider found is taken; iterator().next() throws if none is registered, which
        // fails the test.
        INeftaSdk sdk = ServiceLoader.load(INeftaSdk.class, INeftaSdk.class.getClassLoader()).iterator().next();
        assertTrue(sdk instanceof NeftaSdk);
        assertTrue(ServiceLoader.load(IMaxExternalMediationReporter.class, IMaxExternalMediationReporter.class.getClassLoader())
                .iterator().next() instanceof NeftaMaxReporter);

        // Nefta answers without an interstitial insight: the unit gets none and keeps none pending.
        NeftaInsight insight = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> sdk.getInsight("unit-1", cont));
        assertNull(insight);
        // After a null answer, no pending insight may remain under the unit id.
        assertFalse(NeftaSettings.INSTANCE.getPendingInsights().containsKey("unit-1"));
    }
}
