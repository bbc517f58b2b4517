// Stand-in for the Embrace SDK's UnityThreadSamplerNdkDelegate (not the real SDK): the Embrace
// NDK library is absent, so the sampler cannot be installed and no sample is ever produced.
package io.embrace.android.embracesdk;

public final class UnityThreadSamplerNdkDelegate implements EmbraceUnityThreadSamplerService.NdkDelegate {
    @Override
    public boolean install(boolean is32Bit) {
        return false;
    }

    @Override
    public void prepareNdkStacktraceSampling(int ordinal) {
    }

    @Override
    public void sampleNdkStacktrace() {
    }

    @Override
    public NativeStacktraceSample fetchSample() {
        return null;
    }
}
