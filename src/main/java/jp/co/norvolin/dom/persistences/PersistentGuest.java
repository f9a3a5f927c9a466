/*
 * Immutable holder for a guest's PersistentGuestReservationDom and PersistentGuestReservationInt
 * arrays, stored by reference, so a caller that later changes an array element also changes what
 * this holder sees.
 */
package jp.co.norvolin.dom.persistences;

public class PersistentGuest {

    public final PersistentGuestReservationDom[] reservationDoms;
    public final PersistentGuestReservationInt[] reservationInts;

    private PersistentGuest(PersistentGuestReservationDom[] reservationDoms, PersistentGuestReservationInt[] reservationInts) {
        this.reservationDoms = reservationDoms;
        this.reservationInts = reservationInts;
    }

    public static PersistentGuest create(PersistentGuestReservationDom[] reservationDoms, PersistentGuestReservationInt[] reservationInts) {
        return new PersistentGuest(reservationDoms, reservationInts);
    }
}
