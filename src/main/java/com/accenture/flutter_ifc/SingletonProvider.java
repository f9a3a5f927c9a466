/*
 * Creates each shared holder on first request using double-checked locking: an unlocked read of
 * the target class's static instance field, then, only if it is null, a second read and
 * construction while holding this provider's monitor. All five getters repeat the pattern for
 * different classes; the lock is the provider object, not the holder class.
 */
package com.accenture.flutter_ifc;

public final class SingletonProvider {
    public final SystemHolder getSystemHolder() {
        SystemHolder systemHolder = SystemHolder.instance;
        // Fast path: once an instance is published, callers return it without locking.
        if (systemHolder == null) {
            synchronized (this) {
                // Re-read under the lock because another thread may have created and published an
                // instance between the first check and entering the monitor; without it two
                // instances could be built.
                systemHolder = SystemHolder.instance;
                if (systemHolder == null) {
                    systemHolder = new SystemHolder();
                    // Stored only after construction; because SystemHolder.instance is volatile, a
                    // thread on the fast path sees either null or a fully built holder.
                    SystemHolder.instance = systemHolder;
                }
            }
        }
        return systemHolder;
    }

    public final ServiceDiscoveryHolder getServiceDiscoveryHolder() {
        ServiceDiscoveryHolder serviceDiscoveryHolder = ServiceDiscoveryHolder.instance;
        if (serviceDiscoveryHolder == null) {
            synchronized (this) {
                serviceDiscoveryHolder = ServiceDiscoveryHolder.instance;
                if (serviceDiscoveryHolder == null) {
                    serviceDiscoveryHolder = new ServiceDiscoveryHolder();
                    ServiceDiscoveryHolder.instance = serviceDiscoveryHolder;
                }
            }
        }
        return serviceDiscoveryHolder;
    }

    /**
     * Despite the name, this returns the shared IxreZoManager.
     */
    public final IxreZoManager getMediaQueueHolder() {
        IxreZoManager ixreZoManager = IxreZoManager.instance;
        if (ixreZoManager == null) {
            synchronized (this) {
                ixreZoManager = IxreZoManager.instance;
                if (ixreZoManager == null) {
                    ixreZoManager = new IxreZoManager();
                    IxreZoManager.instance = ixreZoManager;
                }
            }
        }
        return ixreZoManager;
    }

    public final RecommendationHolder getRecommendationHolder() {
        RecommendationHolder recommendationHolder = RecommendationHolder.instance;
        if (recommendationHolder == null) {
            synchronized (this) {
                recommendationHolder = RecommendationHolder.instance;
                if (recommendationHolder == null) {
                    recommendationHolder = new RecommendationHolder();
                    RecommendationHolder.instance = recommendationHolder;
                }
            }
        }
        return recommendationHolder;
    }

    public final MediaMetadataMapper getPlatformHolder() {
        MediaMetadataMapper mediaMetadataMapper = MediaMetadataMapper.instance;
        if (mediaMetadataMapper == null) {
            synchronized (this) {
                mediaMetadataMapper = MediaMetadataMapper.instance;
                if (mediaMetadataMapper == null) {
                    mediaMetadataMapper = new MediaMetadataMapper();
                    MediaMetadataMapper.instance = mediaMetadataMapper;
                }
            }
        }
        return mediaMetadataMapper;
    }
}
