package paevent;

/**
 * One PA state reported to PAEventManager and when it was reported. Two states are equal when their
 * PA values are, whatever their times.
 */
public final class PaState {
    public long timestamp;
    public int state;

    @Override
    public boolean equals(Object other) {
        return other instanceof PaState && ((PaState) other).state == state;
    }

    @Override
    public int hashCode() {
        return state;
    }
}
