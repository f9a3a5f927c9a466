/*
 * Callbacks a remote adapter option must answer: priority, availability and reliability queries,
 * plus pulling and pushing transactions or snapshots as strings.
 */
package aero.panasonic.inflight.services.user.v2.common;

public interface IRemoteAdapterOptionsCallback
{
    int getPriority();

    boolean isAvailable();

    boolean isReliable();

    String pull(String baseTransactionId, int count);

    String pullSnapshot();

    RemoteAdapterResult push(String transactions, String headId, String tailId);

    RemoteAdapterResult pushSnapshot(String snapshot);
}
