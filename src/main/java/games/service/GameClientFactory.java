/*
 * Builds a connection client for the factory's fixed type code, passing the context, looper,
 * settings, callbacks and failure listener on to the chosen client class. Each of the two build
 * methods handles its own set of codes and hands every other code to the superclass version of the
 * same method. The object argument carries options whose expected class depends on the code, and
 * each branch casts it to that class.
 */
package games.service;

import android.content.Context;
import android.os.Looper;

import api.Client;
import api.ConnectionCallbacks;
import api.ConnectionFailedListener;
import api.Options;
import coded.CodedClient;
import common.ServiceOptions;
import configclient.ConfigClient;
import configoptions.ConfigOptions;
import failures.Failures;
import plainclient.PlainClient;
import service.ServiceClient;
import settings.ClientSettings;
import typed.TypedClient;

public final class GameClientFactory extends android.support.v4.media.session.b_2 {
  /**
   * Fixed at construction and read on every build call: codes 1 to 3 are handled in k, while 0 and
   * 4 to 6 are handled in l.
   */
  public final int type;

  public GameClientFactory(int type) {
    this.type = type;
  }

  @Override
  public final Client k(Context context, Looper looper, ClientSettings settings, Object object, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
    // Code 1 breaks out of the switch to the PlainClient construction below. Code 3 never returns
    // a client and throws whatever Failures.errorFor builds from object.
    switch (this.type) {
      default: 
        return super.k(context, looper, settings, object, callbacks, failedListener);
      case 3: 
        throw Failures.errorFor(object);
      case 2: 
        ConfigOptions configOptions = (ConfigOptions) object;
        return new ConfigClient(context, looper, settings, ConfigClient.configFor(settings), callbacks, failedListener);
      case 1: 
        break;
    }
    Options options = (Options) object;
    return new PlainClient(context, looper, callbacks, failedListener, settings);
  }

  @Override
  public final Client l(Context context, Looper looper, ClientSettings settings, Object object, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
    // Code 0 breaks out to build a GamesClient from object cast to ConstructorMarker. An object of
    // another class fails with ClassCastException at that cast.
    switch (this.type) {
      default: 
        return super.l(context, looper, settings, object, callbacks, failedListener);
      case 6: 
        Options codedOptions = (Options) object;
        return new CodedClient(context, looper, 300, settings, callbacks, failedListener);
      case 5: 
        Options typedOptions = (Options) object;
        return new TypedClient(context, looper, 1, settings, callbacks, failedListener);
      case 4: 
        ServiceOptions serviceOptions = (ServiceOptions) object;
        return new ServiceClient(context, looper, settings, serviceOptions, callbacks, failedListener);
      case 0: 
        break;
    }
    ConstructorMarker constructorMarker = (ConstructorMarker) object;
    return new GamesClient(context, looper, settings, constructorMarker, callbacks, failedListener);
  }
}
