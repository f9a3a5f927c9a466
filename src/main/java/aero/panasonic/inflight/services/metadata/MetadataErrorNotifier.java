/*
 * Runnable that reports its error value to the request's client listener through onMetadataError,
 * skipping a null listener.
 */
package aero.panasonic.inflight.services.metadata;

public final class MetadataErrorNotifier implements Runnable
{
  public RequestBase request;
  public MetadataV1.Error error;

  public MetadataErrorNotifier() {}

  @Override
  public void run()
  {
    MetadataV1.Listener listener = this.request.mClientListener;
    if (listener != null)
      listener.onMetadataError(this.error);
  }
}
