// Stand-in for the Moloco SDK's crash-report Contexts model (not the real SDK): the app, device, OS, runtime and trace contexts of a report.
package com.moloco.sdk.internal.error.crash.model;

@kotlinx.serialization.Serializable(with = ContextsSerializer.class)
public final class Contexts {
    private final AppContext app;
    private final DeviceContext device;
    private final OsContext os;
    private final RuntimeContext runtime;
    private final TraceContext trace;

    public Contexts(AppContext app, DeviceContext device, OsContext os, RuntimeContext runtime, TraceContext trace) {
        this.app = app;
        this.device = device;
        this.os = os;
        this.runtime = runtime;
        this.trace = trace;
    }

    /** The serializer's form: seen holds one bit per decoded element; absent optional ones take their defaults. */
    public Contexts(int seen, AppContext app, DeviceContext device, OsContext os, RuntimeContext runtime, TraceContext trace) {
        this((seen & 0x1) == 0 ? null : app,
            (seen & 0x2) == 0 ? null : device,
            (seen & 0x4) == 0 ? null : os,
            (seen & 0x8) == 0 ? null : runtime,
            (seen & 0x10) == 0 ? null : trace);
    }

    public AppContext getApp() {
        return app;
    }

    public DeviceContext getDevice() {
        return device;
    }

    public OsContext getOs() {
        return os;
    }

    public RuntimeContext getRuntime() {
        return runtime;
    }

    public TraceContext getTrace() {
        return trace;
    }

}
