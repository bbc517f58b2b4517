package adsmanager.network;

import static org.junit.Assert.assertEquals;

import adsmanager.core.configuration.MediationId;
import adsmanager.core.mediation.aps.ApsNetwork;
import adsmanager.core.mediation.aps.IApsMediationBinding;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import org.junit.Test;

public class PluginRegistrationTest {
    @Test
    public void apsBindingIsFoundByServiceLoader() {
        List<IApsMediationBinding> bindings = new ArrayList<>();
        ServiceLoader.load(IApsMediationBinding.class, IApsMediationBinding.class.getClassLoader()).forEach(bindings::add);
        assertEquals(1, bindings.size());
        assertEquals(MediationId.MAX, bindings.get(0).getMediation());
        assertEquals(ApsNetwork.MAX, bindings.get(0).getApsNetwork());
    }
}
