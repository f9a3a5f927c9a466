package unnamed;

/**
 * Holds one static value built from LazyInitializer(14) via b7.a_2.e0. getService casts what
 * getValue returns to M5.o_2, so each call reads that same shared value.
 */
public final class ServiceHolder {
    public static final ServiceHolder INSTANCE = new ServiceHolder();
    public static final e6.h_2 lazyService = b7.a_2.e0(new LazyInitializer(14));

    public static M5.o_2 getService() {
        return (M5.o_2) lazyService.getValue();
    }
}
