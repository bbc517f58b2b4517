/*
 * Describes the cads.v1.AdsConfigurationService gRPC service, which has four unary calls, and
 * gives both clients and servers what they need to use it. Each static getter builds a
 * MethodDescriptor on first use and caches it; the descriptor fixes the full method name and the
 * lite protobuf marshallers, and getServiceDescriptor groups all four. A client chooses one of
 * three stubs over a Channel (blocking, future or observer callback), and every stub call looks up
 * the same cached descriptor. A server subclasses AdsConfigurationServiceImplBase, whose
 * bindService routes each incoming call through a MethodHandlers instance, keyed by a numeric
 * method id, to the matching overridable method.
 */
package cads.v1;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.Empty;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.RpcMethod;

public final class AdsConfigurationServiceGrpc {
  /**
   * These ids are what MethodHandlers.invoke switches on. bindService passes the same values 0 to
   * 3 as literals, so changing a number here means changing both the dispatch and the binding.
   */
  private static final int METHODID_DELETE_FIXED_ADS_CONFIGURATION = 2;
  private static final int METHODID_GET_ADS_CONFIGURATION = 3;
  private static final int METHODID_GET_FIXED_ADS_CONFIGURATION = 1;
  private static final int METHODID_SET_FIXED_ADS_CONFIGURATION = 0;
  /**
   * This forms the service part of every full method name, which generateFullMethodName joins as
   * "cads.v1.AdsConfigurationService/<Method>".
   */
  public static final java.lang.String SERVICE_NAME = "cads.v1.AdsConfigurationService";
  /**
   * The double-checked getters below fill these caches once. volatile makes a descriptor written
   * under the class lock visible to threads that read it without locking.
   */
  private static volatile io.grpc.MethodDescriptor<AdsConfigService.FixedAdsConfigurationIDMsg, com.google.protobuf.Empty> getDeleteFixedAdsConfigurationMethod;
  private static volatile io.grpc.MethodDescriptor<AdsConfigService.AdsConfigurationGetMsg, AdsConfigService.AdsConfigurationGetReply> getGetAdsConfigurationMethod;
  private static volatile io.grpc.MethodDescriptor<AdsConfigService.FixedAdsConfigurationIDMsg, AdsConfigService.AdsConfigurationGetReply> getGetFixedAdsConfigurationMethod;
  private static volatile io.grpc.MethodDescriptor<AdsConfigService.FixedAdsConfigurationSetMsg, com.google.protobuf.Empty> getSetFixedAdsConfigurationMethod;
  /**
   * Caches the service descriptor, which is published the same way as the method descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Client stub whose calls block the calling thread until the server replies; blockingUnaryCall
   * reports a non-OK status by throwing StatusRuntimeException.
   */
  public static final class AdsConfigurationServiceBlockingStub extends AbstractStub<AdsConfigurationServiceBlockingStub> {
    private AdsConfigurationServiceBlockingStub(Channel channel) {
      super(channel);
    }

    private AdsConfigurationServiceBlockingStub(Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build whenever a with... method changes options. Each such call therefore
     * yields a new stub over the same channel and leaves this one unchanged.
     */
    @Override // io.grpc.stub.AbstractStub
    protected AdsConfigurationServiceBlockingStub build(Channel channel, CallOptions callOptions) {
      return new AdsConfigurationServiceBlockingStub(channel, callOptions);
    }

    /**
     * Sends one request and returns the single reply, using this stub's channel and its call
     * options, such as a deadline.
     */
    public AdsConfigService.AdsConfigurationGetReply getAdsConfiguration(AdsConfigService.AdsConfigurationGetMsg adsConfigurationGetMsg) {
      return ClientCalls.blockingUnaryCall(getChannel(), AdsConfigurationServiceGrpc.getGetAdsConfigurationMethod(), getCallOptions(), adsConfigurationGetMsg);
    }

    public AdsConfigService.AdsConfigurationGetReply getFixedAdsConfiguration(AdsConfigService.FixedAdsConfigurationIDMsg fixedAdsConfigurationIDMsg) {
      return ClientCalls.blockingUnaryCall(getChannel(), AdsConfigurationServiceGrpc.getGetFixedAdsConfigurationMethod(), getCallOptions(), fixedAdsConfigurationIDMsg);
    }

    /**
     * Returns the empty message on success, so the outcome is known only from whether an exception
     * was thrown.
     */
    public Empty setFixedAdsConfiguration(AdsConfigService.FixedAdsConfigurationSetMsg fixedAdsConfigurationSetMsg) {
      return ClientCalls.blockingUnaryCall(getChannel(), AdsConfigurationServiceGrpc.getSetFixedAdsConfigurationMethod(), getCallOptions(), fixedAdsConfigurationSetMsg);
    }

    public Empty deleteFixedAdsConfiguration(AdsConfigService.FixedAdsConfigurationIDMsg fixedAdsConfigurationIDMsg) {
      return ClientCalls.blockingUnaryCall(getChannel(), AdsConfigurationServiceGrpc.getDeleteFixedAdsConfigurationMethod(), getCallOptions(), fixedAdsConfigurationIDMsg);
    }
  }

  /**
   * Client stub that returns a ListenableFuture for each call. The future completes with the reply
   * or fails with the call's error status, and the calling thread does not wait.
   */
  public static final class AdsConfigurationServiceFutureStub extends AbstractStub<AdsConfigurationServiceFutureStub> {
    private AdsConfigurationServiceFutureStub(Channel channel) {
      super(channel);
    }

    private AdsConfigurationServiceFutureStub(Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override // io.grpc.stub.AbstractStub
    protected AdsConfigurationServiceFutureStub build(Channel channel, CallOptions callOptions) {
      return new AdsConfigurationServiceFutureStub(channel, callOptions);
    }

    /**
     * Opens a new ClientCall for each request, so futures from repeated calls are independent of
     * each other.
     */
    public ListenableFuture<AdsConfigService.AdsConfigurationGetReply> getAdsConfiguration(AdsConfigService.AdsConfigurationGetMsg adsConfigurationGetMsg) {
      return ClientCalls.futureUnaryCall(getChannel().newCall(AdsConfigurationServiceGrpc.getGetAdsConfigurationMethod(), getCallOptions()), adsConfigurationGetMsg);
    }

    public ListenableFuture<AdsConfigService.AdsConfigurationGetReply> getFixedAdsConfiguration(AdsConfigService.FixedAdsConfigurationIDMsg fixedAdsConfigurationIDMsg) {
      return ClientCalls.futureUnaryCall(getChannel().newCall(AdsConfigurationServiceGrpc.getGetFixedAdsConfigurationMethod(), getCallOptions()), fixedAdsConfigurationIDMsg);
    }

    public ListenableFuture<Empty> setFixedAdsConfiguration(AdsConfigService.FixedAdsConfigurationSetMsg fixedAdsConfigurationSetMsg) {
      // On success the future holds Empty, so failure shows only as the future's exception.
      return ClientCalls.futureUnaryCall(getChannel().newCall(AdsConfigurationServiceGrpc.getSetFixedAdsConfigurationMethod(), getCallOptions()), fixedAdsConfigurationSetMsg);
    }

    public ListenableFuture<Empty> deleteFixedAdsConfiguration(AdsConfigService.FixedAdsConfigurationIDMsg fixedAdsConfigurationIDMsg) {
      return ClientCalls.futureUnaryCall(getChannel().newCall(AdsConfigurationServiceGrpc.getDeleteFixedAdsConfigurationMethod(), getCallOptions()), fixedAdsConfigurationIDMsg);
    }
  }

  private AdsConfigurationServiceGrpc() {
  }

  /**
   * The annotation repeats the name and types that the builder uses, for tools that read them
   * without calling the method.
   */
  @RpcMethod(fullMethodName = "cads.v1.AdsConfigurationService/DeleteFixedAdsConfiguration", methodType = MethodDescriptor.MethodType.UNARY, requestType = AdsConfigService.FixedAdsConfigurationIDMsg.class, responseType = Empty.class)
  public static MethodDescriptor<AdsConfigService.FixedAdsConfigurationIDMsg, Empty> getDeleteFixedAdsConfigurationMethod() {
    // Reads the volatile field once into a local, so once the descriptor exists the fast path
    // costs a single volatile read.
    MethodDescriptor<AdsConfigService.FixedAdsConfigurationIDMsg, Empty> methodDescriptor = getDeleteFixedAdsConfigurationMethod;
    if (methodDescriptor == null) {
      // The second check under the class lock stops two threads that both saw null from building
      // two different descriptors. The first thread to enter builds it, and the rest reuse it.
      synchronized (AdsConfigurationServiceGrpc.class) {
        methodDescriptor = getDeleteFixedAdsConfigurationMethod;
        if (methodDescriptor == null) {
          // The marshallers serialize with the lite protobuf runtime and parse incoming bytes into
          // the type of the given default instance. The request and response types here must
          // therefore match the generic parameters.
          MethodDescriptor<AdsConfigService.FixedAdsConfigurationIDMsg, Empty> build = MethodDescriptor.<AdsConfigService.FixedAdsConfigurationIDMsg, Empty>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DeleteFixedAdsConfiguration")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(AdsConfigService.FixedAdsConfigurationIDMsg.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(Empty.getDefaultInstance())).build();
          getDeleteFixedAdsConfigurationMethod = build;
          methodDescriptor = build;
        }
      }
    }
    return methodDescriptor;
  }

  /**
   * Uses the same lazy, lock-guarded build as the delete descriptor, with AdsConfigurationGetMsg
   * in and AdsConfigurationGetReply out.
   */
  @RpcMethod(fullMethodName = "cads.v1.AdsConfigurationService/GetAdsConfiguration", methodType = MethodDescriptor.MethodType.UNARY, requestType = AdsConfigService.AdsConfigurationGetMsg.class, responseType = AdsConfigService.AdsConfigurationGetReply.class)
  public static MethodDescriptor<AdsConfigService.AdsConfigurationGetMsg, AdsConfigService.AdsConfigurationGetReply> getGetAdsConfigurationMethod() {
    MethodDescriptor<AdsConfigService.AdsConfigurationGetMsg, AdsConfigService.AdsConfigurationGetReply> methodDescriptor = getGetAdsConfigurationMethod;
    if (methodDescriptor == null) {
      synchronized (AdsConfigurationServiceGrpc.class) {
        methodDescriptor = getGetAdsConfigurationMethod;
        if (methodDescriptor == null) {
          MethodDescriptor<AdsConfigService.AdsConfigurationGetMsg, AdsConfigService.AdsConfigurationGetReply> build = MethodDescriptor.<AdsConfigService.AdsConfigurationGetMsg, AdsConfigService.AdsConfigurationGetReply>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetAdsConfiguration")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(AdsConfigService.AdsConfigurationGetMsg.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(AdsConfigService.AdsConfigurationGetReply.getDefaultInstance())).build();
          getGetAdsConfigurationMethod = build;
          methodDescriptor = build;
        }
      }
    }
    return methodDescriptor;
  }

  /**
   * Takes the same request type as DeleteFixedAdsConfiguration but returns the same reply type as
   * GetAdsConfiguration.
   */
  @RpcMethod(fullMethodName = "cads.v1.AdsConfigurationService/GetFixedAdsConfiguration", methodType = MethodDescriptor.MethodType.UNARY, requestType = AdsConfigService.FixedAdsConfigurationIDMsg.class, responseType = AdsConfigService.AdsConfigurationGetReply.class)
  public static MethodDescriptor<AdsConfigService.FixedAdsConfigurationIDMsg, AdsConfigService.AdsConfigurationGetReply> getGetFixedAdsConfigurationMethod() {
    MethodDescriptor<AdsConfigService.FixedAdsConfigurationIDMsg, AdsConfigService.AdsConfigurationGetReply> methodDescriptor = getGetFixedAdsConfigurationMethod;
    if (methodDescriptor == null) {
      synchronized (AdsConfigurationServiceGrpc.class) {
        methodDescriptor = getGetFixedAdsConfigurationMethod;
        if (methodDescriptor == null) {
          MethodDescriptor<AdsConfigService.FixedAdsConfigurationIDMsg, AdsConfigService.AdsConfigurationGetReply> build = MethodDescriptor.<AdsConfigService.FixedAdsConfigurationIDMsg, AdsConfigService.AdsConfigurationGetReply>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetFixedAdsConfiguration")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(AdsConfigService.FixedAdsConfigurationIDMsg.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(AdsConfigService.AdsConfigurationGetReply.getDefaultInstance())).build();
          getGetFixedAdsConfigurationMethod = build;
          methodDescriptor = build;
        }
      }
    }
    return methodDescriptor;
  }

  /**
   * SetFixedAdsConfiguration is the only call that takes FixedAdsConfigurationSetMsg; its reply is
   * Empty.
   */
  @RpcMethod(fullMethodName = "cads.v1.AdsConfigurationService/SetFixedAdsConfiguration", methodType = MethodDescriptor.MethodType.UNARY, requestType = AdsConfigService.FixedAdsConfigurationSetMsg.class, responseType = Empty.class)
  public static MethodDescriptor<AdsConfigService.FixedAdsConfigurationSetMsg, Empty> getSetFixedAdsConfigurationMethod() {
    MethodDescriptor<AdsConfigService.FixedAdsConfigurationSetMsg, Empty> methodDescriptor = getSetFixedAdsConfigurationMethod;
    if (methodDescriptor == null) {
      synchronized (AdsConfigurationServiceGrpc.class) {
        methodDescriptor = getSetFixedAdsConfigurationMethod;
        if (methodDescriptor == null) {
          MethodDescriptor<AdsConfigService.FixedAdsConfigurationSetMsg, Empty> build = MethodDescriptor.<AdsConfigService.FixedAdsConfigurationSetMsg, Empty>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SetFixedAdsConfiguration")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(AdsConfigService.FixedAdsConfigurationSetMsg.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(Empty.getDefaultInstance())).build();
          getSetFixedAdsConfigurationMethod = build;
          methodDescriptor = build;
        }
      }
    }
    return methodDescriptor;
  }

  /**
   * Builds the descriptor that lists all four methods, once. The method getters it calls lock the
   * same class monitor, which is reentrant, so nesting them inside this lock cannot deadlock.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor serviceDescriptor2 = serviceDescriptor;
    if (serviceDescriptor2 == null) {
      synchronized (AdsConfigurationServiceGrpc.class) {
        serviceDescriptor2 = serviceDescriptor;
        if (serviceDescriptor2 == null) {
          // A new RPC must be added here as well as in bindService, because building the server
          // definition fails when its handlers and the descriptor's methods differ.
          ServiceDescriptor build = ServiceDescriptor.newBuilder(SERVICE_NAME).addMethod(getSetFixedAdsConfigurationMethod()).addMethod(getGetFixedAdsConfigurationMethod()).addMethod(getDeleteFixedAdsConfigurationMethod()).addMethod(getGetAdsConfigurationMethod()).build();
          serviceDescriptor = build;
          serviceDescriptor2 = build;
        }
      }
    }
    return serviceDescriptor2;
  }

  /**
   * Each factory wraps the given channel with default call options. The stub does not shut the
   * channel down; the caller does that separately.
   */
  public static AdsConfigurationServiceStub newStub(Channel channel) {
    return new AdsConfigurationServiceStub(channel);
  }

  public static AdsConfigurationServiceBlockingStub newBlockingStub(Channel channel) {
    return new AdsConfigurationServiceBlockingStub(channel);
  }

  public static AdsConfigurationServiceFutureStub newFutureStub(Channel channel) {
    return new AdsConfigurationServiceFutureStub(channel);
  }

  /**
   * Server base class in which every method by default fails the call with an UNIMPLEMENTED
   * status. A subclass overrides only the calls it serves and reports each result through the
   * observer, either with onNext followed by onCompleted or with onError.
   */
  public static abstract class AdsConfigurationServiceImplBase implements BindableService {
    public void deleteFixedAdsConfiguration(AdsConfigService.FixedAdsConfigurationIDMsg fixedAdsConfigurationIDMsg, StreamObserver<Empty> streamObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(AdsConfigurationServiceGrpc.getDeleteFixedAdsConfigurationMethod(), streamObserver);
    }

    public void getAdsConfiguration(AdsConfigService.AdsConfigurationGetMsg adsConfigurationGetMsg, StreamObserver<AdsConfigService.AdsConfigurationGetReply> streamObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(AdsConfigurationServiceGrpc.getGetAdsConfigurationMethod(), streamObserver);
    }

    public void getFixedAdsConfiguration(AdsConfigService.FixedAdsConfigurationIDMsg fixedAdsConfigurationIDMsg, StreamObserver<AdsConfigService.AdsConfigurationGetReply> streamObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(AdsConfigurationServiceGrpc.getGetFixedAdsConfigurationMethod(), streamObserver);
    }

    public void setFixedAdsConfiguration(AdsConfigService.FixedAdsConfigurationSetMsg fixedAdsConfigurationSetMsg, StreamObserver<Empty> streamObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(AdsConfigurationServiceGrpc.getSetFixedAdsConfigurationMethod(), streamObserver);
    }

    /**
     * Marked final so the routing cannot drift from the descriptors: each method id passed to
     * MethodHandlers must line up with the branch in invoke that calls the method of the same
     * name.
     */
    @Override // io.grpc.BindableService
    public final ServerServiceDefinition bindService() {
      // Ids 0 to 3 pair with Set, GetFixed, Delete and GetAds in that order, which is also the
      // order the service descriptor lists them.
      return ServerServiceDefinition.builder(AdsConfigurationServiceGrpc.getServiceDescriptor()).addMethod(AdsConfigurationServiceGrpc.getSetFixedAdsConfigurationMethod(), ServerCalls.asyncUnaryCall(new MethodHandlers<>(this, 0))).addMethod(AdsConfigurationServiceGrpc.getGetFixedAdsConfigurationMethod(), ServerCalls.asyncUnaryCall(new MethodHandlers<>(this, 1))).addMethod(AdsConfigurationServiceGrpc.getDeleteFixedAdsConfigurationMethod(), ServerCalls.asyncUnaryCall(new MethodHandlers<>(this, 2))).addMethod(AdsConfigurationServiceGrpc.getGetAdsConfigurationMethod(), ServerCalls.asyncUnaryCall(new MethodHandlers<>(this, 3))).build();
    }
  }

  /**
   * Callback stub: each call returns at once, and the reply or an error is delivered later to the
   * given observer.
   */
  public static final class AdsConfigurationServiceStub extends AbstractStub<AdsConfigurationServiceStub> {
    private AdsConfigurationServiceStub(Channel channel) {
      super(channel);
    }

    private AdsConfigurationServiceStub(Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override // io.grpc.stub.AbstractStub
    protected AdsConfigurationServiceStub build(Channel channel, CallOptions callOptions) {
      return new AdsConfigurationServiceStub(channel, callOptions);
    }

    /**
     * The observer receives onNext with the single reply followed by onCompleted, or receives
     * onError alone.
     */
    public void deleteFixedAdsConfiguration(AdsConfigService.FixedAdsConfigurationIDMsg fixedAdsConfigurationIDMsg, StreamObserver<Empty> streamObserver) {
      ClientCalls.asyncUnaryCall(getChannel().newCall(AdsConfigurationServiceGrpc.getDeleteFixedAdsConfigurationMethod(), getCallOptions()), fixedAdsConfigurationIDMsg, streamObserver);
    }

    public void getAdsConfiguration(AdsConfigService.AdsConfigurationGetMsg adsConfigurationGetMsg, StreamObserver<AdsConfigService.AdsConfigurationGetReply> streamObserver) {
      ClientCalls.asyncUnaryCall(getChannel().newCall(AdsConfigurationServiceGrpc.getGetAdsConfigurationMethod(), getCallOptions()), adsConfigurationGetMsg, streamObserver);
    }

    public void getFixedAdsConfiguration(AdsConfigService.FixedAdsConfigurationIDMsg fixedAdsConfigurationIDMsg, StreamObserver<AdsConfigService.AdsConfigurationGetReply> streamObserver) {
      ClientCalls.asyncUnaryCall(getChannel().newCall(AdsConfigurationServiceGrpc.getGetFixedAdsConfigurationMethod(), getCallOptions()), fixedAdsConfigurationIDMsg, streamObserver);
    }

    public void setFixedAdsConfiguration(AdsConfigService.FixedAdsConfigurationSetMsg fixedAdsConfigurationSetMsg, StreamObserver<Empty> streamObserver) {
      ClientCalls.asyncUnaryCall(getChannel().newCall(AdsConfigurationServiceGrpc.getSetFixedAdsConfigurationMethod(), getCallOptions()), fixedAdsConfigurationSetMsg, streamObserver);
    }
  }

  /**
   * Adapter on which the gRPC server calls invoke. There is one instance per bound method, holding
   * the implementation and the id that selects which of its methods to run.
   */
  private static final class MethodHandlers<Req, Resp> implements ServerCalls.BidiStreamingMethod<Req, Resp>, ServerCalls.ClientStreamingMethod<Req, Resp>, ServerCalls.ServerStreamingMethod<Req, Resp>, ServerCalls.UnaryMethod<Req, Resp> {
    /**
     * methodId is fixed at construction, and serviceImpl is the bound instance, so every call to a
     * given method goes to that same object.
     */
    private final int methodId;
    private final AdsConfigurationServiceImplBase serviceImpl;

    MethodHandlers(AdsConfigurationServiceImplBase adsConfigurationServiceImplBase, int i) {
      this.serviceImpl = adsConfigurationServiceImplBase;
      this.methodId = i;
    }

    @Override // io.grpc.stub.ServerCalls.UnaryMethod
    public void invoke(Req req, StreamObserver<Resp> streamObserver) {
      int i = this.methodId;
      if (i == 0) {
        this.serviceImpl.setFixedAdsConfiguration((AdsConfigService.FixedAdsConfigurationSetMsg) req, (StreamObserver) streamObserver);
      } else if (i == 1) {
        this.serviceImpl.getFixedAdsConfiguration((AdsConfigService.FixedAdsConfigurationIDMsg) req, (StreamObserver) streamObserver);
      } else if (i == 2) {
        this.serviceImpl.deleteFixedAdsConfiguration((AdsConfigService.FixedAdsConfigurationIDMsg) req, (StreamObserver) streamObserver);
      } else if (i != 3) {
        // Reached only for an id outside 0 to 3, which bindService never passes.
        throw new AssertionError();
      } else {
        this.serviceImpl.getAdsConfiguration((AdsConfigService.AdsConfigurationGetMsg) req, (StreamObserver) streamObserver);
      }
    }

    /**
     * Entry point for streaming calls. This service has no streaming methods, so every id falls to
     * the default branch and throws.
     */
    @Override
    public StreamObserver<Req> invoke(StreamObserver<Resp> streamObserver) {
      switch (this.methodId) {
        default:
          throw new AssertionError();
      }
    }
  }
}
