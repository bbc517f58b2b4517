// Stand-in for the Moloco SDK's crash-report DeviceContext model (not the real SDK): the device in a report.
package com.moloco.sdk.internal.error.crash.model;

@kotlinx.serialization.Serializable(with = DeviceContextSerializer.class)
public final class DeviceContext {
    private final String model;
    private final String family;
    private final String arch;
    private final String locale;
    private final Integer screenHeightPixels;
    private final Integer screenWidthPixels;
    private final Boolean simulator;

    public DeviceContext(String model, String family, String arch, String locale, Integer screenHeightPixels, Integer screenWidthPixels, Boolean simulator) {
        this.model = model;
        this.family = family;
        this.arch = arch;
        this.locale = locale;
        this.screenHeightPixels = screenHeightPixels;
        this.screenWidthPixels = screenWidthPixels;
        this.simulator = simulator;
    }

    /** The serializer's form: seen holds one bit per decoded element; absent optional ones take their defaults. */
    public DeviceContext(int seen, String model, String family, String arch, String locale, Integer screenHeightPixels, Integer screenWidthPixels, Boolean simulator) {
        this((seen & 0x1) == 0 ? null : model,
            (seen & 0x2) == 0 ? null : family,
            (seen & 0x4) == 0 ? null : arch,
            (seen & 0x8) == 0 ? null : locale,
            (seen & 0x10) == 0 ? null : screenHeightPixels,
            (seen & 0x20) == 0 ? null : screenWidthPixels,
            (seen & 0x40) == 0 ? null : simulator);
    }

    public String getModel() {
        return model;
    }

    public String getFamily() {
        return family;
    }

    public String getArch() {
        return arch;
    }

    public String getLocale() {
        return locale;
    }

    public Integer getScreenHeightPixels() {
        return screenHeightPixels;
    }

    public Integer getScreenWidthPixels() {
        return screenWidthPixels;
    }

    public Boolean getSimulator() {
        return simulator;
    }

}
